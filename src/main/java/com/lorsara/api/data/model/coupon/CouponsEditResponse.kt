/*
 * Response envelope with message lists, isSuccess and hasErrors flags, a timestamp and one coupon.
 */
package com.lorsara.api.data.model.coupon

import java.util.ArrayList

data class CouponsEditResponse(
    val errors: ArrayList<String>,
    val responses: ArrayList<String>,
    val isSuccess: Boolean,
    val hasErrors: Boolean,
    val timeStamp: String,
    val result: CouponResponseItem
)
