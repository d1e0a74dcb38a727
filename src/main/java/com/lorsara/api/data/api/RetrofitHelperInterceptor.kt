/*
 * Stamps each request passing through the client built by RetrofitHelper with clientId and roleId
 * from DefaultId, and, once user details are saved in preferences, an Authorization header
 * carrying the stored access token as a Bearer value. The preference is read on every request, so
 * a change to the stored details takes effect on the next call.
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

class RetrofitHelperInterceptor(private val context: Context): Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // No stored details means an anonymous request, so no Authorization header is added.
        if (SharedPrefUtils().getStringData(
                context,
                PrefKeys.key_UserDetails
            ) == null
        ) {
            // header() replaces any value of the same name already on the request, so these ids
            // override whatever a caller set.
            val request = originalRequest.newBuilder()
                .header(
                    "clientId", DefaultId.resturantId.toString()
                )
                .header(
                    "roleId", DefaultId.roleId.toString()
                )
                .build()
            return chain.proceed(request)
        } else {
            val gson = Gson()
            val json = SharedPrefUtils().getStringData(
                context,
                PrefKeys.key_UserDetails
            )
            // Parsing runs per request; malformed stored JSON throws here and fails the call.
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
            return chain.proceed(request)
        }

    }
}
