/*
 * Sends a ForgotpasswordRequest through apiHelper.forgotPassword inside resourceOf. The same call
 * serves every request type.
 */
package com.lorsara.api.ui.main.viewmodel

import androidx.lifecycle.ViewModel
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.model.forgotpassword.ForgotpasswordRequest

class ForgotPasswordViewModel(private val apiHelper: ApiHelper) : ViewModel() {

    fun forgotPassword(request: ForgotpasswordRequest) = resourceOf { apiHelper.forgotPassword(request) }
}
