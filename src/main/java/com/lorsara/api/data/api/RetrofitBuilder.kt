/*
 * Builds the Retrofit service that the app's API calls go through. Gson converts the bodies, and
 * the OkHttp client waits up to 100 seconds to connect and to read. Requests pass the BASIC
 * logging interceptor first and RetrofitBuilderInterceptor after it.
 */
package com.lorsara.api.data.api

import android.content.Context

import com.lorsara.api.utils.DefaultId

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitBuilder {
    /**
     * Each call builds a new client and Retrofit instance. Callers that want one shared service
     * must keep the result.
     */
    fun getApiService(context: Context): ApiService {
        return Retrofit.Builder().baseUrl(DefaultId.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .client(
                OkHttpClient.Builder()
                    .connectTimeout(100, TimeUnit.SECONDS)
                    .readTimeout(100, TimeUnit.SECONDS)
                    .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                    .addInterceptor(RetrofitBuilderInterceptor(context))
                    .build()
            )
            .build().create(ApiService::class.java)
    }
}
