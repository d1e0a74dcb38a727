package com.lorsara.api.data.model.login.response

import com.google.gson.annotations.SerializedName

/**
 * The token reply, also stored as JSON under PrefKeys.key_UserDetails as the signed-in user.
 */
data class LoginResponse(
    @SerializedName("access_token")
    val accessToken: String,
    var fullName: String,
    val email: String,
    var mobile: String,
    var dob: String?,
    val error_description: String?
)
