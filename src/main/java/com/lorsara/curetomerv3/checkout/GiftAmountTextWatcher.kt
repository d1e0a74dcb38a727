package com.lorsara.curetomerv3.checkout

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

/** Gift card number field: an empty number shows the error and disables the balance check; a new number hides the redeem button until checked. */
class GiftAmountTextWatcher(
    cancel: ImageView,
    val cardNo: EditText,
    val error: TextView,
    val check: Button,
    val pay: Button
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val empty = cardNo.text.toString().trim().isEmpty()
        error.visibility = if (empty) View.VISIBLE else View.GONE
        check.isEnabled = !empty
        pay.visibility = View.GONE
    }
}
