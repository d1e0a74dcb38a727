package com.lorsara.api.data.model.taxes

/**
 * A tax: key is its name and value its rate in percent. In an order, key is the label and value
 * the amount.
 */
data class Taxe(
    val key: String,
    val value: Double,
    val description: String?
)
