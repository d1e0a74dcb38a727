package com.lorsara.api.data.model.giftcard

import com.google.gson.annotations.SerializedName

/**
 * @GiftCardRedeemRequest
 * Request Params for Gift Redeem
 */
class GiftCardRedeemRequest (

    @SerializedName ("productCode")
    val productCode : String,

    @SerializedName ("amount")
    val amount : String)
