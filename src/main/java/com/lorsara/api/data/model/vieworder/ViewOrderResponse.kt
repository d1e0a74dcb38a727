package com.lorsara.api.data.model.vieworder

/**
 * A saved order. orderDate is "yyyy-MM-dd'T'HH:mm:ss".
 */
data class ViewOrderResponse(
    val outletName: String,
    val orderDate: String,
    val billing: Billing,
    val user: User,
    val menuItems: ArrayList<MenuItem>
)
