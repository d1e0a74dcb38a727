package com.lorsara.api.data.model.cart.request

/**
 * Sent with an order, and read back as billing.tip of a saved order.
 */
data class Tip(
    val id: String,
    val name: String,
    val type: Int,
    val amount: Double,
    val custom: Boolean,
    val customValue: Double
)
