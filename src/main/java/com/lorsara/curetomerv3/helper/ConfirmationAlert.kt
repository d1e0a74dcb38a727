/*
 * Builds a yes/cancel alert. Yes runs onYes and cancel only dismisses it; ctx must be non-null or
 * show throws.
 */
package com.lorsara.curetomerv3.helper

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.lorsara.curetomerv3.R

class ConfirmationAlert(
    val ctx: Context?, val title: String, val msg: String,
    val onYes: DialogInterface.OnClickListener, val type: Int
) {

    fun show() {
        AlertDialog.Builder(ctx!!).setTitle(title).setMessage(msg)
            .setPositiveButton(R.string.acc_alert_yes, onYes)
            .setNegativeButton(android.R.string.cancel, null)
            .create().show()
    }
}
