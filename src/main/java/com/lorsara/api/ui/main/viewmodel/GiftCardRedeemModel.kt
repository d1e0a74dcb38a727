/*
 * Redeems a gift card by passing a GiftCardRedeemRequest to apiHelper.getGiftCardRedeem inside
 * resourceOf.
 */
package com.lorsara.api.ui.main.viewmodel

import androidx.lifecycle.ViewModel
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.model.giftcard.GiftCardRedeemRequest

class GiftCardRedeemModel(private val apiHelper: ApiHelper) : ViewModel() {

    fun getGiftCardRedeem(request: GiftCardRedeemRequest) = resourceOf { apiHelper.getGiftCardRedeem(request) }
}
