/*
 * Fetches an outlet's menu for a MenuRequest through apiHelper.getMenu, wrapped in resourceOf.
 */
package com.lorsara.api.ui.main.viewmodel

import androidx.lifecycle.ViewModel
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.model.menu.request.MenuRequest

class MenuViewModel(private val apiHelper: ApiHelper) : ViewModel() {

    fun getMenu(request: MenuRequest) = resourceOf { apiHelper.getMenu(request) }
}
