/*
 * Contact details sent in place of an account for a guest order.
 */
package com.lorsara.api.data.model.cart.request

data class GuestUser(
    val address: String,
    val email: String,
    val mobile: String,
    val name: String
)
