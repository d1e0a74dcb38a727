/*
 * Passes a CouponsRequest to apiHelper.getCoupons inside resourceOf and keeps no state of its own.
 */
package com.lorsara.api.ui.main.viewmodel

import androidx.lifecycle.ViewModel
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.model.coupon.CouponsRequest

class AppyCouponsViewModel(private val apiHelper: ApiHelper) : ViewModel() {

    fun getCoupons(request: CouponsRequest) = resourceOf { apiHelper.getCoupons(request) }
}
