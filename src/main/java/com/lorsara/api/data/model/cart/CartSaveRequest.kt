package com.lorsara.api.data.model.cart

import com.lorsara.api.data.model.cart.request.CartDeliveryAddress
import com.lorsara.api.data.model.cart.request.GuestUser
import com.lorsara.api.data.model.cart.request.Tip
import com.lorsara.api.data.model.cart.response.AdvancePickup
import com.lorsara.api.data.model.coupon.CouponResponseItem
import com.lorsara.api.data.model.taxes.Fee
import com.lorsara.api.data.model.taxes.Taxe

/**
 * Built positionally by CheckoutFragment, so the parameter order must stay as it is.
 */
data class CartSaveRequest(
    val cartDeliveryAddress: CartDeliveryAddress?,
    val cartAmount: Double,
    val cartItems: List<CartItem>,
    val coupon: CouponResponseItem?,
    val couponDiscount: Double,
    val deliveryCharges: Double,
    val deliveryType: Int,
    val discountedAmount: Double,
    val fees: List<Fee>,
    val guestUser: GuestUser?,
    val isCouponApplied: Boolean,
    val isGuestUser: Boolean,
    val isRewardsApplied: Boolean,
    val isScheduled: Boolean,
    val isTipApplied: Boolean,
    val isVoucherApplied: Boolean,
    val paymentTransactionId: String,
    val outletId: Int,
    val paymentType: Int,
    val ownerId: Int,
    val rewardPointAmount: Double,
    val rewardPointDiscount: Double,
    val scheduledDate: String,
    val scheduledTime: String,
    val specialNote: String,
    val taxes: List<Taxe>,
    val tip: Tip?,
    val tipAmount: Double,
    val totalAmount: Double,
    val totalFees: Double,
    val totalTaxes: Double,
    val voucher: CouponResponseItem?,
    val deviceType: Int,
    val isAdvancePickup: Boolean,
    val advancePickup: AdvancePickup
)
