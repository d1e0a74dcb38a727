package com.lorsara.api.data.model.reward

/**
 * value is the user's reward credit in the restaurant's currency.
 */
data class RewardResponse(
    val value: Double
)
