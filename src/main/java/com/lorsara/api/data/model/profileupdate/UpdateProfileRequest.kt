package com.lorsara.api.data.model.profileupdate

/**
 * Built positionally as (mobile, name, dob), so the parameter order must stay as it is.
 */
data class UpdateProfileRequest(
    val mobile: String,
    val name: String,
    val dob: String
)
