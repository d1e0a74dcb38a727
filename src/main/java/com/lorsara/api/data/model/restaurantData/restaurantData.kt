package com.lorsara.api.data.model.restaurantData

/**
 * termUrl is the address of the terms page (PrefKeys.termUrl).
 */
data class restaurantData(
    val bannerImages: List<BannerImage>,
    val isRewardPoints: Boolean,
    val rewardPointPerDollar: Double,
    val showMap: Boolean,
    val termUrl: String
)
