/*
 * The customer's name, e-mail, mobile and address on a saved order.
 */
package com.lorsara.api.data.model.vieworder

data class User(
    val name: String,
    val email: String,
    val mobile: String,
    val address: String
)
