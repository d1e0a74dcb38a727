package com.lorsara.api.data.model.vieworder;

/**
 * The gift card amount used on an order.
 */
public class Voucher {
    private double amount;

    public double getAmount() { return amount; }
}
