/*
 * The image path of one banner of the restaurant data.
 */
package com.lorsara.api.data.model.restaurantData

data class BannerImage(
    val imagePath: String
)
