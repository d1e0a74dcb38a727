/*
 * Integer codes, zero to three, naming the kinds of order view rows.
 */
package com.lorsara.curetomerv3.vieworder

object ViewOrderType {
    const val ORDER_DETAILS = 0
    const val CART_ITEMS = 1
    const val TAX = 2
    const val FOOTER = 3
}
