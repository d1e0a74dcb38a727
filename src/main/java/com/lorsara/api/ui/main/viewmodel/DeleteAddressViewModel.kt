/*
 * Deletes the saved address with the given id through apiHelper, wrapped in resourceOf.
 */
package com.lorsara.api.ui.main.viewmodel

import androidx.lifecycle.ViewModel
import com.lorsara.api.data.api.ApiHelper


class DeleteAddressViewModel(private val apiHelper: ApiHelper) : ViewModel() {

    fun deleteAddress(addressId: Int) = resourceOf { apiHelper.deleteAddress(addressId) }
}
