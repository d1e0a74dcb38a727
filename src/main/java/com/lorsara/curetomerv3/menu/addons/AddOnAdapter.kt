/*
 * Lists add-on groups as headings with their add-ons beneath, all expanded at construction. A
 * checkbox tap calls select, which applies the group's rule. select then updates both the wrapper
 * and the menu add-on through setSelected, reports each change to onAddonSelected, and redraws the
 * whole list.
 */
package com.lorsara.curetomerv3.menu.addons

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.lorsara.api.data.model.menu.AddOnWrapper
import com.lorsara.api.utils.CommonUtils
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.helper.OnAddonSelected
import com.lorsara.curetomerv3.multilevelview.MultiLevelAdapter
import com.lorsara.curetomerv3.multilevelview.MultiLevelRecyclerView

/**
 * Add-on groups, shown expanded. addonSelectionType 1 allows one add-on per group (picking another
 * drops the old one); otherwise up to the group's max may be picked.
 */
class AddOnAdapter(
    val activity: FragmentActivity?,
    val groups: ArrayList<AddOnWrapper>,
    recyclerView: MultiLevelRecyclerView,
    val onAddonSelected: OnAddonSelected
) : MultiLevelAdapter(groups) {

    init {
        // Toggles from the last root to the first, so inserting one group's children never shifts
        // the roots still waiting to be expanded; in forward order, the next index would land on
        // freshly inserted children.
        for (i in items.size - 1 downTo 0) toggle(i)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Level 0 rows are groups; every other level is drawn as an add-on checkbox.
        return if (viewType == 0) ViewHolderGroup(inflater.inflate(R.layout.adapter_menu_heading, parent, false))
        else ViewHolderAddOn(inflater.inflate(R.layout.adapter_addon_item, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position] as AddOnWrapper
        if (holder is ViewHolderGroup) {
            holder.txtName.setBackgroundResource(R.color.colorMenuCategory)
            // A group with a positive max shows it in the title through addon_group_max; max 0
            // shows the bare name.
            holder.txtName.text = if (item.max > 0) holder.itemView.context.getString(
                R.string.addon_group_max, item.name, item.max
            ) else item.name
        } else if (holder is ViewHolderAddOn) {
            holder.chkAddon.text = item.name
            holder.chkAddon.isChecked = item.isSelected
            // The cast requires the activity to be MainActivity.
            holder.txtPrice.text = (activity as MainActivity).currency +
                    CommonUtils.decimalFormatFromSting(item.menuAddOn.price.toString())
            holder.chkAddon.setOnClickListener { select(item) }
        }
    }

    private fun select(item: AddOnWrapper) {
        // Finds the group by scanning each group's children for this item; if no group contains
        // it, first throws NoSuchElementException.
        val group = groups.first { it.children.contains(item) }.children.map { it as AddOnWrapper }
        // Deselecting is never restricted; the rules below apply only when turning an add-on on.
        if (!item.isSelected) {
            // Single-choice groups clear every selected sibling first, and each one is reported as
            // a deselection.
            if (item.addonSelectionType == 1) {
                group.filter { it.isSelected }.forEach { setSelected(it, false) }
            } else if (item.max > 0 && group.count { it.isSelected } >= item.max) {
                Toast.makeText(activity, activity?.getString(R.string.addon_max_reached, item.max), Toast.LENGTH_SHORT).show()
                notifyDataSetChanged()
                return
            }
        }
        setSelected(item, !item.isSelected)
        notifyDataSetChanged()
    }

    private fun setSelected(item: AddOnWrapper, selected: Boolean) {
        // Both flags are kept in step, so the wrapper and the add-on passed to the callback agree.
        item.isSelected = selected
        item.menuAddOn.isSelected = selected
        onAddonSelected.onClick(item.menuAddOn, selected)
    }

    class ViewHolderGroup(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtName: TextView = itemView.findViewById(R.id.txtName)
    }

    class ViewHolderAddOn(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val chkAddon: CheckBox = itemView.findViewById(R.id.chkAddon)
        val txtPrice: TextView = itemView.findViewById(R.id.txtPrice)
    }
}
