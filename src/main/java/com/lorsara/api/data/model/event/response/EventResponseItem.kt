package com.lorsara.api.data.model.event.response

/**
 * Dates are "yyyy-MM-dd'T'HH:mm:ss".
 */
data class EventResponseItem(
    val name: String,
    val description: String,
    val startDate: String,
    val endDate: String
)
