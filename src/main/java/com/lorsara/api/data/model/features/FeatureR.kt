package com.lorsara.api.data.model.features

/**
 * Restaurant-level features. deliveryOption is 1 for delivery, 2 for pickup and 3 for both.
 */
data class FeatureR(
    val isCoupon: Boolean,
    val isEvent: Boolean,
    val isTableBooking: Boolean,
    val deliveryOption: Int
)
