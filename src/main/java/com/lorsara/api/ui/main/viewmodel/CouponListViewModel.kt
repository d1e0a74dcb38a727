/*
 * Fetches an outlet's coupon list through apiHelper.getCouponList, wrapped in resourceOf.
 */
package com.lorsara.api.ui.main.viewmodel

import androidx.lifecycle.ViewModel
import com.lorsara.api.data.api.ApiHelper


class CouponListViewModel(private val apiHelper: ApiHelper) : ViewModel() {

    fun getCouponList(outletId: Int) = resourceOf { apiHelper.getCouponList(outletId) }
}
