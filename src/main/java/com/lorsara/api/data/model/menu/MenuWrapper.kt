/*
 * One row of the expandable menu list. The primary constructor makes a heading row with only a
 * name and an id. The secondary constructor also fills every item field. On heading rows those
 * fields keep their defaults: null, false, 0, 0.0 or an empty list.
 */
package com.lorsara.api.data.model.menu

/** Menu row: category (level 0), subcategory (1) or item (2). */
class MenuWrapper(level: Int, val name: String, private val id: Int) : RecyclerViewItem(level) {
    var description: String? = null
    var isImage = false
    var unitPrice = 0.0
    var imagePath: String? = null
    var menuAddons: List<MenuAddon> = ArrayList()
    var basePrice = 0.0
    var menuItemId = 0
    var categoryId = 0
    var subCategoryId = 0
    var price = 0.0

    constructor(
        level: Int, itemName: String, description: String?, isImage: Boolean, unitPrice: Double,
        imagePath: String?, menuAddons: List<MenuAddon>, id: Int, basePrice: Double, menuItemId: Int,
        categoryId: Int, subCategoryId: Int, price: Double
    ) : this(level, itemName, id) {
        this.description = description
        this.isImage = isImage
        this.unitPrice = unitPrice
        this.imagePath = imagePath
        this.menuAddons = menuAddons
        this.basePrice = basePrice
        this.menuItemId = menuItemId
        this.categoryId = categoryId
        this.subCategoryId = subCategoryId
        this.price = price
    }

    /**
     * id is a private constructor property, so callers read it only through this accessor. An item
     * row holds it in addition to menuItemId.
     */
    fun getId() = id
}
