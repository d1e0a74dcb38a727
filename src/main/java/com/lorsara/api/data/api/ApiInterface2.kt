/*
 * Declares a non-suspending login that posts a raw RequestBody to token, returning a Call the
 * caller must execute or enqueue.
 */
package com.lorsara.api.data.api

import com.lorsara.api.data.model.login.response.LoginResponse

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiInterface2 {
    @POST("token")
    fun login2(@Body body: RequestBody): Call<LoginResponse>
}
