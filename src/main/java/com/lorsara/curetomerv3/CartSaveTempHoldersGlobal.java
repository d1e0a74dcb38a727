/*
 * One instance lives in MainActivity and is handed out through getCartSaveTempHoldersGlobal, so
 * every screen reads and writes the same coupon, voucher, tip, flags and amounts. Fields start as
 * null, false or 0.0 until a screen sets them.
 */
package com.lorsara.curetomerv3;

import com.lorsara.api.data.model.coupon.CouponResponseItem;
import com.lorsara.api.data.model.tip.TipResponseItem;

/** Coupon, gift card, tip and amounts of the order being checked out. */
public class CartSaveTempHoldersGlobal {
    public CouponResponseItem couponResponseItem;
    public CouponResponseItem voucherResponseItem;
    public TipResponseItem tipResponseItem;
    public boolean isCouponApplied;
    public boolean isGiftCardApplied;
    public boolean isVoucherApplied;
    public boolean isAdvancePickup;
    public double cartAmount;
    public double cartAmountAfterDiscount;
    public double rewardPoint;
    public double couponDiscount;
    public double deliveryCharges;
    public double totalFees;
    public double totalTaxes;
}
