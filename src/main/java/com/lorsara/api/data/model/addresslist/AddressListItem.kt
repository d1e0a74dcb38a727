package com.lorsara.api.data.model.addresslist

/**
 * A saved address, also the current location. Latitude and longitude are text; Gson also reads
 * JSON numbers into them.
 */
data class AddressListItem(
    var address: String = "",
    var city: String? = null,
    var country: String? = null,
    var id: Int = 0,
    var latitude: String? = null,
    var longitude: String? = null,
    var state: String? = null,
    var title: String? = null,
    var zipCode: String? = null
)
