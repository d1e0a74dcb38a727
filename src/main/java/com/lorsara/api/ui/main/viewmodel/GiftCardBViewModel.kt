/*
 * Asks for a gift card balance by passing a GiftBalanceRequest to apiHelper.getGiftCardBalance
 * inside resourceOf.
 */
package com.lorsara.api.ui.main.viewmodel

import androidx.lifecycle.ViewModel
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.model.giftcard.GiftBalanceRequest

class GiftCardBViewModel(private val apiHelper: ApiHelper) : ViewModel() {

    fun getgiftcardBalance(request: GiftBalanceRequest) = resourceOf { apiHelper.getGiftCardBalance(request) }
}
