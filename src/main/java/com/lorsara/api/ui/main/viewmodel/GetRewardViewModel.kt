/*
 * Fetches the user's reward value. It is the only view model here that passes logoutOnUnauthorized
 * = true to resourceOf.
 */
package com.lorsara.api.ui.main.viewmodel

import androidx.lifecycle.ViewModel
import com.lorsara.api.data.api.ApiHelper


class GetRewardViewModel(private val apiHelper: ApiHelper) : ViewModel() {

    fun getReward() = resourceOf(logoutOnUnauthorized = true) { apiHelper.getReward() }
}
