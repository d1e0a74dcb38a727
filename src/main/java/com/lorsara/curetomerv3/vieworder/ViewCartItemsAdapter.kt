/*
 * Binds each cart MenuItem in the given list into a row of view_order_cart_items, filling a name
 * line, a quantity line and a line total. onCreateViewHolder inflates the row and wraps it in the
 * nested ViewHolder, which looks up the three TextViews once. onBindViewHolder then fills those
 * views from list[position], and getItemCount reports list.size directly.
 */
package com.lorsara.curetomerv3.vieworder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorsara.api.data.model.vieworder.MenuItem
import com.lorsara.api.utils.CommonUtils
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R

class ViewCartItemsAdapter(
    val list: MutableList<MenuItem>,
    val mainActivity: MainActivity
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_item_name = itemView.findViewById<TextView>(R.id.tv_item_name)
        var tv_item_qty = itemView.findViewById<TextView>(R.id.tv_item_qty)
        var tv_item_price = itemView.findViewById<TextView>(R.id.tv_item_price)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.view_order_cart_items, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            // Add-on group names are appended in brackets and joined by '+'. For example, itemName
            // Burger with groups Cheese and Bacon gives 'Burger (Cheese+Bacon )', while an item
            // with no add-ons keeps its bare name.
            var item_name = list[position].itemName
            if (list[position].menuAddons.isNotEmpty())
                item_name =  item_name + " ("
            for (i in 0 until list[position].menuAddons.size ) {
                 item_name +=list[position].menuAddons[i].groupName
                // The '+' goes only between names, never after the last one, because it is skipped
                // when i+1 equals the add-on count.
                if(list[position].menuAddons.size !=(i+1))
                {
                    item_name += "+"

                }
            }
            if (list[position].menuAddons.isNotEmpty())
                item_name = item_name + " )"
            holder.tv_item_name.text = item_name
            holder.tv_item_qty.text = "Qty: " +list[position].quantity.toString()
            // The line total is unitPrice times quantity, for example 2.5 × 3 = 7.5. It is turned
            // into a string, passed through CommonUtils.decimalFormatFromSting and prefixed with
            // the activity's currency.
            holder.tv_item_price.text = mainActivity.getCurrency()+ CommonUtils.decimalFormatFromSting(
                (list[position].unitPrice * list[position].quantity).toString())
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
