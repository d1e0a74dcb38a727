/*
 * Reply to a DistanceRequest: the usual flags and messages, plus the outlet's delivery conditions
 * in result.
 */
package com.lorsara.api.data.model.distance.response

import java.util.ArrayList

data class DistanceResponse(
    val errors: ArrayList<String>,
    val responses: ArrayList<String>,
    val isSuccess: Boolean,
    val hasErrors: Boolean,
    val timeStamp: String,
    val result: Result
)
