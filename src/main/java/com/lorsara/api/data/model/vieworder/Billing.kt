package com.lorsara.api.data.model.vieworder

import com.lorsara.api.data.model.cart.request.Tip

/**
 * orderId is text for display. paymentType 1 is unpaid (pay later), deliveryType 1 is delivery.
 * scheduledOrderDate is "yyyy-MM-dd'T'HH:mm:ss". voucher is the gift card part, absent when none
 * was used.
 */
data class Billing(
    val orderId: String,
    val cartAmount: Double,
    val discountedAmount: Double,
    val couponDiscount: Double,
    val deliveryCharges: Double,
    val deliveryType: Int,
    val paymentType: Int,
    val isScheduleOrder: Boolean,
    val scheduledOrderDate: String,
    val scheduledOrderTime: String,
    val taxes: List<Taxe>,
    val fees: List<Fee>,
    val tip: Tip?,
    val tipAmount: Double,
    val totalAmount: Double,
    val rewardsDiscount: Double,
    val rewardsEarned: Double,
    val voucher: Voucher
)
