/*
 * Sends a cart save request through ApiHelper and returns resourceOf LiveData, which goes from
 * loading to success or error.
 */
package com.lorsara.api.ui.main.viewmodel

import androidx.lifecycle.ViewModel
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.model.cart.CartSaveRequest

class SaveCartViewModel(private val apiHelper: ApiHelper) : ViewModel() {

    fun saveCart(request: CartSaveRequest) = resourceOf { apiHelper.saveCart(request) }
}
