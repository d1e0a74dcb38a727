/*
 * Integer view-type ids, 0 through 10, one per kind of row in the checkout list.
 */
package com.lorsara.curetomerv3.checkout

object CheckoutAdapterViewType {
    const val Header = 0
    const val TIP = 1
    const val Apply_Coupon = 2
    const val ITEMS = 3
    const val SUBTOTAL = 4
    const val DISCOUNT = 5
    const val DELIVERY_CHARGES = 6
    const val TAX_DETAILS = 7
    const val FEE_DETAILS = 8
    const val TOTAL_PAY = 9
    const val SELECT_PAYMENT_OPTIONS = 10
}
