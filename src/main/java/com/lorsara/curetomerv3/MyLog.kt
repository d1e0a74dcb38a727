/*
 * Writes a debug log line under the tag "MyLog"; a null message is logged as "null".
 */
package com.lorsara.curetomerv3

import android.util.Log

object MyLog {

    fun log(msg: String?) {
        Log.d("MyLog", msg.toString())
    }
}
