package com.lorsara.api.ui.main.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.lorsara.api.utils.Resource
import kotlinx.coroutines.Dispatchers
import retrofit2.HttpException

/**
 * LOADING first, then SUCCESS with the parsed body or ERROR with the failure's message. With
 * logoutOnUnauthorized, an HTTP 401 gives LOGOUT instead of ERROR.
 */
internal fun <T> resourceOf(logoutOnUnauthorized: Boolean = false, call: suspend () -> T): LiveData<Resource<T>> =
    liveData(Dispatchers.IO) {
        emit(Resource.loading(null))
        try {
            emit(Resource.success(call()))
        } catch (exception: Exception) {
            val message = exception.message ?: "Error Occurred!"
            if (logoutOnUnauthorized && exception is HttpException && exception.code() == 401) {
                emit(Resource.logout(message))
            } else {
                emit(Resource.error(null, message))
            }
        }
    }
