/*
 * Generic server reply for app info: flags, error texts, response strings and timestamp.
 */
package com.lorsara.api.data.model.appinfo

import java.util.ArrayList

data class AppInfoResponse(
    val errors: ArrayList<String>,
    val responses: ArrayList<String>,
    val isSuccess: Boolean,
    val hasErrors: Boolean,
    val timeStamp: String
)
