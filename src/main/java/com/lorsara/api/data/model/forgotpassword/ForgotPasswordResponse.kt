/*
 * Generic server reply to a forgot-password request: flags, error texts, response strings and
 * timestamp.
 */
package com.lorsara.api.data.model.forgotpassword

import java.util.ArrayList

data class ForgotPasswordResponse(
    val errors: ArrayList<String>,
    val responses: ArrayList<String>,
    val isSuccess: Boolean,
    val hasErrors: Boolean,
    val timeStamp: String
)
