/*
 * Fetches an outlet's events through apiHelper.getEventList, wrapped in resourceOf.
 */
package com.lorsara.api.ui.main.viewmodel

import androidx.lifecycle.ViewModel
import com.lorsara.api.data.api.ApiHelper


class EventListViewModel(private val apiHelper: ApiHelper) : ViewModel() {

    fun getEventList(outletId: Int) = resourceOf { apiHelper.getEventList(outletId) }
}
