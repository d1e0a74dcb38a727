/*
 * Adds identifying headers to every outgoing OkHttp request: clientId and roleId always, plus a
 * Bearer Authorization header when logged-in user details are stored in shared preferences. The
 * stored value is JSON parsed into LoginResponse on each request, so a token saved after login is
 * picked up by the next call without rebuilding the client.
 */
package com.lorsara.api.data.api

import android.content.Context

import com.google.gson.Gson
import com.lorsara.api.data.model.login.response.LoginResponse
import com.lorsara.api.utils.DefaultId
import com.lorsara.api.utils.PrefKeys
import com.lorsara.api.utils.SharedPrefUtils

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

class RetrofitBuilderInterceptor(private val context: Context):
    Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // A null preference value means no user is stored, so the request goes out with only the
        // two ids.
        return if (SharedPrefUtils().getStringData(
                context,
                PrefKeys.key_UserDetails
            ) == null
        ) {

            val request = originalRequest.newBuilder()
                .header(
                    "clientId", DefaultId.resturantId.toString()
                )
                .header(
                    "roleId", DefaultId.roleId.toString()
                )
                .build()
            chain.proceed(request)

        }else{
            val gson = Gson()
            val json = SharedPrefUtils().getStringData(
                context,
                PrefKeys.key_UserDetails
            )
            // A stored string that is not valid LoginResponse JSON makes fromJson throw, and the
            // exception leaves intercept, failing the call.
            val userDetails: LoginResponse = gson.fromJson(json!!, LoginResponse::class.java)

            val request = originalRequest.newBuilder()
                .header(
                    "roleId", DefaultId.roleId.toString()
                )
                .header(
                    "clientId", DefaultId.resturantId.toString()
                )
                .header(
                    "Authorization",
                    "Bearer " + userDetails.accessToken
                )
                .build()
            chain.proceed(request)
        }
    }
}
