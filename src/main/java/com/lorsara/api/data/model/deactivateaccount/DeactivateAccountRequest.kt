/*
 * Body that names, by e-mail, the account to deactivate.
 */
package com.lorsara.api.data.model.deactivateaccount

data class DeactivateAccountRequest(
    val email: String
)
