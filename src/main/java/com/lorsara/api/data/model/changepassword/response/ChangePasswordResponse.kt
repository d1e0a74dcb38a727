/*
 * Generic server reply to a password change: flags, error texts, response strings and timestamp.
 */
package com.lorsara.api.data.model.changepassword.response

import java.util.ArrayList

data class ChangePasswordResponse(
    val errors: ArrayList<String>,
    val responses: ArrayList<String>,
    val isSuccess: Boolean,
    val hasErrors: Boolean,
    val timeStamp: String
)
