package com.lorsara.curetomerv3;

import com.lorsara.api.data.model.cart.MenuAddonItem;
import com.lorsara.curetomerv3.helper.AddOnDataClass;

import java.util.List;

/** One cart line (add-ons + item), or a row-state holder whose cradit marks a cart/checkout row's state. */
public class CartSaveTemp {
    public List<MenuAddonItem> addOnDataClassList;
    public AddOnDataClass addOnDataClass;
    public double cradit;

    public CartSaveTemp() {
    }

    public CartSaveTemp(List<MenuAddonItem> addOnDataClassList, AddOnDataClass addOnDataClass) {
        this.addOnDataClassList = addOnDataClassList;
        this.addOnDataClass = addOnDataClass;
    }
}
