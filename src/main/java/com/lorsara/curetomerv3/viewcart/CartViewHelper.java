package com.lorsara.curetomerv3.viewcart;

import com.lorsara.curetomerv3.CartSaveTemp;

/** One row of the cart list: its type and the cart line or row state it shows. */
public class CartViewHelper {
    public int viewType;
    public CartSaveTemp cartSaveTemp;
    public boolean isExpanded;

    public CartViewHelper(int viewType, CartSaveTemp cartSaveTemp) {
        this.viewType = viewType;
        this.cartSaveTemp = cartSaveTemp;
    }
}
