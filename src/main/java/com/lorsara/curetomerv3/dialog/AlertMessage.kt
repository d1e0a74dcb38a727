package com.lorsara.curetomerv3.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * Shows a non-cancelable alert with a title, a message and a single OK button that calls onClose;
 * ctx must be non-null or show throws.
 */
class AlertMessage(val ctx: Context?, val title: String?, val msg: String?, val onClose: Ionclose) {

    fun show() {
        AlertDialog.Builder(ctx!!).setTitle(title).setMessage(msg).setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ -> onClose.onclose() }
            .create().show()
    }

    fun interface Ionclose {
        fun onclose()
    }
}
