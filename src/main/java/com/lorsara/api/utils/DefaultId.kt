package com.lorsara.api.utils

object DefaultId {
    /**
     * Read from the system property "api.base.url" so that a run or a test can point the app at
     * the stand-in server on this machine.
     */
    val BASE_URL: String
        get() = System.getProperty("api.base.url", "http://127.0.0.1:8089/")
    const val resturantId = 1
    const val roleId = 3
}
