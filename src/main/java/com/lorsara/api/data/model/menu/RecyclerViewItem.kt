package com.lorsara.api.data.model.menu

/** A row of a multi-level list: its level, its child rows and whether they are shown. */
abstract class RecyclerViewItem protected constructor(var level: Int) {
    val children: MutableList<RecyclerViewItem> = ArrayList()
    var isExpanded = false

    fun addChildren(list: List<RecyclerViewItem>) {
        children.addAll(list)
    }

    fun hasChildren() = children.isNotEmpty()
}
