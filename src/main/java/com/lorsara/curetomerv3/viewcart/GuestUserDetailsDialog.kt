/*
 * Validates the three fields in a fixed order when Continue is tapped. Once all of them pass, it
 * hands the trimmed values to the listener and closes. Cancel closes without calling the listener.
 */
package com.lorsara.curetomerv3.viewcart

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R

/** Asks a guest for name, e-mail and mobile number before checkout. */
class GuestUserDetailsDialog(mainActivity: MainActivity, val listener: ExampleDialogListener) : DialogFragment() {

    interface ExampleDialogListener {
        fun updateDetail(username: String, email: String, mobileNumber: String)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_guest_user_details, container, false)
        val name = view.findViewById<EditText>(R.id.edtGuestName)
        val email = view.findViewById<EditText>(R.id.edtGuestEmail)
        val mobile = view.findViewById<EditText>(R.id.edtGuestMobile)
        view.findViewById<Button>(R.id.btnGuestContinue).setOnClickListener {
            val required = getString(R.string.guest_required)
            // Only the first failing check sets an error, so a blank name with a bad e-mail shows
            // just the name error until the name is filled.
            when {
                name.text.isBlank() -> name.error = required
                // The e-mail is trimmed before the pattern check, so surrounding spaces do not
                // make it invalid.
                !Patterns.EMAIL_ADDRESS.matcher(email.text.toString().trim()).matches() ->
                    email.error = getString(R.string.guest_invalid_email)
                // Mobile is only checked for being non-blank; no digit count is enforced here.
                mobile.text.isBlank() -> mobile.error = required
                else -> {
                    listener.updateDetail(name.text.toString().trim(), email.text.toString().trim(), mobile.text.toString().trim())
                    dismiss()
                }
            }
        }
        view.findViewById<Button>(R.id.btnGuestCancel).setOnClickListener { dismiss() }
        return view
    }
}
