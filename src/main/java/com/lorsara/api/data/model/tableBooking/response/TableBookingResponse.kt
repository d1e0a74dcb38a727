/*
 * Generic server reply to a table booking: flags, error texts, response strings and timestamp.
 */
package com.lorsara.api.data.model.tableBooking.response

import java.util.ArrayList

data class TableBookingResponse(
    val errors: ArrayList<String>,
    val responses: ArrayList<String>,
    val isSuccess: Boolean,
    val hasErrors: Boolean,
    val timeStamp: String
)
