/*
 * The pickup option chosen for an order, with the answers given; every field may be null.
 */
package com.lorsara.api.data.model.cart.response

data class AdvancePickup(
    val advancePickupId: Int?,
    val advancePickupText: String?,
    val advancePickupDetails: ArrayList<AdvancePickupDetails>?
)
