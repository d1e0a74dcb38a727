/*
 * Binds the menu tree held by MultiLevelAdapter. Rows at level 2 are item cards with name,
 * description and currency-prefixed price, and every other level uses the heading layout. Heading
 * taps call toggle to insert or remove children, and item taps pass the item's fields to
 * onItemClickForAddons.
 */
package com.lorsara.curetomerv3.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorsara.api.data.model.menu.MenuWrapper
import com.lorsara.api.utils.CommonUtils
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.helper.OnItemClickForAddons
import com.lorsara.curetomerv3.multilevelview.MultiLevelAdapter
import com.lorsara.curetomerv3.multilevelview.MultiLevelRecyclerView

/** Categories (level 0) and subcategories (1) expand on tap; tapping an item (2) opens its add-ons. */
class MenuAdapter(
    val mainActivity: MainActivity,
    context: Context?,
    list: ArrayList<MenuWrapper>,
    recyclerView: MultiLevelRecyclerView,
    val onItemClickForAddons: OnItemClickForAddons
) : MultiLevelAdapter(list) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // View type equals the row's level, so only level 2 gets the item layout; levels 0, 1 and
        // any deeper level get the heading.
        return if (viewType == 2) ViewHolderItem(inflater.inflate(R.layout.adapter_menu_item, parent, false))
        else ViewHolderHeading(inflater.inflate(R.layout.adapter_menu_heading, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // items is the flattened list of visible rows, so position indexes shown rows, not the
        // original roots.
        val item = items[position] as MenuWrapper
        if (holder is ViewHolderItem) {
            holder.txtItemName.text = item.name
            holder.txtItemDesc.text = item.description
            holder.txtItemPrice.text =
                mainActivity.getCurrency() + CommonUtils.decimalFormatFromSting(item.price.toString())
            holder.itemView.setOnClickListener {
                // A null description or image path becomes an empty string, because the callback
                // takes non-null Strings.
                onItemClickForAddons.OnClick(
                    holder.adapterPosition, item.name, item.description ?: "", item.basePrice, item.isImage,
                    item.imagePath ?: "", item.menuAddons, item.getId(), item.unitPrice, item.menuItemId,
                    item.categoryId, item.subCategoryId
                )
            }
        } else if (holder is ViewHolderHeading) {
            // The prefix shows the state: an expanded category reads "- Drinks" and a collapsed
            // one "+ Drinks".
            holder.txtName.text = (if (item.isExpanded) "- " else "+ ") + item.name
            // Categories at level 0 and deeper headings get different background colours.
            holder.txtName.setBackgroundResource(if (item.level == 0) R.color.colorMenuCategory else R.color.colorMenuSubCategory)
            // adapterPosition is read at tap time, because rows above may have expanded or
            // collapsed since binding and shifted this row.
            holder.itemView.setOnClickListener { toggle(holder.adapterPosition) }
        }
    }

    class ViewHolderHeading(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtName: TextView = itemView.findViewById(R.id.txtName)
    }

    class ViewHolderItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtItemName: TextView = itemView.findViewById(R.id.txtItemName)
        val txtItemDesc: TextView = itemView.findViewById(R.id.txtItemDesc)
        val txtItemPrice: TextView = itemView.findViewById(R.id.txtItemPrice)
    }
}
