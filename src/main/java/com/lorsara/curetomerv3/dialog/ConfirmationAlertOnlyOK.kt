/*
 * Shows a non-cancelable OK-only alert. Pressing OK first runs the optional onOk listener, then
 * reports the button id and the caller's type to the optional ConfirmationAlertOk.
 */
package com.lorsara.curetomerv3.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

class ConfirmationAlertOnlyOK(
    val ctx: Context?, val title: String, val msg: String,
    val listener: ConfirmationAlertOk?, val onOk: DialogInterface.OnClickListener?, val type: Int
) {

    fun show() {
        AlertDialog.Builder(ctx!!).setTitle(title).setMessage(msg).setCancelable(false)
            .setPositiveButton(android.R.string.ok) { dialog, which ->
                onOk?.onClick(dialog, which)
                // type is passed back unchanged so one listener can tell several alerts apart.
                listener?.onConfirmationOkComplete(which, type)
            }
            .create().show()
    }

    interface ConfirmationAlertOk {
        fun onConfirmationOkComplete(result: Int, type: Int)
    }
}
