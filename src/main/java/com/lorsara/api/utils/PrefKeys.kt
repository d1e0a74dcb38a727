/*
 * String keys for SharedPrefUtils; each value equals its constant's name. MainActivity stores the
 * restaurant's term URL under termUrl.
 */
package com.lorsara.api.utils

object PrefKeys {
    const val key_UserDetails = "key_UserDetails"
    const val key_Profile = "key_Profile"
    const val key_Address = "key_Address"
    const val batchNumber = "batchNumber"
    const val payonline = "payonline"
    const val termUrl = "termUrl"
}
