/*
 * Passes a ready-made RequestBody to apiHelper.login unchanged, wrapped in resourceOf.
 */
package com.lorsara.api.ui.main.viewmodel

import androidx.lifecycle.ViewModel
import com.lorsara.api.data.api.ApiHelper
import okhttp3.RequestBody

class LoginViewModel(private val apiHelper: ApiHelper) : ViewModel() {

    fun login(body: RequestBody) = resourceOf { apiHelper.login(body) }
}
