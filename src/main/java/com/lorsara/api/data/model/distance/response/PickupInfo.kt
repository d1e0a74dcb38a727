/*
 * One pickup option of an outlet, with its id, title and questions.
 */
package com.lorsara.api.data.model.distance.response

data class PickupInfo(
    val advancePickupId: Int,
    val title: String,
    val questions: ArrayList<PickupQuestions>
)
