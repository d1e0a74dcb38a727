package com.lorsara.curetomerv3.checkout;

import com.lorsara.api.data.model.tip.TipResponse;
import com.lorsara.curetomerv3.CartSaveTemp;

/** One row of the checkout list. */
public class CheckoutFragmentHelper {
    public int viewType;
    public CartSaveTemp cartSaveTemp;
    public TipResponse tipResponse;
}
