/*
 * Sends a ChangePasswordRequest through apiHelper.changepassword inside resourceOf.
 * ViewModelFactory creates this class through its one ApiHelper constructor, looked up by
 * reflection.
 */
package com.lorsara.api.ui.main.viewmodel

import androidx.lifecycle.ViewModel
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.model.changepassword.request.ChangePasswordRequest

class ChangePasswordViewModel(private val apiHelper: ApiHelper) : ViewModel() {

    fun changepassword(request: ChangePasswordRequest) = resourceOf { apiHelper.changepassword(request) }
}
