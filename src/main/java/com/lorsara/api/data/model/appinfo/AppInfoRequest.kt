/*
 * Gson request body; property id is written under the JSON key RestaurantId.
 */
package com.lorsara.api.data.model.appinfo

import com.google.gson.annotations.SerializedName

data class AppInfoRequest(
    @SerializedName("RestaurantId")
    val id : Int,
    @SerializedName("DeviceToken")
    val deviceToken : String,
    @SerializedName("DeviceType")
    val deviceType: Int,
)
