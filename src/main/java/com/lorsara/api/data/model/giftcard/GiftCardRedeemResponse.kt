package com.lorsara.api.data.model.giftcard

import java.util.ArrayList

/**
 * @GiftCardRedeemResponse
 * Response Body for Gift Card Redeem
 */
class GiftCardRedeemResponse(

    val errors: ArrayList<String>,
    val responses: ArrayList<String>,
    val isSuccess: Boolean,
    val hasErrors: Boolean,
    val timeStamp: String,
    val result : Boolean)
