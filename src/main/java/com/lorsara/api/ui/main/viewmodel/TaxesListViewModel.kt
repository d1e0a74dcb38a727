/*
 * Loads one outlet's taxes through ApiHelper.getTaxes as resourceOf LiveData, which reports
 * loading and then success or error.
 */
package com.lorsara.api.ui.main.viewmodel

import androidx.lifecycle.ViewModel
import com.lorsara.api.data.api.ApiHelper


class TaxesListViewModel(private val apiHelper: ApiHelper) : ViewModel() {

    fun getTaxList(outletId: Int) = resourceOf { apiHelper.getTaxes(outletId) }
}
