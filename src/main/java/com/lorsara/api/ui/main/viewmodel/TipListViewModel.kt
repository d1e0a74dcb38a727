/*
 * Loads one outlet's tips through ApiHelper.getTip as resourceOf LiveData, which reports loading
 * and then success or error.
 */
package com.lorsara.api.ui.main.viewmodel

import androidx.lifecycle.ViewModel
import com.lorsara.api.data.api.ApiHelper


class TipListViewModel(private val apiHelper: ApiHelper) : ViewModel() {

    fun getTipList(outletId: Int) = resourceOf { apiHelper.getTip(outletId) }
}
