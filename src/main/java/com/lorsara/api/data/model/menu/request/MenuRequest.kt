/*
 * Body that asks for an outlet's menu, for now or for a scheduled date and time.
 */
package com.lorsara.api.data.model.menu.request

data class MenuRequest(
    val outletId: Int,
    val isScheduled: Boolean,
    val date: String,
    val time: String,
    val isOffline: Boolean
)
