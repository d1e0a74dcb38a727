package com.lorsara.api.data.model.orders.response

/**
 * id is the key that api/order/customerOrder takes. orderDate is "yyyy-MM-dd'T'HH:mm:ss".
 */
data class OrderHistoryResponseItem(
    val id: Int,
    val orderId: String,
    val orderDate: String,
    val outletName: String,
    val totalAmount: Double
)
