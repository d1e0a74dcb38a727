/*
 * Callback contract for reporting a changed checkout amount, together with the redeem code, id and
 * post-redeem total, plus the gift row views the receiver may update.
 */
package com.lorsara.curetomerv3.checkout

import android.widget.LinearLayout
import android.widget.TextView

interface AmountChange {
    fun onAmountChange(
        amount: Double,
        code: String,
        redeemId: Int,
        totalAfterRedeem: Double,
        canShowGift: Boolean,
        giftLine: LinearLayout, giftAmountText: TextView,
    )
}
