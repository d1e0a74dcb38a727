/*
 * A fee line of a saved order: its name and the amount charged.
 */
package com.lorsara.api.data.model.vieworder

data class Fee(
    val amount: Double,
    val name: String
)
