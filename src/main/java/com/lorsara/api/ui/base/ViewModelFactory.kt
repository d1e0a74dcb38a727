package com.lorsara.api.ui.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lorsara.api.data.api.ApiHelper

/**
 * Every view model of the app takes the ApiHelper as its only constructor argument.
 */
class ViewModelFactory(private val apiHelper: ApiHelper) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        modelClass.getConstructor(ApiHelper::class.java).newInstance(apiHelper)
}
