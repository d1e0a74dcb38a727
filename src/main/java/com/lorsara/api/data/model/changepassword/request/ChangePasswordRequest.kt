package com.lorsara.api.data.model.changepassword.request

/**
 * Built positionally as (confirm, old, new), so the parameter order must stay as it is.
 */
data class ChangePasswordRequest(
    val confirmPassword: String,
    val oldPassword: String,
    val newPassword: String
)
