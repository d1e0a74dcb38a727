package com.lorsara.api.data.model.outletListDataRequest

/**
 * isLocation tells whether latitude and longitude hold a real position.
 */
data class OutletListDataRequest(
    val restaurantId: Int,
    val isLocation: Boolean,
    val latitude: Double,
    val longitude: Double
)
