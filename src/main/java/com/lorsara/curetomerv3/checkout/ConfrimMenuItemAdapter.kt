/*
 * Shows the cart lines on the order confirmation screen, one row per CartViewHelper entry, with
 * the item name, its quantity, a line total and an optional note. The line total is worked out at
 * bind time from the item's unit price, the prices of its add-ons and its quantity, then prefixed
 * with the activity's currency. The adapter only reads the list and sets no click handlers.
 */
package com.lorsara.curetomerv3.checkout

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.lorsara.api.utils.CommonUtils
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.viewcart.CartViewHelper

/**
 * The list defaults to an empty ArrayList, which gives zero rows; activity is used only for its
 * currency prefix.
 */
class ConfrimMenuItemAdapter(val list: List<CartViewHelper> = ArrayList(), val activity: MainActivity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_view_cart_confirm_menu_items_row, parent, false)
        return ViewHolderConfrimMenu(
            view
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cartViewHelper = list[position]
        // onCreateViewHolder only ever creates ViewHolderConfrimMenu, so this check passes for
        // every row.
        if (holder is ViewHolderConfrimMenu) {
            holder.txtTitle.text = cartViewHelper.cartSaveTemp.addOnDataClass.itemName
            holder.txtQty.text = "Qty:- " + cartViewHelper.cartSaveTemp.addOnDataClass.quantity.toString()

            // Line total is (unitPrice + sum of add-on prices) × quantity; for example, unit price
            // 5 with add-ons 1 and 0.5 and quantity 2 gives (5 + 1.5) × 2 = 13. Add-ons are summed
            // before multiplying, so they are charged once per unit.
            var price = cartViewHelper.cartSaveTemp.addOnDataClass.unitPrice
            for (i in cartViewHelper.cartSaveTemp.addOnDataClassList.indices) {
                price += cartViewHelper.cartSaveTemp.addOnDataClassList[i].price
            }
            price *= cartViewHelper.cartSaveTemp.addOnDataClass.quantity

            holder.txtItemPrice.text = activity.currency + CommonUtils.decimalFormatFromSting(price.toString())

            val noteMenu = cartViewHelper.cartSaveTemp.addOnDataClass.note
            // A null or empty note hides the note field entirely.
            if (!noteMenu.isNullOrEmpty()) {
                holder.note_layout.visibility = View.VISIBLE
                holder.et_note.setText(cartViewHelper.cartSaveTemp.addOnDataClass.note)
            } else {
                holder.note_layout.visibility = View.GONE
                // Clearing the text keeps a recycled row from showing a previous item's note.
                holder.et_note.setText("")
            }

        }
    }

    override fun getItemCount(): Int {
        return list.size
    }


    /**
     * Looks up each child view once per holder, so binding does not repeat findViewById.
     */
    class ViewHolderConfrimMenu(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtTitle: TextView = itemView.findViewById(R.id.txtTitle)
        var txtQty: TextView = itemView.findViewById(R.id.txtQty)
        var txtItemPrice: TextView = itemView.findViewById(R.id.txtItemPrice)
        var note_layout: TextInputLayout = itemView.findViewById(R.id.note_layout)
        var et_note: TextInputEditText = itemView.findViewById(R.id.et_note)
    }

}
