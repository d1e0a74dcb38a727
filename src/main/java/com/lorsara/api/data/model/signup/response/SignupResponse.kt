/*
 * Generic server reply to a sign-up: flags, error texts, response strings and timestamp.
 */
package com.lorsara.api.data.model.signup.response

import java.util.ArrayList

data class SignupResponse(
    val errors: ArrayList<String>,
    val responses: ArrayList<String>,
    val isSuccess: Boolean,
    val hasErrors: Boolean,
    val timeStamp: String
)
