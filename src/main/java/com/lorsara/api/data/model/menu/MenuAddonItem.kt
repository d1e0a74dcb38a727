package com.lorsara.api.data.model.menu

/**
 * isSelected marks an add-on that starts out chosen.
 */
data class MenuAddonItem(
    val id: Int,
    val name: String,
    val price: Double,
    val isSelected: Boolean,
    val groupName: String
)
