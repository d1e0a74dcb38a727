/*
 * One cart line sent with an order: its ids, chosen add-ons, note, price and quantity.
 */
package com.lorsara.api.data.model.cart

data class CartItem(
    val categoryId: Int,
    val menuAddons: List<MenuAddonItem>,
    val menuItemId: Int,
    val itemName: String,
    val note: String,
    val price: Double,
    val quantity: Int,
    val subCategoryId: Int,
    val description: String
)
