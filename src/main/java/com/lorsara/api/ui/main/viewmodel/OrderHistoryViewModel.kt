/*
 * Exposes the order-history call for one request as resourceOf LiveData, which reports loading and
 * then success or error.
 */
package com.lorsara.api.ui.main.viewmodel

import androidx.lifecycle.ViewModel
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.model.orders.request.OrderHistoryRequest

class OrderHistoryViewModel(private val apiHelper: ApiHelper) : ViewModel() {

    fun getMyOrders(request: OrderHistoryRequest) = resourceOf { apiHelper.getMyOrders(request) }
}
