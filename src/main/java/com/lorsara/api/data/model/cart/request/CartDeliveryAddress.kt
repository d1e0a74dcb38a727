/*
 * Delivery address sent in a CartSaveRequest. It has the fields of AddressListItem plus the
 * order's deliveryType, isScheduled, orderAmount and outletId.
 */
package com.lorsara.api.data.model.cart.request

data class CartDeliveryAddress(
    val address: String,
    val city: String?,
    val country: String?,
    val deliveryType: Int,
    val id: Int,
    val isScheduled: Boolean,
    val latitude: String?,
    val longitude: String?,
    val orderAmount: Double,
    val outletId: Int,
    val state: String?,
    val title: String?,
    val zipCode: String?
)
