/*
 * Sign-up body. Gson sends the snake_case field names as the JSON keys themselves.
 */
package com.lorsara.api.data.model.signup.request

data class SignupRequest(
    val email: String,
    val mobile: String,
    val name: String,
    val password: String,
    val password_confirmation: String,
    val restaurant_id: Int
)
