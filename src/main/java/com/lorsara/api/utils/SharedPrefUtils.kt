/*
 * Reads and writes string values in one private preferences file, "app_preferences", usually under
 * PrefKeys names. getStringData returns null for a key that was never saved.
 */
package com.lorsara.api.utils

import android.content.Context

class SharedPrefUtils {

    fun getStringData(context: Context, key: String): String? =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, null)

    /**
     * Saving null removes the key, so getStringData returns null again.
     */
    fun saveData(context: Context, key: String, value: String?) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getStringData already sees the new value.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }

    companion object {
        private const val PREF_NAME = "app_preferences"
    }
}
