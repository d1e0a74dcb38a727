package com.lorsara.api.data.model.taxes

/**
 * feeType 1 makes amount a percentage, any other a flat amount. calculationType picks the base
 * of a percentage: 1 subtotal, 2 after discount, 3 net payable. In an order, amount is the
 * computed fee and value the configured amount.
 */
data class Fee(
    val amount: Double,
    val calculationType: Int,
    val description: String?,
    val feeName: String?,
    val feeType: Int,
    val id: Int,
    val isCash: Boolean,
    val isCredit: Boolean,
    val isDelivery: Boolean,
    val isPickup: Boolean,
    val value: Double
)
