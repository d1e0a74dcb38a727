/*
 * Sends a table booking request through ApiHelper.booktable and returns resourceOf LiveData, which
 * reports loading and then success or error.
 */
package com.lorsara.api.ui.main.viewmodel

import androidx.lifecycle.ViewModel
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.model.tableBooking.request.TableBookingRequest

class TableBookingViewModel(private val apiHelper: ApiHelper) : ViewModel() {

    fun booktable(request: TableBookingRequest) = resourceOf { apiHelper.booktable(request) }
}
