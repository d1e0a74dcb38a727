/*
 * Holds a coupon code with an outlet id, mobile and email, which Gson writes to JSON under the
 * same keys.
 */
package com.lorsara.api.data.model.coupon

import com.google.gson.annotations.SerializedName

data class CouponsRequest(
    @SerializedName("outletId")
    var outletId: Int,

    @SerializedName("code")
    var code: String,

    @SerializedName("mobile")
    var mobile: String,

    @SerializedName("email")
    var email: String

)
