/*
 * Binds a mixed list of rows: outlets in bold with a tap handler, coupons with a code and a
 * discount line, and any other object as plain text. Each bind resets the click listener and
 * typeface first. This matters because recycled views may have been bound to another kind of row.
 */
package com.lorsara.curetomerv3.ShowCoupon

import android.graphics.Typeface
import com.lorsara.api.data.model.coupon.CouponResponseItem
import com.lorsara.api.data.model.restaurantData.OutListDataItem
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.helper.SimpleRowAdapter

/**
 * Rows are outlets (tappable), their coupons, or a plain message.
 */
class ShowCouponAdapter(
    private val rows: List<Any>,
    private val currency: String,
    private val onOutletClick: (OutListDataItem) -> Unit
) : SimpleRowAdapter() {

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val row = rows[position]
        // Clears a listener left by an outlet row, so recycled coupon and message rows are not
        // tappable.
        holder.itemView.setOnClickListener(null)
        holder.txtRowTitle.setTypeface(null, if (row is OutListDataItem) Typeface.BOLD else Typeface.NORMAL)
        when (row) {
            is OutListDataItem -> {
                holder.txtRowTitle.text = row.name
                holder.txtRowDetail.text = row.address
                holder.itemView.setOnClickListener { onOutletClick(row) }
            }
            is CouponResponseItem -> {
                // Puts the code in brackets after the title, separated by two spaces.
                holder.txtRowTitle.text = row.couponTitle + "  [" + row.couponCode + "]"
                // Mode 1 writes the discount followed by "% off". Mode 3 writes the currency, the
                // discount and " off". Any other mode shows discountModeName as it is.
                holder.txtRowDetail.text = row.description + "\n" + when (row.discountMode) {
                    1 -> "" + row.discount + "% off"
                    3 -> currency + row.discount + " off"
                    else -> row.discountModeName
                }
            }
            else -> {
                // Covers message rows, such as the single no-coupons string, which are shown
                // through toString with an empty detail.
                holder.txtRowTitle.text = row.toString()
                holder.txtRowDetail.text = ""
            }
        }
    }

    override fun getItemCount(): Int = rows.size
}
