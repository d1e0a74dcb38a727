/*
 * JSON array of NotificationResponseItem values, which Gson reads straight into a list.
 */
package com.lorsara.api.data.model.notification

class NotificationResponse : ArrayList<NotificationResponseItem>()
