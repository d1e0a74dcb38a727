/*
 * Receives a tapped menu item's adapter position, texts, prices, add-ons and ids, as MenuAdapter
 * passes them when an item row is tapped.
 */
package com.lorsara.curetomerv3.helper

import com.lorsara.api.data.model.menu.MenuAddon

interface OnItemClickForAddons {
    fun OnClick(
        position: Int,
        itemName: String,
        description: String,
        basePrice: Double,
        isImage: Boolean,
        imagePath: String,
        menuaddons: List<MenuAddon>,
        i: Int,
        unitPrice: Double,
        menuItemId: Int,
        categoryId: Int,
        subCategoryId: Int
    )
}
