/*
 * Binds a list of fees into charge rows. It reuses the tax adapter's row layout and
 * ViewHolderCharge, so fee and tax rows share one look.
 */
package com.lorsara.curetomerv3.checkout

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorsara.api.data.model.taxes.Fee
import com.lorsara.api.utils.CommonUtils
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R

class CheckoutFeeAdapter(val list: ArrayList<Any>, context: Context?, val activity: MainActivity) :
    RecyclerView.Adapter<CheckoutTaxAdapter.ViewHolderCharge>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CheckoutTaxAdapter.ViewHolderCharge(
        LayoutInflater.from(parent.context).inflate(R.layout.adapter_checkout_charge_row, parent, false)
    )

    override fun onBindViewHolder(holder: CheckoutTaxAdapter.ViewHolderCharge, position: Int) {
        // The list is typed Any, so every element must be a Fee or this cast throws
        // ClassCastException.
        val fee = list[position] as Fee
        holder.txtName.text = fee.feeName
        holder.txtDesc.text = fee.description
        // A null or empty description hides the second line, and visibility is set both ways so a
        // recycled row never keeps an earlier fee's description.
        holder.txtDesc.visibility = if (fee.description.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.txtAmount.text = activity.currency + CommonUtils.decimalFormatFromSting(fee.amount.toString())
    }

    override fun getItemCount() = list.size
}
