package com.lorsara.api.data.model.giftcard

/**
 * @Result
 * Data model class for Balance Response
 */
data class Result(
    val id: Int,
    val productId: Int,
    val productCode: String,
    val amount: Double,
    val productAmount: Int
)
