package com.lorsara.api.data.model.cart.response

/**
 * The answer to one pickup question; answer stays null until the user gives one.
 */
data class AdvancePickupDetails(
    val questionId: Int,
    val question: String,
    var answer: String?
)
