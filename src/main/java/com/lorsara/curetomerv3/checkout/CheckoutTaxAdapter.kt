/*
 * Shows tax entries as charge rows of key and currency-prefixed amount. It also defines the
 * ViewHolderCharge that CheckoutFeeAdapter uses for its rows.
 */
package com.lorsara.curetomerv3.checkout

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorsara.api.data.model.taxes.Taxe
import com.lorsara.api.utils.CommonUtils
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R

class CheckoutTaxAdapter(val list: ArrayList<Taxe>, context: Context?, val activity: MainActivity) :
    RecyclerView.Adapter<CheckoutTaxAdapter.ViewHolderCharge>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolderCharge(
        LayoutInflater.from(parent.context).inflate(R.layout.adapter_checkout_charge_row, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolderCharge, position: Int) {
        holder.txtName.text = list[position].key
        // Tax entries carry no description, so the line is hidden on every bind.
        holder.txtDesc.visibility = View.GONE
        holder.txtAmount.text =
            activity.currency + CommonUtils.decimalFormatFromSting(list[position].value.toString())
    }

    override fun getItemCount() = list.size

    /**
     * Looks up the three text views once per inflated row so each bind only sets values.
     */
    class ViewHolderCharge(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtName: TextView = itemView.findViewById(R.id.txtName)
        val txtDesc: TextView = itemView.findViewById(R.id.txtDesc)
        val txtAmount: TextView = itemView.findViewById(R.id.txtAmount)
    }
}
