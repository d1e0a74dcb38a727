package com.lorsara.api.data.model.tableBooking.request

/**
 * Built positionally, so the parameter order must stay as it is. date is a WorkingDay.date and
 * time one of its pickupTimeSlots.
 */
data class TableBookingRequest(
    val email: String,
    val mobile: String,
    val name: String,
    val note: String,
    val outletId: String,
    val date: String,
    val time: String,
    val restaurantId: Int,
    val numberOfPeople: String
)
