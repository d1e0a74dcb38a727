/*
 * A payment mode, and whether it is offered for delivery and for pickup.
 */
package com.lorsara.api.data.model.features

data class PaymentModeFeature(
    val paymentMode: Int,
    val isDelivery: Boolean,
    val isPickup: Boolean
)
