package com.lorsara.api.data.model.notification

/**
 * startDate is "yyyy-MM-dd'T'HH:mm:ss".
 */
data class NotificationResponseItem(
    val message: String,
    val startDate: String
)
