package com.lorsara.api.data.model.orders.request

/**
 * offset is the number of orders already loaded, count the page size.
 */
data class OrderHistoryRequest(
    val offset: Int,
    val count: Int
)
