/*
 * Validates the coupon code field of the checkout list's apply-coupon row as the user types,
 * restyling the field, message and button through the holder's views.
 */
package com.lorsara.curetomerv3.checkout

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.lorsara.curetomerv3.R

/** Coupon code field: an empty code is marked red with the validation message. */
class CheckoutAdapterCouponTextWatcher(val holder: CheckoutAdapter.ViewHolderApplyCoupon) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Whitespace-only input counts as empty. For example, "  " trims to "", which turns the
        // field red, shows the message and colours the button colorAccent.
        val empty = s.toString().trim().isEmpty()
        holder.edttxt_coupon.setBackgroundResource(if (empty) R.drawable.edittextred_layout else R.drawable.edittext_layout)
        holder.validationmassage.visibility = if (empty) View.VISIBLE else View.GONE
        holder.applycouponbtn.setBackgroundColor(
            holder.applycouponbtn.resources.getColor(if (empty) R.color.colorAccent else R.color.colorAccentfordialog)
        )
    }
}
