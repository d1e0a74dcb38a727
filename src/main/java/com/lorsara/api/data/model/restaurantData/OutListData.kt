/*
 * JSON array of OutListDataItem outlets, which Gson reads straight into a list.
 */
package com.lorsara.api.data.model.restaurantData

class OutListData : ArrayList<OutListDataItem>()
