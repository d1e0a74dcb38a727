/*
 * Holds feature settings that Gson reads from JSON. Most fields are on/off flags, such as cash,
 * coupon, tip and table booking. The rest are card text, a payment URL, integer codes for payment
 * mode and tip type, and a list of PaymentModeFeature entries.
 */
package com.lorsara.api.data.model.features

import com.google.gson.annotations.SerializedName

/**
 * Each JSON key has the same name as its property, except giftCard, which is stored in giftcard.
 * Gson sets fields by reflection, so a key missing from the JSON leaves its field null, 0 or false
 * even though the Kotlin type is non-null.
 */
data class FeaturesResponse(
    @SerializedName("cardText")
    val cardText: String,
    @SerializedName("cash")
    val cash: Boolean,
    @SerializedName("coupon")
    val coupon: Boolean,
    @SerializedName("credit")
    val credit: Boolean,
    @SerializedName("customTip")
    val customTip: Boolean,
    @SerializedName("email")
    val email: Boolean,
    @SerializedName("event")
    val event: Boolean,
    @SerializedName("fax")
    val fax: Boolean,
    @SerializedName("fee")
    val fee: Boolean,
    @SerializedName("guestUser")
    val guestUser: Boolean,
    @SerializedName("id")
    val id: Int,
    @SerializedName("isCardText")
    val isCardText: Boolean,
    @SerializedName("isTextCash")
    val isTextCash: Boolean,
    @SerializedName("menuNote")
    val menuNote: Boolean,
    @SerializedName("orderNote")
    val orderNote: Boolean,
    @SerializedName("paymentMode")
    val paymentMode: Int,
    @SerializedName("paymentModeFeatures")
    val paymentModeFeatures: List<PaymentModeFeature>,
    @SerializedName("paymentUrl")
    val paymentUrl: String,
    @SerializedName("tableBooking")
    val tableBooking: Boolean,
    @SerializedName("text")
    val text: Boolean,
    @SerializedName("tip")
    val tip: Boolean,
    @SerializedName("tipType")
    val tipType: Int,
    @SerializedName("giftCard")
    val giftcard:Boolean
)
