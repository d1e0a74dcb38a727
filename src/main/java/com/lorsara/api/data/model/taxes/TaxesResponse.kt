/*
 * The taxes and fees to add to an order, returned together in one reply.
 */
package com.lorsara.api.data.model.taxes

data class TaxesResponse(
    val taxes: List<Taxe>,
    val fees: List<Fee>
)
