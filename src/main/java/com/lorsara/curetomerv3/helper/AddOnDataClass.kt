package com.lorsara.curetomerv3.helper

import com.lorsara.api.data.model.menu.MenuAddon

/**
 * The menu item being ordered. position is its row in the menu list. unitPrice and quantity are
 * also read as getUnitPrice()/getQuantity(), hence the renamed property getters.
 */
class AddOnDataClass(
    val position: Int,
    val itemName: String,
    val description: String,
    val basePrice: Double,
    val isImage: Boolean,
    val imagePath: String,
    val menuAddonList: List<MenuAddon>?,
    val i: Int,
    @get:JvmName("unitPrice") val unitPrice: Double,
    val menuItemId: Int,
    val categoryId: Int,
    val subCategoryId: Int,
    var note: String,
    @get:JvmName("quantity") var quantity: Int = 1
) {
    fun getUnitPrice() = unitPrice
    fun getQuantity() = quantity
}
