/*
 * JSON array of menu categories, which Gson reads straight into a list.
 */
package com.lorsara.api.data.model.menu

class MenuResponse : ArrayList<MenuResponseItem>()
