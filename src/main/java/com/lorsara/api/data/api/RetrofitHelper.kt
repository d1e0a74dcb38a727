/*
 * Builds a Retrofit client pointed at DefaultId.BASE_URL with Gson conversion, 100-second connect
 * and read timeouts and two interceptors; every getInstance call creates a fresh Retrofit and
 * OkHttpClient.
 */
package com.lorsara.api.data.api

import android.content.Context

import com.lorsara.api.utils.DefaultId

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitHelper {
    fun getInstance(context: Context): Retrofit {
        return Retrofit.Builder().baseUrl(DefaultId.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .client(
                OkHttpClient.Builder()
                    .connectTimeout(100, TimeUnit.SECONDS)
                    .readTimeout(100, TimeUnit.SECONDS)
                    .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                    .addInterceptor(RetrofitHelperInterceptor(context))
                    .build()
            )
            .build()
    }
}
