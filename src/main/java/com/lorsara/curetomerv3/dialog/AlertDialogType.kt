package com.lorsara.curetomerv3.dialog

/**
 * Integer tags identifying alert dialog kinds; 1 marks deleting the cart.
 */
object AlertDialogType {
    const val DeleteCart = 1
}
