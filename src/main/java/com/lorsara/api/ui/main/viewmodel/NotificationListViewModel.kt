/*
 * Fetches a restaurant's notifications through apiHelper.getNotification, wrapped in resourceOf
 * and keyed by restaurantId.
 */
package com.lorsara.api.ui.main.viewmodel

import androidx.lifecycle.ViewModel
import com.lorsara.api.data.api.ApiHelper


class NotificationListViewModel(private val apiHelper: ApiHelper) : ViewModel() {

    fun getNotificationList(restaurantId: Int) = resourceOf { apiHelper.getNotification(restaurantId) }
}
