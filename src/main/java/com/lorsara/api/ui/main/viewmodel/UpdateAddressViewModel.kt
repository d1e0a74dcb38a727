/*
 * Adds or updates a saved address. Both calls take the same UpdateAddressRequest and return
 * resourceOf LiveData; they differ only in whether ApiHelper's addAddress or updateAddress is
 * called.
 */
package com.lorsara.api.ui.main.viewmodel

import androidx.lifecycle.ViewModel
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.model.address.request.UpdateAddressRequest

class UpdateAddressViewModel(private val apiHelper: ApiHelper) : ViewModel() {

    fun addNewAddress(request: UpdateAddressRequest) = resourceOf { apiHelper.addAddress(request) }

    fun updateAddress(request: UpdateAddressRequest) = resourceOf { apiHelper.updateAddress(request) }
}
