/*
 * Generic server reply to an address call: flags, error texts and response strings.
 */
package com.lorsara.api.data.model.address.response

import java.util.ArrayList

data class AddressResponse(
    val errors: ArrayList<String>,
    val responses: ArrayList<String>,
    val isSuccess: Boolean,
    val hasErrors: Boolean,
    val timeStamp: String
)
