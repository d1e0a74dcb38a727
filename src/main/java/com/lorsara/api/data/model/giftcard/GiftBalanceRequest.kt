package com.lorsara.api.data.model.giftcard

import com.google.gson.annotations.SerializedName

/**
 * @GiftBalanceRequest
 * Request Params for Gift Card Balance
 */
data class GiftBalanceRequest(

    @SerializedName("outletId")
    val outletId : Int,

    @SerializedName("productCode")
    val productCode : String
)
