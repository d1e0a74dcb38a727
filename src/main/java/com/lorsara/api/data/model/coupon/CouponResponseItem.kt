/*
 * Holds one coupon decoded by Gson, with each property bound to its same-named JSON key.
 */
package com.lorsara.api.data.model.coupon

import com.google.gson.annotations.SerializedName

/**
 * The val properties stay fixed after decoding, while the var ones, such as id, amount and
 * isActive, can be reassigned later. Numeric codes such as discountMode, memberType and limitType
 * sit next to their separate Name strings. If Gson uses its reflective adapter, it skips this
 * constructor, so a missing key leaves a String property null and an Int property 0.
 */
data class CouponResponseItem(
    @SerializedName("couponCode")
    val couponCode: String,
    @SerializedName("couponTitle")
    val couponTitle: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("discount")
    val discount: Int,
    @SerializedName("discountMode")
    val discountMode: Int,
    @SerializedName("id")
    var id: Int,
    @SerializedName("minOrderAmount")
    val minOrderAmount: Int,
    @SerializedName("validFrom")
    val validFrom: String,
    @SerializedName("validTo")
    val validTo: String,
    @SerializedName("type")
    val type:String,
    @SerializedName("amount")
    var amount: Double,
   @SerializedName("code")
    var code:String,
    @SerializedName("discountModeName")
    var discountModeName:String,
    @SerializedName("offerItemId")
    var offerItemId:Int,
    @SerializedName("isVisible")
    var isVisible:Boolean,
    @SerializedName("memberType")
    var memberType:Int,
    @SerializedName("memberTypeName")
    var memberTypeName:String,
    @SerializedName("limitType")
    var limitType:Int,
    @SerializedName("limitTypeName")
    var limitTypeName:String,
    @SerializedName("couponLimit")
    var couponLimit:Int,
    @SerializedName("isActive")
    var isActive:Boolean,
    @SerializedName("totalRecords")
    var totalRecords:Int,
    @SerializedName("restaurantId")
    var restaurantId:Int,
    @SerializedName("outletId")
    var outletId:Int
)
