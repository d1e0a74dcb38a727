/*
 * Passes a DistanceRequest to apiHelper.getCOnditionsByDistance, with the name spelled as it
 * stands, inside resourceOf. The call returns the delivery conditions for that point.
 */
package com.lorsara.api.ui.main.viewmodel

import androidx.lifecycle.ViewModel
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.model.distance.request.DistanceRequest

class GetConditionsByDistanceViewModel(private val apiHelper: ApiHelper) : ViewModel() {

    fun getConditionsByDistance(request: DistanceRequest) = resourceOf { apiHelper.getCOnditionsByDistance(request) }
}
