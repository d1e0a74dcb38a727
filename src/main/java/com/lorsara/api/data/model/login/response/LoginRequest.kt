package com.lorsara.api.data.model.login.response

import com.google.gson.annotations.SerializedName

/**
 * @LoginRequest
 * Request Params for Login
 */
class LoginRequest(

    @SerializedName("username")
    val username: String,
    @SerializedName("password")
    val password: String,
    @SerializedName("grant_type")
    val grant_type: String)
