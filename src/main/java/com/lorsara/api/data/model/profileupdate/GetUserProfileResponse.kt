package com.lorsara.api.data.model.profileupdate

/**
 * dob is "yyyy-MM-ddTHH:mm:ss", or null when not set.
 */
data class GetUserProfileResponse(
    val dob: String?
)
