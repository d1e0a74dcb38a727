package com.lorsara.api.data.model.tip

/**
 * tipType 1 makes tipAmount a percentage, any other a flat amount; 5 marks a custom tip.
 */
data class TipResponseItem(
    val id: Int,
    val isDefault: Boolean,
    val displayText: String,
    var name: String = displayText,
    val tipAmount: Double,
    val tipType: Int
)
