package com.lorsara.curetomerv3.checkout

import android.widget.LinearLayout
import android.widget.TextView

interface AmountChange {
    fun onAmountChange(
        amount: Double,
        code: String,
        redeemId: Int,
        tamount: Double,
        canShowGift: Boolean,
        s: LinearLayout, gtxt: TextView,
    )
}
