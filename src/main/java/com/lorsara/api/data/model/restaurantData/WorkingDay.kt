package com.lorsara.api.data.model.restaurantData

/**
 * day is the label shown, date the value sent back, pickupTimeSlots the times offered that day.
 */
data class WorkingDay(
    val day: String,
    val date: String,
    val pickupTimeSlots: List<String>
)
