/*
 * Actions the cart list rows hand back to their host, such as deleting a line or choosing a pickup
 * option.
 */
package com.lorsara.curetomerv3.viewcart

import com.lorsara.api.data.model.distance.response.PickupQuestions

interface CartCallback {
    fun onDelete(index: Int)
    fun navigateToApplyCoupon()
    fun refreshCart()
    fun updateLocation()
    fun edtTextClick(text: String)
    fun radioButtonClick(id: Int, questions: ArrayList<PickupQuestions>)
    fun hideView()
}
