/*
 * Body for updating the saved address with this id, with coordinates as numbers.
 */
package com.lorsara.api.data.model.address.request

data class UpdateAddressRequest(
    val address: String,
    val id: Int,
    val latitude: Double,
    val longitude: Double,
    val title: String,
    val zipCode: String
)
