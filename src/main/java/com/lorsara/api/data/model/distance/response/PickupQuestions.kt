/*
 * One question of a pickup option, with its id and text.
 */
package com.lorsara.api.data.model.distance.response

data class PickupQuestions(
    val id: Int,
    val question: String
)
