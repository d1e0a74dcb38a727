/*
 * Keeps a flat list of visible rows. toggle expands a row by splicing its direct children in after
 * it, or collapses it by cutting out every following deeper row, and notifies the exact range.
 */
package com.lorsara.curetomerv3.multilevelview

import androidx.recyclerview.widget.RecyclerView
import com.lorsara.api.data.model.menu.RecyclerViewItem

/** Shows the root rows; expanding a row inserts its children below it. View type = level. */
abstract class MultiLevelAdapter(roots: List<RecyclerViewItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items: MutableList<RecyclerViewItem> = ArrayList(roots)

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].level

    fun toggle(position: Int) {
        val item = items[position]
        if (!item.hasChildren()) return
        if (item.isExpanded) {
            var end = position + 1
            // Example: a level-0 row at 3 has rows 4 (level 1) and 5 (level 2) under it, and row 6
            // is at level 0. end stops at 6, so rows 4 and 5 are marked collapsed and removed.
            while (end < items.size && items[end].level > item.level) items[end++].isExpanded = false
            items.subList(position + 1, end).clear()
            notifyItemRangeRemoved(position + 1, end - position - 1)
        } else {
            items.addAll(position + 1, item.children)
            notifyItemRangeInserted(position + 1, item.children.size)
        }
        item.isExpanded = !item.isExpanded
        notifyItemChanged(position)
    }
}
