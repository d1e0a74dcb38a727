/*
 * Generic server reply to a deactivation: flags, error texts, response strings and timestamp.
 */
package com.lorsara.api.data.model.deactivateaccount

import java.util.ArrayList

data class DeactivateAccountResponse(
    val errors: ArrayList<String>,
    val responses: ArrayList<String>,
    val isSuccess: Boolean,
    val hasErrors: Boolean,
    val timeStamp: String
)
