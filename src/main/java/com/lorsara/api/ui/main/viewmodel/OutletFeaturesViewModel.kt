/*
 * Wraps the features call for one outlet id in resourceOf LiveData, which reports loading and then
 * success or error.
 */
package com.lorsara.api.ui.main.viewmodel

import androidx.lifecycle.ViewModel
import com.lorsara.api.data.api.ApiHelper


class OutletFeaturesViewModel(private val apiHelper: ApiHelper) : ViewModel() {

    fun getFeatures(outletId: Int) = resourceOf { apiHelper.getFeatures(outletId) }
}
