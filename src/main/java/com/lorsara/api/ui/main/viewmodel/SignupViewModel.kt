/*
 * Submits a signup request through ApiHelper and returns resourceOf LiveData, which goes from
 * loading to success or error.
 */
package com.lorsara.api.ui.main.viewmodel

import androidx.lifecycle.ViewModel
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.model.signup.request.SignupRequest

class SignupViewModel(private val apiHelper: ApiHelper) : ViewModel() {

    fun signup(request: SignupRequest) = resourceOf { apiHelper.signup(request) }
}
