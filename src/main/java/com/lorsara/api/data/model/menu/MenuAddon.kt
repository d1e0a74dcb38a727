package com.lorsara.api.data.model.menu

/**
 * An add-on group of a menu item, with how many of its items may or must be chosen.
 */
data class MenuAddon(
    val groupName: String,
    val minChoice: Int,
    val maxChoice: Int,
    val addonSelectionType: Int,
    val menuAddonItems: List<MenuAddonItem>
)
