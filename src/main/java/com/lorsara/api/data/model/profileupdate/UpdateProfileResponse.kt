/*
 * Generic server reply to a profile update: flags, error texts, response strings and timestamp.
 */
package com.lorsara.api.data.model.profileupdate

import java.util.ArrayList

data class UpdateProfileResponse(
    val errors: ArrayList<String>,
    val responses: ArrayList<String>,
    val isSuccess: Boolean,
    val hasErrors: Boolean,
    val timeStamp: String
)
