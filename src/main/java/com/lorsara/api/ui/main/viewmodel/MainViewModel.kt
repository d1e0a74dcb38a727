/*
 * Serves the main screen: the outlet list, the restaurant data, the features and the saved
 * addresses, each call wrapped in resourceOf. It also keeps the last restaurant data and features
 * for the activity.
 */
package com.lorsara.api.ui.main.viewmodel

import androidx.lifecycle.ViewModel
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.model.features.FeatureR
import com.lorsara.api.data.model.restaurantData.restaurantData
import com.lorsara.api.data.model.outletListDataRequest.OutletListDataRequest

class MainViewModel(private val apiHelper: ApiHelper) : ViewModel() {

    /** What MainActivity last loaded, kept here so that a recreated activity has it at once. */
    var restaurantData: restaurantData? = null
    /**
     * Set and read by callers in the same way as restaurantData; no code in this class fills
     * either field.
     */
    var features: FeatureR? = null

    fun getOutletList(request: OutletListDataRequest) = resourceOf { apiHelper.getOutletList(request) }

    /**
     * Only request.restaurantId reaches the API, so isLocation, latitude and longitude have no
     * effect on this call.
     */
    fun getOutletListNew(request: OutletListDataRequest) = resourceOf { apiHelper.getOutletListNew(request.restaurantId) }

    fun getRestaurantData(id: Int) = resourceOf { apiHelper.getRestaurantData(id) }

    fun getRestaurantFeatures(id: Int) = resourceOf { apiHelper.getRestaurantFeatures(id) }

    fun getAddressList() = resourceOf { apiHelper.getAddressList() }
}
