package com.lorsara.api.data.model.menu

import com.lorsara.api.data.model.cart.MenuAddonItem

/** Add-on row: a group (level 0) or one add-on of it (1) with the cart add-on it selects. */
class AddOnWrapper(level: Int, val name: String) : RecyclerViewItem(level) {
    var min = 0
    var max = 0
    var addonSelectionType = 0
    var isSelected = false
    lateinit var menuAddOn: MenuAddonItem

    constructor(
        level: Int, name: String, minChoice: Int, maxChoice: Int, addonSelectionType: Int,
        isSelected: Boolean, id: Int, price: Double, groupName: String
    ) : this(level, name) {
        min = minChoice
        max = maxChoice
        this.addonSelectionType = addonSelectionType
        this.isSelected = isSelected
        menuAddOn = MenuAddonItem(id, name, price, groupName, isSelected)
    }
}
