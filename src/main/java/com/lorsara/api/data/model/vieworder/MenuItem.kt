package com.lorsara.api.data.model.vieworder

import com.lorsara.api.data.model.cart.MenuAddonItem

/**
 * An ordered line. unitPrice includes the add-ons.
 */
data class MenuItem(
    val itemName: String,
    val quantity: Int,
    val unitPrice: Double,
    val menuAddons: List<MenuAddonItem>
)
