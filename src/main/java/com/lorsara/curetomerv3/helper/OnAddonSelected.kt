/*
 * Notified when an add-on is checked or unchecked, with its new state.
 */
package com.lorsara.curetomerv3.helper

import com.lorsara.api.data.model.cart.MenuAddonItem

interface OnAddonSelected {
    fun onClick(addon: MenuAddonItem, isSelected: Boolean)
}
