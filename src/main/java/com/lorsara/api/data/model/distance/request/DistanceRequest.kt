package com.lorsara.api.data.model.distance.request

/**
 * type is 1 for delivery and 2 for pickup. Coordinates of 0.0, 0.0 mean no location is known.
 * Only checkout sends orderAmount.
 */
data class DistanceRequest(
    val type: Int,
    val isScheduled: Boolean,
    val addressLatitude: Double,
    val addressLongitude: Double,
    val outletId: Int,
    val orderAmount: Double = 0.0
)
