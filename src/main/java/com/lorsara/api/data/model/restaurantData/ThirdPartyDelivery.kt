/*
 * An outside delivery service of an outlet, with a name and a url.
 */
package com.lorsara.api.data.model.restaurantData

data class ThirdPartyDelivery(
    val name: String,
    val url: String
)
