/*
 * JSON array of TipResponseItem choices, which Gson reads straight into a list.
 */
package com.lorsara.api.data.model.tip

class TipResponse : ArrayList<TipResponseItem>()
