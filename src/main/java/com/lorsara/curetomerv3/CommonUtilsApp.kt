package com.lorsara.curetomerv3

import android.app.Activity
import android.content.Intent

object CommonUtilsApp {

    /**
     * Opens the system chooser to share the app's Play Store link, with the app's full name as the
     * subject. A null activity does nothing.
     */
    fun shareAppLink(activity: Activity?) {
        activity?.let {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, it.getString(R.string.app_name_full))
            intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + it.packageName)
            it.startActivity(Intent.createChooser(intent, it.getString(R.string.acc_share_app_via)))
        }
    }
}
