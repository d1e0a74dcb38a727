/*
 * JSON array of CouponResponseItem values, which Gson reads straight into a list.
 */
package com.lorsara.api.data.model.coupon

class CouponResponse : ArrayList<CouponResponseItem>()
