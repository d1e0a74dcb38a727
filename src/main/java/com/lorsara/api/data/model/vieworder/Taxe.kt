package com.lorsara.api.data.model.vieworder

/**
 * rate is in percent; -1.0 marks a fee or a flat amount.
 */
data class Taxe(
    val amount: Double,
    val name: String,
    val rate: Double
)
