package com.lorsara.api.data.model.forgotpassword

/**
 * type 1 e-mails a reset link. type 2 starts an in-app reset: the server e-mails a code and
 * returns a token in responses[0]. type 3 sends that token with the code and the new password.
 * Built positionally, so the parameter order must stay as it is.
 */
data class ForgotpasswordRequest(
    val confirmPassword: String,
    val email: String,
    val password: String,
    val type: Int,
    val restaurantId: Int,
    val token: String?,
    val code: String
)
