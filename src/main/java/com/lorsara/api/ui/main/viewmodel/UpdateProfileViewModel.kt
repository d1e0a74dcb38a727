/*
 * Reads the user's profile and sends profile updates through ApiHelper. Neither call sets
 * logoutOnUnauthorized, so an HTTP 401 arrives as ERROR, not LOGOUT.
 */
package com.lorsara.api.ui.main.viewmodel

import androidx.lifecycle.ViewModel
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.model.profileupdate.UpdateProfileRequest

class UpdateProfileViewModel(private val apiHelper: ApiHelper) : ViewModel() {

    fun getUserProfile() = resourceOf { apiHelper.getUserProfile() }

    fun updateProfile(request: UpdateProfileRequest) = resourceOf { apiHelper.updateProfile(request) }
}
