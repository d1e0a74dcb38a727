/*
 * Loads one saved order by its string key. getOrderDetails calls apiHelper.getOrderDetails, and
 * getOrderDetailsFromList calls apiHelper.getLastOrder; both go through resourceOf.
 */
package com.lorsara.api.ui.main.viewmodel

import androidx.lifecycle.ViewModel
import com.lorsara.api.data.api.ApiHelper


class OrderDetailsViewModel(private val apiHelper: ApiHelper) : ViewModel() {

    fun getOrderDetails(batchNumber: String) = resourceOf { apiHelper.getOrderDetails(batchNumber) }

    fun getOrderDetailsFromList(batchNumber: String) = resourceOf { apiHelper.getLastOrder(batchNumber) }
}
