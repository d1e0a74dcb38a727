package com.lorsara.api.data.model.cart.response

import java.util.ArrayList

/**
 * responses[0] is the batch number for the payment page and responses[2] the key of the saved
 * order for api/order/customerOrder and api/order/lastOrder.
 */
data class CartSaveResponse(
    val errors: ArrayList<String>,
    val responses: ArrayList<String>,
    val isSuccess: Boolean,
    val hasErrors: Boolean,
    val timeStamp: String
)
