/*
 * JSON array of past orders, which Gson reads straight into a list.
 */
package com.lorsara.api.data.model.orders.response

class OrderHistoryResponse : ArrayList<OrderHistoryResponseItem>()
