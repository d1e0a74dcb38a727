package com.lorsara.api.utils

/**
 * A class with constant instances rather than an enum: the screens' `when (status)` blocks list
 * only the states they handle.
 */
class Status private constructor(private val name: String) {
    override fun toString() = name

    companion object {
        @JvmField val SUCCESS = Status("SUCCESS")
        @JvmField val ERROR = Status("ERROR")
        @JvmField val LOADING = Status("LOADING")
        @JvmField val LOGOUT = Status("LOGOUT")
    }
}
