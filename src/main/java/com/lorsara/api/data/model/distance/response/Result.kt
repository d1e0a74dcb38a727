package com.lorsara.api.data.model.distance.response

/**
 * Delivery conditions of an outlet for the requested point, and the pickup options offered.
 */
data class Result(
    val deliveryCharges: Double?,
    val isFreeDelivery: Boolean?,
    val minAmountForFreeDelivery: Double?,
    val minDeliveryAmount: Double?,
    val pickupInfo: ArrayList<PickupInfo>
)
