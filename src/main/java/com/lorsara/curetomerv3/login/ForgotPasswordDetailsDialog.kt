/*
 * Collects the reset code and the new password twice, and checks them on submit. Every submit
 * clears all three field errors, then the first failing check sets one error and keeps the dialog
 * open. Only a passing form calls onSubmit and dismisses the dialog.
 */
package com.lorsara.curetomerv3.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.lorsara.curetomerv3.R

/**
 * Second step of the in-app reset: calls back with (code, new password, confirm password).
 */
class ForgotPasswordDetailsDialog(val onSubmit: (String, String, String) -> Unit) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_forgot_password_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<MaterialButton>(R.id.btnResetSubmit).setOnClickListener {
            // Only the code is trimmed. Passwords keep their spaces, so " a" and "a" count as a
            // mismatch.
            val code = view.findViewById<TextInputEditText>(R.id.et_reset_code).text.toString().trim()
            val password = view.findViewById<TextInputEditText>(R.id.et_new_password).text.toString()
            val confirm = view.findViewById<TextInputEditText>(R.id.et_confirm_password).text.toString()
            // Clearing every error first means a field fixed since the last submit no longer shows
            // its old error.
            view.findViewById<TextInputLayout>(R.id.reset_code_layout).error = null
            view.findViewById<TextInputLayout>(R.id.new_pass_layout).error = null
            view.findViewById<TextInputLayout>(R.id.confirm_pass_layout).error = null
            // when stops at the first match. With a blank code and mismatched passwords, for
            // example, only the code error appears.
            when {
                code.isBlank() -> view.findViewById<TextInputLayout>(R.id.reset_code_layout).error =
                    getString(R.string.acc_reset_code_required)
                password.isBlank() -> view.findViewById<TextInputLayout>(R.id.new_pass_layout).error =
                    getString(R.string.acc_new_password_required)
                confirm != password -> view.findViewById<TextInputLayout>(R.id.confirm_pass_layout).error =
                    getString(R.string.acc_password_mismatch)
                else -> {
                    // confirm is passed on although it equals password at this point.
                    onSubmit(code, password, confirm)
                    dismiss()
                }
            }
        }
    }
}
