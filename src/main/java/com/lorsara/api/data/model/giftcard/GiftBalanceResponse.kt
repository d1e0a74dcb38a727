package com.lorsara.api.data.model.giftcard

import java.util.ArrayList

/**
 * @GiftBalanceResponse
 * Response Body for Gift Card Balance
 */
data class GiftBalanceResponse(
    val errors: ArrayList<String>,
    val responses: ArrayList<String>,
    val isSuccess: Boolean,
    val hasErrors: Boolean,
    val timeStamp: String,
    val result: Result
)
