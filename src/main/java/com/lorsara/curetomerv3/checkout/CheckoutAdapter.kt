/*
 * Renders the checkout screen as a RecyclerView whose rows are chosen by the viewType of each
 * CheckoutFragmentHelper in list: header, tip, cart items, subtotal, discounts, delivery, taxes,
 * fees, total to pay, payment option and coupon. Most rows ignore their list item and read the
 * shared cart state in activity.cartSaveTempHoldersGlobal. They ask checkoutFragment for subtotal,
 * discounts, fees and the payable total from manageGoToCart. Tip, coupon and gift card actions
 * change that shared state and then call notifyDataSetChanged, so every row rebinds against it.
 * Adapter fields carry values between bindings and callbacks: the DISCOUNT row hands its gift
 * views to TOTAL_PAY, and the gift card sheet keeps balance, code and totals from the balance
 * check until the redeem tap. Server calls go through activity-scoped ViewModels observed on the
 * fragment's viewLifecycleOwner, and they toggle the activity's waiting_bar and view_bg while
 * loading.
 */
package com.lorsara.curetomerv3.checkout

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.api.RetrofitBuilder
import com.lorsara.api.data.model.coupon.CouponResponse
import com.lorsara.api.data.model.coupon.CouponResponseItem
import com.lorsara.api.data.model.coupon.CouponsRequest
import com.lorsara.api.data.model.distance.response.DeliveryInfo
import com.lorsara.api.data.model.features.FeaturesResponse
import com.lorsara.api.data.model.giftcard.GiftBalanceRequest
import com.lorsara.api.data.model.giftcard.GiftCardRedeemResponse
import com.lorsara.api.data.model.taxes.Taxe
import com.lorsara.api.data.model.tip.TipResponseItem
import com.lorsara.api.ui.base.ViewModelFactory
import com.lorsara.api.ui.main.viewmodel.AppyCouponsViewModel
import com.lorsara.api.ui.main.viewmodel.GiftCardBViewModel
import com.lorsara.api.ui.main.viewmodel.GiftCardRedeemModel
import com.lorsara.api.utils.CommonUtils
import com.lorsara.api.utils.PrefKeys
import com.lorsara.api.utils.SharedPrefUtils
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.applyCoupon.ApplyCouponListAdapter
import com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView
import com.lorsara.curetomerv3.utils.DecimalDigitsInputFilter
import com.lorsara.curetomerv3.viewcart.CartViewHelper

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.ArrayList

/**
 * Adapter for the checkout list. isPayLater is mutable because the payment-options row flips it
 * and rebinds. That decides whether the gift card entry is offered in the TOTAL_PAY row.
 * amountChange receives the result of each gift card redemption. The adapter holds activity and
 * checkoutFragment for the whole binding, so both must outlive it.
 */
@Suppress("DEPRECATION")
class CheckoutAdapter(
    val list: List<CheckoutFragmentHelper>,
    val navController: NavController,
    val activity: MainActivity,
    var isPayLater: Boolean,
    val checkoutFragment: CheckoutFragment,
    var deliveryInfo: DeliveryInfo? = null,
    var amountChange: AmountChange

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Assigned by setupViewGModels, which runs at the end of each TOTAL_PAY binding. The balance
     * check reads it only from a button tap inside the gift card sheet, and that sheet can only be
     * opened after TOTAL_PAY has bound.
     */
    lateinit var viewModel: GiftCardBViewModel
    /**
     * Picks a layout and holder for each view type constant from CheckoutAdapterViewType. The
     * types come from getItemViewType, which reads list[position].viewType, so every viewType in
     * list must be one of the ten handled here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == CheckoutAdapterViewType.Header) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_view_cart_resturant_header, parent, false)
            return ViewHolderResturantHeader(view)
        } else if (viewType == CheckoutAdapterViewType.TIP) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_view_cart_tip, parent, false)
            return ViewHolderTip(view)
        } else if (viewType == CheckoutAdapterViewType.ITEMS) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_view_cart_confirm_menu_items, parent, false)
            return ViewHolderConfirmMenuItems(view)
        } else if (viewType == CheckoutAdapterViewType.SUBTOTAL) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_view_cart_confirm_subtotal, parent, false)
            return ViewHolderConfirmSubtotal(view)
        } else if (viewType == CheckoutAdapterViewType.DISCOUNT) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_view_cart_confirm_discount, parent, false)
            return ViewHolderDiscount(view)
        } else if (viewType == CheckoutAdapterViewType.DELIVERY_CHARGES) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_view_cart_confirm_delivery_charges, parent, false)
            return ViewHolderConfirmDeliveryCharges(view)
        } else if (viewType == CheckoutAdapterViewType.TAX_DETAILS) {
            // TAX_DETAILS reuses the cart items layout. ViewHolderTaxDetails therefore finds its
            // inner list under the rv_menu_confirm id rather than an id of its own.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_view_cart_confirm_menu_items, parent, false)
            return ViewHolderTaxDetails(view)
        } else if (viewType == CheckoutAdapterViewType.TOTAL_PAY) {
            // TOTAL_PAY shares the subtotal layout with ViewHolderConfirmSubtotal.
            // ViewHolderTotalPay looks up many more ids in it, including the gift card entry, the
            // applied card and the order note, so the layout has to carry all of those views.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_view_cart_confirm_subtotal, parent, false)
            return ViewHolderTotalPay(view)
        } else if (viewType == CheckoutAdapterViewType.FEE_DETAILS) {
            // FEE_DETAILS also reuses the cart items layout. Its holder takes rv_menu_confirm as
            // the fee list and card_view as the container it hides when there are no fees.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_view_cart_confirm_menu_items, parent, false)
            return ViewHolderFeeDetails(view)
        } else if (viewType == CheckoutAdapterViewType.SELECT_PAYMENT_OPTIONS) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_view_cart_confirm_select_payment_options, parent, false)
            return SelectPaymentOptions(view)
        } else if (viewType == CheckoutAdapterViewType.Apply_Coupon) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_view_cart_apply_coupon, parent, false)
            return ViewHolderApplyCoupon(view)
        }
        return null!!
    }

    var id: Int = 0
    lateinit var viewModel_Redeem: GiftCardRedeemModel
    var boolean: Boolean = true
    lateinit var giftCardRedeemResponse: GiftCardRedeemResponse
    lateinit var giftCardCode: String
    /**
     * Product code of the card from the last successful balance check. It is passed to
     * amountChange when the card is redeemed.
     */
    var code = ""
    /**
     * Server id of the checked gift card. The redeem tap places it in the voucher item and also
     * passes it to amountChange.
     */
    var redeemId = 0
    /**
     * One sheet is created with the adapter and reused for every "apply gift" tap. Each tap
     * inflates a fresh layout and sets it as the content view, so the field references captured by
     * the listeners belong to the latest opening only.
     */
    var bottomSheetDialog = BottomSheetDialog(activity)
    var gift_amount=""
    var buttonClicked: Boolean = false
    /**
     * Card balance left after redeeming, computed as giftCardBalance - redeemAmount. With a
     * balance of 50 and 20 redeemed it is 30, which is shown in remain_amunt.
     */
    var remainingBalance: Double = 0.0
    /**
     * Balance returned by the last successful balance check. It is the upper bound for the redeem
     * amount and must exceed prefilledTotal before the redeem controls appear.
     */
    var giftCardBalance: Double = 0.0
    /**
     * Payable total when the sheet was opened, also written into the redeem field as its starting
     * value. The balance check compares the card balance against it.
     */
    var prefilledTotal: Double = 0.0
    /**
     * Total left to pay after the last redemption, totalAtSheetOpen - redeemAmount. The TOTAL_PAY
     * row shows it instead of manageGoToCart while isVoucherApplied is true.
     */
    var totalAmount: Double =0.0
    var foo = 0
    lateinit var redeemAmountText :String
    /**
     * Amount the user chose to redeem, parsed from the redeem field on the redeem tap. It is
     * stored in the voucher item and sent to amountChange.
     */
    var redeemAmount :Double = 0.0
    /**
     * Total from manageGoToCart taken when the sheet opens. It caps the redeem amount in the
     * watcher and is the base from which totalAmount is subtracted.
     */
    var totalAtSheetOpen= 0.0
    var gift = false
    var discountAmount: Double =0.0
    /**
     * Re-fetched on every coupon apply tap. Because the provider is scoped to the activity, the
     * same ViewModel instance comes back each time.
     */
    var couponsViewModel: AppyCouponsViewModel? = null
    lateinit var couponResponse: CouponResponse
    var num = 0
    lateinit var totalvalue: String
    lateinit var applyCouponlistadapter: ApplyCouponListAdapter
    lateinit var edtvalue: String
    lateinit var list2: List<CouponResponseItem>
    lateinit var viewModel_Request: CouponsRequest
    var dialog = BottomSheetDialog(activity)
    val delivery_ = false
    /**
     * giftLine and giftAmountText are assigned when the DISCOUNT row binds. The TOTAL_PAY row reads them to
     * hide the gift line or to hand it to amountChange.
     */
    lateinit var giftLine : LinearLayout
    lateinit var giftAmountText : TextView
    /**
     * Log tag used by the gift card and total-to-pay branches.
     */
    var Tag = "CheckoutAdapter"


    /**
     * Dispatches on the holder's class, not on position. Only the TIP row reads list[position];
     * the others rebuild from shared state and checkoutFragment. Every binding sets its click and
     * text listeners again, and many actions end in notifyDataSetChanged, which rebinds all rows.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolderResturantHeader) {
            // outletListDataItem must already be set on the activity, or the !! throws while
            // binding the header.
            holder.txtAddress.text = activity.outletListDataItem!!.address
            holder.txtRestaurantName.text = activity.outletListDataItem!!.name
            holder.txtRestaurantName.text = activity.outletListDataItem!!.name
            // Scheduled orders show the order type and slot, for example "Pickup on" followed by
            // activity.date and activity.time. ASAP orders hide that line.
            if (activity.isScheduledOrder) {
                holder.textDateTime.text =
                    (if (activity.isDeliver) "Delivery on" else "Pickup on") + " " + activity.date + " " + activity.time
                holder.textDateTime.visibility = View.VISIBLE
            } else {
                holder.textDateTime.visibility = View.GONE
            }
        } else if (holder is ViewHolderTip) {
            // cartSaveTemp.cradit acts as the tip list's load state. -1.0 keeps the spinner up.
            // 1.0 hides it and builds the options. Any other value only hides the spinner and
            // leaves the list as it was.
            val model = list[position]
            if (model.cartSaveTemp.cradit == -1.0) {
                holder.progressView.visibility = View.VISIBLE
            } else if (model.cartSaveTemp.cradit == 1.0) {
                holder.progressView.visibility = View.GONE
                CommonUtils().setRecyclerViewHorizontal(
                    holder.rv_tip,
                    activity
                )

                // With no tip options the whole card is hidden and the adapter cleared, so options
                // from an earlier binding are not left on screen.
                if (model.tipResponse.size == 0) {
                    holder.card_view.visibility = View.GONE
                    holder.rv_tip.adapter = null
                } else {
                    holder.card_view.visibility = View.VISIBLE
                    // Options are shown in a horizontal list. TipAdapter also receives this
                    // adapter along with the options.
                    holder.rv_tip.adapter =
                        TipAdapter(model.tipResponse, activity, this)
                }

            } else {
                holder.progressView.visibility = View.GONE
            }

            // featuresResponse and its customTip flag must be non-null here, because the !! throws
            // otherwise. The custom tip card shows only when that feature is on.
            if (!activity.featuresResponse?.customTip!!) {
                holder.card_viewCustomTip.visibility = View.GONE
            } else {
                holder.card_viewCustomTip.visibility = View.VISIBLE

            }
            // tipType 5 marks a tip entered through the custom dialog. The custom card is tinted
            // grey while such a tip is the selected one, and white otherwise.
            if (activity.cartSaveTempHoldersGlobal.tipResponseItem != null && activity.cartSaveTempHoldersGlobal.tipResponseItem.tipType == 5) {
                holder.card_viewCustomTip.setCardBackgroundColor(
                    activity.resources.getColor(
                        R.color.colorGreyLight
                    )
                )
            } else {
                holder.card_viewCustomTip.setCardBackgroundColor(
                    activity.resources.getColor(
                        R.color.colorWhite
                    )
                )
            }

            // Each tap builds a new non-cancelable dialog, so it closes only through Submit with a
            // valid entry or through Cancel.
            holder.card_viewCustomTip.setOnClickListener {
                val dialog = Dialog(activity)
                dialog.setContentView(R.layout.custom_tip_dialog)
                dialog.setCancelable(false)
                var isPercentage = false
                val btnSubmit = dialog.findViewById<Button>(R.id.bt_submit)
                val tipInput = dialog.findViewById<EditText>(R.id.editTextTextPersonName)
                tipInput.setFilters(arrayOf(DecimalDigitsInputFilter()))
                val tvCustomTip = dialog.findViewById<TextView>(R.id.textView)

                // A features tipType of 1 makes the custom entry a percentage of the subtotal.
                // Otherwise the entry is a plain amount.
                if (activity.featuresResponse?.tipType == 1) {
                    isPercentage = true
                    tvCustomTip.text = "Custom Tip (Max to 99.99%)"
                }


                tipInput.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {

                    }

                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                    }

                    // Flags any entry above 99.99 in both modes; only the message wording differs.
                    // The error clears as soon as the text is empty or back within range.
                    override fun afterTextChanged(s: Editable) {
                        if (s.toString().length > 0 && s.toString()
                                .toDouble() > 99.99
                        ) {
                            if (isPercentage) {
                                tipInput.error = "Invalid tip amount (99.99%)"
                            } else {
                                tipInput.error = "Invalid tip amount (99.99)"
                            }

                        } else {
                            tipInput.error = null
                        }
                    }

                })
                // The gift card and voucher state is cleared at the start of every Submit tap,
                // before the entry is checked. An empty or too large entry therefore still drops
                // an applied gift card, and only the toast tells the user.
                btnSubmit.setOnClickListener {
                    if (activity.cartSaveTempHoldersGlobal.isVoucherApplied) {
                        Toast.makeText(activity, "Giftcard Removed", Toast.LENGTH_SHORT).show()
                    }
                    activity.cartSaveTempHoldersGlobal.isGiftCardApplied = false
                    activity.cartSaveTempHoldersGlobal.isVoucherApplied = false
                    activity.cartSaveTempHoldersGlobal.voucherResponseItem = null

                    val tipText = tipInput.text.toString()
                    if (tipText.length == 0) {
                        Toast.makeText(
                            activity,
                            "Please Enter Tip Amount",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else if (tipText.toDouble() > 99.99) {
                        // the field already shows the error set by the text watcher
                    } else {

                        // A percentage tip is stored already converted to an amount of the current
                        // subtotal, with the percentage kept only in displayText. An entry of 15
                        // reads "Tip Amount (15%)". The stored item has id 0, while the
                        // fixed-amount branch uses id -1.
                        if (isPercentage) {
                            activity.cartSaveTempHoldersGlobal.tipResponseItem = TipResponseItem(
                                0, false,
                                tipAmount = CommonUtils.decimalFormatFromSting(
                                    CommonUtils.getPercentageOfValue(
                                        checkoutFragment.getSubTotal(),
                                        tipText.toDouble()
                                    ).toString()
                                ).toDouble(),
                                tipType = 5, displayText = "Tip Amount ($tipText%)"
                            )
                        } else {
                            activity.cartSaveTempHoldersGlobal.tipResponseItem = TipResponseItem(
                                -1, false,
                                tipAmount = tipText.toDouble(),
                                tipType = 5, displayText = "Tip Amount ($tipText)"
                            )
                        }
                        // Rebinding every row makes the tip card, discount, tax and total rows
                        // pick up the new tip. manageGoToCart then recomputes the payable total.
                        notifyDataSetChanged()
                        dialog.dismiss()
                        checkoutFragment.manageGoToCart()
                    }


                }

                dialog.findViewById<Button>(R.id.bt_cancel).setOnClickListener {
                    dialog.dismiss()

                }


                dialog.show()


            }
            // Clearing the tip also drops any gift card or voucher, the same way a new custom tip
            // does. The toast only appears when a voucher was applied.
            holder.txtTipClear.setOnClickListener {
                if (activity.cartSaveTempHoldersGlobal.isVoucherApplied) {
                    Toast.makeText(activity, "Giftcard Removed", Toast.LENGTH_SHORT).show()
                }
                activity.cartSaveTempHoldersGlobal.tipResponseItem = null
                activity.cartSaveTempHoldersGlobal.isGiftCardApplied = false
                activity.cartSaveTempHoldersGlobal.isVoucherApplied = false
                activity.cartSaveTempHoldersGlobal.voucherResponseItem = null
                notifyDataSetChanged()
                checkoutFragment.manageGoToCart()
            }
            // Shows the selected tip. Items with tipType 1 hold a percentage and are converted
            // against the current subtotal. Every other type shows tipAmount as stored. Custom
            // percentage tips have tipType 5 and were converted on submit, so they show their
            // stored amount.
            holder.et_note.setHint(activity.currency + "0.00")
            if (activity.cartSaveTempHoldersGlobal.tipResponseItem != null) {
                holder.et_note.setText(
                    if (activity.cartSaveTempHoldersGlobal.tipResponseItem.tipType == 1) (activity.currency + CommonUtils.decimalFormatFromSting(
                        CommonUtils.getPercentageOfValue(
                            checkoutFragment.getSubTotal(),
                            activity.cartSaveTempHoldersGlobal.tipResponseItem.tipAmount
                        ).toString()
                    )) else (activity.currency + activity.cartSaveTempHoldersGlobal.tipResponseItem.tipAmount)
                )
            } else {
                holder.et_note.setText("")
            }
        } else if (holder is ViewHolderConfirmMenuItems) {
            // The cart lines are rebuilt from activity.cartSaveTempList on every bind. Each entry
            // is wrapped as a CartViewHelper of type 2 for ConfrimMenuItemAdapter.
            CommonUtils().setRecyclerView(holder.rv_menu_confirm, activity)
            val menuItems = ArrayList<CartViewHelper>()
            for (i in 0 until activity.cartSaveTempList.size) {
                val cartItem = activity.cartSaveTempList[i]
                menuItems.add(CartViewHelper(2, cartItem))
            }
            holder.rv_menu_confirm.adapter = ConfrimMenuItemAdapter(menuItems, activity)
        } else if (holder is ViewHolderConfirmSubtotal) {
            Log.i("393", checkoutFragment.getSubTotal().toString())
            // Subtotal comes straight from checkoutFragment.getSubTotal, formatted and prefixed
            // with the activity's currency.
            holder.txtSubTotalPrice.text = activity.currency +
                    CommonUtils.decimalFormatFromSting(
                        checkoutFragment.getSubTotal().toString()
                    )
        } else if (holder is ViewHolderDiscount) {

            // Coupon amount, reward discount and the coupon itself are read fresh on each bind, so
            // this row always follows the latest shared cart state.
            val subTotal = checkoutFragment.getSubTotal()
            val amount = checkoutFragment.getApplyCouponAmount()
            Log.i("checkout---420", amount.toString())
            Log.i("checkout---421", subTotal.toString())
            val couponResponseItem = activity.cartSaveTempHoldersGlobal.couponResponseItem
            val rewardPointDiscount = checkoutFragment.getRewardPointDiscount()

            // discountMode 2 labels the line as a free-item coupon and appends the coupon title in
            // brackets. Every other mode uses the plain coupon discount label.
            if (couponResponseItem != null && couponResponseItem.discountMode == 2) {
                holder.txtCouponDiscountText.text =
                    checkoutFragment.context?.getString(R.string.coupon_discount_free) + " (" + couponResponseItem.couponTitle + ")"
            } else {
                holder.txtCouponDiscountText.text =
                    checkoutFragment.context?.getString(R.string.coupon_discount)
            }
            // The coupon amount is shown by absolute value, so -5.0 and 5.0 display the same
            // figure.
            holder.txtCouponDiscount.text =
                activity.currency + CommonUtils.decimalFormatFromSting(
                    Math.abs(amount).toString()
                )
            Log.i("checkout--445", activity.currency + CommonUtils.decimalFormatFromSting(
                Math.abs(amount).toString()
            ))
            // Without a coupon item the coupon line is hidden, whatever the amount.
            if (couponResponseItem == null) {
                holder.layCoupon.visibility = View.GONE
            } else {
                if ((activity.currency +CommonUtils.decimalFormatFromSting(Math.abs(amount).toString())).toString().equals("$0.00")){
                    Log.i("checkout----466", "441")
                    if (activity.cartSaveTempHoldersGlobal.isGiftCardApplied && activity.cartSaveTempHoldersGlobal.isCouponApplied){
                        holder.layCoupon.visibility = View.VISIBLE
                        Log.i("checkout-----471", "445")

                    }else{
                        holder.layCoupon.visibility = View.GONE
                    }

                }else{
                    holder.layCoupon.visibility=View.VISIBLE
                    holder.txtCouponDiscount.text= activity.currency +CommonUtils.decimalFormatFromSting(Math.abs(amount).toString())
                    Log.i("checkout---463",amount.toString())
                }
            }

            // The reward point line appears only when the reward discount is not exactly 0.0.
            if (rewardPointDiscount == 0.0) {
                holder.ll_cpd.visibility = View.GONE
            } else {
                holder.ll_cpd.visibility = View.VISIBLE
            }
            holder.txtRewardDiscount.text =
                activity.currency + CommonUtils.decimalFormatFromSting(
                    rewardPointDiscount.toString()
                )
            // Total after discounts is subtotal - coupon - reward with the coupon amount taken as
            // signed. For example 50 - 5 - 2 gives 43.
            holder.txtDiscountTotat.text = activity.currency + CommonUtils.decimalFormatFromSting(
                (subTotal - amount - rewardPointDiscount).toString()
            )
            Log.i("checkout---502", subTotal.toString())
            Log.i("checkout---503", amount.toString())
            Log.i("checkout---504", rewardPointDiscount.toString())
            // For outlets with reward points, the credit note is a percentage of the
            // after-discount amount at rewardPointPerDollar. It is shown only when user details
            // are stored in shared preferences; otherwise the text is blank.
            if (activity.resturantData_.isRewardPoints) {
                val percentage = CommonUtils.getPercentageOfValue(
                    checkoutFragment.getAfterDiscountAmount(),
                    activity.resturantData_.rewardPointPerDollar.toDouble()
                )
                if (SharedPrefUtils().getStringData(
                        checkoutFragment.requireContext(),
                        PrefKeys.key_UserDetails
                    ) == null
                ) {
                    holder.tv_order_cradit.text = ""
                } else {
                    holder.tv_order_cradit.text =
                        "${activity.getString(R.string.this_order_will_credit_your_account)} ${activity.currency}${CommonUtils.decimalFormatFromSting(percentage.toString())} ${
                            activity.getString(R.string.reward_points_worth)
                        }"
                }
            } else {
                holder.tv_order_cradit.text = ""
            }
            // Only the visibility of the gift line depends on isGiftCardApplied. Both branches
            // capture the same two views, so later hide calls and amountChange always have a
            // target.
            if (activity.cartSaveTempHoldersGlobal.isGiftCardApplied){
                Log.i(Tag,"479")
                Log.i("checkout----539", "519")
                holder.giftlayout.visibility=View.VISIBLE
                giftLine=holder.giftlayout
                giftAmountText=holder.giftamounttxt
            }else{
                Log.i(Tag,"482")
                Log.i("checkout----546", "524")
                giftLine=holder.giftlayout
                giftAmountText=holder.giftamounttxt
                holder.giftlayout.visibility=View.GONE
            }


        } else if (holder is ViewHolderConfirmDeliveryCharges) {
            // Delivery orders show the delivery label, address and charges. Pickup orders blank
            // the texts and hide both lines.
            if (activity.isDeliver) {
                holder.txtOrderType.text = checkoutFragment.getString(R.string.delivery)
                val charges = activity.deliveryCharges
                if (charges == 0.0) {
                    holder.layDeliveryAddress.visibility = View.GONE
                    holder.txtDeliveryCharge.text = activity.currency +
                            CommonUtils.decimalFormatFromSting(
                                charges.toString()
                            )
                } else {
                    holder.layDeliveryAddress.visibility = View.VISIBLE
                    holder.txtDeliveryCharge.text =
                        activity.currency + CommonUtils.decimalFormatFromSting(
                            charges.toString()
                        )
                }

                // For delivery the address line ends up visible whatever the charges are. The
                // charges line shows only for charges above zero, so free delivery lists no
                // charge.
                holder.txtDeliveryAddress.text = activity.deliveryAddress
                holder.layDeliveryAddress.visibility = View.VISIBLE
                if (charges > 0.0){
                    holder.layDeliveryCharges.visibility = View.VISIBLE
                }else{
                    holder.layDeliveryCharges.visibility = View.GONE
                }

            } else {
                holder.txtOrderType.text = checkoutFragment.getString(R.string.pickup)
                holder.txtDeliveryCharge.text = ""
                holder.txtDeliveryAddress.text = ""
                holder.layDeliveryAddress.visibility = View.GONE
                holder.layDeliveryCharges.visibility = View.GONE

            }
        } else if (holder is ViewHolderTaxDetails) {
            // Builds the tax breakdown fresh on each bind and hands it to CheckoutTaxAdapter.
            holder.txtTitle.text = "Tax Details"
            CommonUtils().setRecyclerView(
                holder.rv_tax,
                activity
            )
            val taxRows = ArrayList<Taxe>()


            // When free delivery is on but the cart after discount is below its minimum, the
            // delivery charge is listed first among the tax rows. For example, a minimum of 30
            // with a cart of 25 adds it. distancConditioneResponse and its result must be non-null
            // for delivery orders here.
            if(activity.isDeliver){
                if (activity.distancConditioneResponse?.result?.isFreeDelivery!!){
                    if(activity.distancConditioneResponse?.result?.minAmountForFreeDelivery!! >activity.cartSaveTempHoldersGlobal.cartAmountAfterDiscount){
                        taxRows.add(
                            Taxe(
                                "Delivery Charges",
                                (CommonUtils.decimalFormatFromSting(activity.distancConditioneResponse?.result?.deliveryCharges.toString()).toDouble()),
                                ""
                            )
                        )
                    }
                }
            }


            // Each tax becomes a row labelled with its key and rate. Whole rates drop the
            // decimals, so 8.0 reads "8%" and 8.25 reads "8.25%". For delivery the tax base adds
            // the delivery charges to subtotal - coupon - reward, for example 50 - 5 - 0 + 4 = 49.
            if (activity.isDeliver) {
                Log.i("check-614", "true")
                for (i in 0 until activity.taxList!!.taxes!!.size) {
                    val taxe = activity.taxList!!.taxes!![i]
                    taxRows.add(
                        Taxe(
                            taxe!!.key + " (" +
                                    (if (taxe.value == Math.rint(taxe.value)) Math.round(taxe.value)
                                    else taxe.value) + "%)",
                            CommonUtils.getPercentageOfValue(
                                checkoutFragment.getSubTotal() - checkoutFragment.getApplyCouponAmount() - checkoutFragment.getRewardPointDiscount() + activity.distancConditioneResponse?.result?.deliveryCharges!!,
                                taxe.value
                            ), ""
                        )
                    )
                }

            } else {
                Log.i("check-645", "false")
                // Pickup taxes use the same labels but leave delivery charges out of the base. The
                // same cart taxes 45 instead of 49.
                for (i in 0 until activity.taxList!!.taxes!!.size) {
                    val taxe = activity.taxList!!.taxes!![i]
                    taxRows.add(
                        Taxe(
                            taxe!!.key + " (" +
                                    (if (taxe.value == Math.rint(taxe.value)) Math.round(taxe.value)
                                    else taxe.value) + "%)",
                            CommonUtils.getPercentageOfValue(
                                checkoutFragment.getSubTotal() - checkoutFragment.getApplyCouponAmount() - checkoutFragment.getRewardPointDiscount(),
                                taxe.value
                            ), ""
                        )
                    )
                }
            }
            Log.i("check-678", taxRows.toString())
            holder.rv_tax.adapter = CheckoutTaxAdapter(taxRows, null, activity)
        } else if (holder is ViewHolderFeeDetails) {
            CommonUtils().setRecyclerView(holder.rv_fee, activity)
            val fees = ArrayList<Any>()

            // Fee rows of calculation types 1, 2 and 3 are merged into one list. It is sorted with
            // FeeSortComparator only when there is more than one row.
            for (type in 1..3) {
                fees.addAll(checkoutFragment.getFeeListCalculationType(type))
            }

            if (fees.size > 1) {
                fees.sortWith(FeeSortComparator())
            }

            holder.rv_fee.adapter = CheckoutFeeAdapter(
                fees,
                checkoutFragment.context,
                activity
            )
            holder.txtTitle.text = "Fee Details"

            // The fee card is hidden when no type returns any fee.
            if (fees.size > 0) {
                holder.ll_parent.visibility = View.VISIBLE
            } else {
                holder.ll_parent.visibility = View.GONE
            }

        } else if (holder is ViewHolderTotalPay) {
            // While a voucher is applied the total shows totalAmount from the last redemption,
            // with two decimals. Otherwise it shows whatever manageGoToCart returns.
            holder.txtTitle.text = "To Pay"
               if (activity.cartSaveTempHoldersGlobal.isVoucherApplied) {
                   val decimalFormat: NumberFormat = DecimalFormat("0.00")
                   holder!!.txtSubTotalPrice.text = activity.currency + decimalFormat.format(
                       totalAmount
                   )
                   Log.i("675",totalAmount.toString())
                }else{
                   Log.i("GiftCardCode--685", checkoutFragment.manageGoToCart().toString())
                   holder!!.txtSubTotalPrice.text=activity.currency+checkoutFragment!!.manageGoToCart()

               }
            val featuresResponse: FeaturesResponse? = activity.featuresResponse

            // Gift cards are offered only for online payment and only when the features enable
            // them. In every other case the gift card state is cleared and the discount row's gift
            // line is hidden.
            if (!isPayLater && featuresResponse != null && featuresResponse.giftcard) {
                Log.i("ChecckoutAdpter", "699")
                Log.i(Tag, "627")
                holder.giftcardlayout.visibility = View.VISIBLE
                holder.giftcardlayout.requestFocus()


            } else {
                Log.i("ChecckoutAdpter", "702")
                 activity.cartSaveTempHoldersGlobal.isGiftCardApplied = activity.cartSaveTempHoldersGlobal.isVoucherApplied
                activity.cartSaveTempHoldersGlobal.isGiftCardApplied = false
                activity.cartSaveTempHoldersGlobal.isVoucherApplied = false
                activity.cartSaveTempHoldersGlobal.voucherResponseItem = null

                // giftLine is assigned when the discount row binds, so this line relies on that row
                // having bound first.
                giftLine.visibility=View.GONE
                holder.txtSubTotalPrice.text = activity.currency + checkoutFragment.manageGoToCart()

            }
            // Opening the gift card sheet reads the payable total once. All later checks in the
            // sheet compare against that snapshot, even if the cart changes while the sheet is
            // open.
            holder.txtapplygift.setOnClickListener {

                val viewdialog = activity.layoutInflater.inflate(R.layout.giftcustom_layout, null)
                bottomSheetDialog.setContentView(viewdialog)
                bottomSheetDialog.window!!.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                )
                val cardNumberInput = viewdialog.findViewById<View>(R.id.giftnovalidate) as EditText
                val redeemAmountInput = viewdialog.findViewById<View>(R.id.edittextpay1) as EditText
                val checkBalanceButton = viewdialog.findViewById<View>(R.id.checkhit) as Button
                val cardNumberError = viewdialog.findViewById<View>(R.id.errormassage) as TextView
                val balance = viewdialog.findViewById<View>(R.id.baltxt) as TextView
                val amountError = viewdialog.findViewById<View>(R.id.error_amount1) as TextView
                val redeemAmountLabel = viewdialog.findViewById<View>(R.id.amtredeem) as TextView
                val balanceLabel = viewdialog.findViewById<View>(R.id.blntxt) as TextView
                val redeemButton = viewdialog.findViewById<View>(R.id.giftcardbtn1) as Button
                val ly_layout = viewdialog.findViewById<View>(R.id.ly_layout) as LinearLayout
                val closeButton = viewdialog.findViewById<View>(R.id.cancel_giftcard) as ImageView
                // The redeem field, its label and its error stay hidden until a balance check
                // succeeds.
                redeemAmountInput.setVisibility(View.GONE)
                redeemAmountLabel.setVisibility(View.GONE)
                amountError.setVisibility(View.GONE)
                val amount = checkoutFragment.manageGoToCart().toString()
                Log.i("Amountt4", amount)
                // The total from manageGoToCart is parsed as a Double here. A string that does not
                // parse throws before the sheet is shown.
                totalAtSheetOpen = amount.toDouble()

                // Writes the full payable total into the redeem field as its default value. The
                // later toInt parse only feeds a log. For a total such as 42.5 it throws
                // NumberFormatException, which is caught after the field has already been filled.
                fun prefillRedeemAmount() {
                    try {
                        totalAtSheetOpen = amount.toDouble()
                        Log.i("Amountt1223", totalAtSheetOpen.toString())
                        prefilledTotal = totalAtSheetOpen
                        redeemAmountInput.setText(prefilledTotal.toString())
                        val result = amount.toInt()
                        Log.i("Amountt1222", result.toString())
                    } catch (e: NumberFormatException) {
                        Log.i("Amountt233", e.message.toString())
                    }

                }


                // This wires the balance check to checkBalanceButton. Each tap starts a new observation of
                // getgiftcardBalance on the fragment's view lifecycle.
                fun setupBalanceCheck() {

                    checkBalanceButton.setOnClickListener() {
                        // The request carries the outlet id, which must be non-null, and the card
                        // number exactly as typed.
                        viewModel.getgiftcardBalance(
                            GiftBalanceRequest(
                                activity.outletListDataItem?.id!!,
                                cardNumberInput.text.toString()
                            )
                        )
                            .observe(checkoutFragment.viewLifecycleOwner, Observer {
                                it?.let { resource ->
                                    when (resource.status) {
                                        com.lorsara.api.utils.Status.SUCCESS -> {
                                            activity.findViewById<GeometricProgressView>(R.id.waiting_bar)
                                                ?.setVisibility(
                                                    View.GONE
                                                )
                                            activity.findViewById<View?>(R.id.view_bg)?.visibility =
                                                View.GONE
                                            // A response flagged with errors shows its first
                                            // message and hides the redeem controls. The values
                                            // stored by an earlier successful check stay as they
                                            // were.
                                            if (resource.data?.hasErrors!!) {
                                                Toast.makeText(
                                                    activity,
                                                    resource.data!!.errors[0], Toast.LENGTH_SHORT
                                                ).show()
                                                redeemButton.setVisibility(View.GONE)
                                                ly_layout.setVisibility(View.GONE)
                                                redeemAmountInput.setVisibility(View.GONE)
                                                redeemAmountLabel.setVisibility(View.GONE)
                                            } else {
                                                code =
                                                    resource.data!!.result.productCode
                                                redeemId =
                                                    resource.data!!.result.id

                                                Log.i(
                                                    "alexsmith",
                                                    resource.data!!.result.amount.toString())
                                                Log.i(
                                                    "alexsmith--",
                                                    resource.data!!.result.productAmount.toString())
                                                Log.i(
                                                    "alexsmith-----",
                                                    resource.data!!.result.amount.toString())
                                                // Balance, product code and id are kept in adapter
                                                // fields, because the redeem tap runs later and
                                                // reads them from there.
                                                giftCardBalance =
                                                    resource.data!!.result.amount
                                                Log.i("Checkbalance", giftCardBalance.toString())
                                                giftCardCode =
                                                    resource.data!!.result.productCode
                                                // Redeeming requires a balance strictly above the
                                                // total at opening. With a total of 42, a balance of
                                                // 50 shows the redeem controls, while a balance of
                                                // exactly 42 gives "Insufficient Balance".
                                                if (giftCardBalance > prefilledTotal) {
                                                    redeemButton.setEnabled(true)
                                                    Log.i("checkoutAdpter", "907")
                                                    redeemButton.setVisibility(View.VISIBLE)
                                                    ly_layout.setVisibility(View.VISIBLE)
                                                    redeemAmountInput.setVisibility(View.VISIBLE)
                                                    redeemAmountLabel.setVisibility(View.VISIBLE)
                                                } else {
                                                    redeemButton.setEnabled(false)
                                                    Log.i("checkoutAdpter", "915")
                                                    redeemButton.setVisibility(View.GONE)
                                                    ly_layout.setVisibility(View.GONE)
                                                    redeemAmountInput.setVisibility(View.GONE)
                                                    redeemAmountLabel.setVisibility(View.GONE)
                                                    Toast.makeText(
                                                        activity,
                                                        "Insufficient Balance",
                                                        Toast.LENGTH_SHORT
                                                    )
                                                        .show()
                                                }

                                                redeemButton.setBackgroundColor(
                                                    redeemButton.context.resources.getColor(
                                                        R.color.colorAccent
                                                    )
                                                )
                                                balanceLabel.setVisibility(View.VISIBLE)
                                                balance.setText(
                                                    activity.currency + resource.data!!.result.amount.toString()
                                                )
                                                Log.i(
                                                    "GiftCardCode", resource.data!!.result.id.toString())
                                                // Each successful check adds another watcher to the
                                                // redeem field. Every one of them reads the current
                                                // adapter fields, so they all reach the same result.
                                                redeemAmountInput.addTextChangedListener(object : TextWatcher {
                                                    override fun beforeTextChanged(
                                                        p0: CharSequence?,
                                                        p1: Int,
                                                        p2: Int,
                                                        p3: Int
                                                    ) {
                                                    }

                                                    override fun onTextChanged(
                                                        p0: CharSequence?,
                                                        p1: Int,
                                                        p2: Int,
                                                        p3: Int
                                                    ) {
                                                    }

                                                    // With a balance of 50 and a total of 42, an entry
                                                    // of 45 breaks the total bound and shows the error.
                                                    // An entry of 30 enables the button.
                                                    override fun afterTextChanged(p0: Editable?) {
                                                        redeemAmountText = p0.toString()
                                                        // The redeem amount must be non-empty, must not be
                                                        // "0" and must exceed neither the checked balance
                                                        // nor the total to pay. Otherwise the pay button is
                                                        // disabled and the amount error is shown.
                                                        if (redeemAmountText.isEmpty() || redeemAmountText.toDouble() > giftCardBalance || redeemAmountText.toDouble() > totalAtSheetOpen || redeemAmountText == "0") {
                                                            amountError.setVisibility(View.VISIBLE)
                                                            redeemButton.setEnabled(false)
                                                            redeemButton.setBackgroundColor(
                                                                redeemButton.context.resources.getColor(
                                                                    R.color.colorAccent
                                                                )
                                                            )
                                                        } else {
                                                            amountError.setVisibility(View.GONE)
                                                            redeemButton.setEnabled(true)
                                                            redeemButton.setBackgroundColor(
                                                                redeemButton.context.resources.getColor(
                                                                    R.color.colorAccentfordialog
                                                                )
                                                            )

                                                        }

                                                    }
                                                })

                                            }

                                        }
                                        // On error only the activity-wide progress is hidden. The
                                        // sheet keeps whatever the last check showed.
                                        com.lorsara.api.utils.Status.ERROR -> {
                                            activity.findViewById<GeometricProgressView>(R.id.waiting_bar)
                                                ?.setVisibility(
                                                    View.GONE
                                                )
                                            activity?.findViewById<View?>(R.id.view_bg)?.visibility =
                                                View.GONE
                                        }
                                        // While loading, the activity's progress bar and dim
                                        // backdrop cover the screen. The SUCCESS and ERROR
                                        // branches hide them again.
                                        com.lorsara.api.utils.Status.LOADING -> {
                                            activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)
                                                ?.setVisibility(
                                                    View.VISIBLE
                                                )
                                            activity?.findViewById<View?>(R.id.view_bg)?.visibility =
                                                View.VISIBLE
                                        }
                                        else -> {
                                            Log.i(
                                                "erorr625", "" + resource.message
                                            )


                                        }
                                    }
                                }
                            })
                    }
                }

                // GiftAmountTextWatcher watches the card number field and receives the close
                // button, error text, check button and redeem button along with it.
                cardNumberInput.addTextChangedListener(
                    GiftAmountTextWatcher(
                        closeButton,
                        cardNumberInput,
                        cardNumberError,
                        checkBalanceButton,
                        redeemButton
                    )
                )

                // The prefill has to run before the check is wired, because a successful check
                // compares the balance with prefilledTotal, which is set only here.
                prefillRedeemAmount()
                setupBalanceCheck()

                // Redeeming marks the gift card applied and swaps the entry layout for the
                // applied-card layout. It shows the new total and the remaining balance. With a
                // total of 42, a balance of 50 and 20 redeemed, it shows 22.00 to pay and 30.00
                // left.
                redeemButton.setOnClickListener() {
                    activity.cartSaveTempHoldersGlobal.isGiftCardApplied = true
                    holder.removeimg1.visibility=View.VISIBLE
                    holder.coupon_layout.visibility = View.VISIBLE
                    holder.giftcardlayout.visibility = View.GONE
                    Log.i("adpter", "970")
                    holder.coupon_no.text = giftCardCode
                    buttonClicked = true
                    Log.i("alex123", buttonClicked.toString())
                    redeemAmountText = redeemAmountInput.text.toString()
                    // The redeem amount is parsed again from the field on tap. The button is
                    // enabled only after the watcher accepted the text, so this parse sees a value
                    // that passed the checks.
                    redeemAmount = redeemAmountText.toDouble()
                    totalAmount = (totalAtSheetOpen - redeemAmount)
                    remainingBalance = (giftCardBalance - redeemAmount)
                    Log.i("checkoutAdpter", "1090")
                    val decimalFormat: NumberFormat = DecimalFormat("0.00")
                    holder.txtSubTotalPrice.text = activity.currency + decimalFormat.format(
                        totalAmount
                    )
                    // The voucher item carries the card id, the redeemed amount and the card code.
                    // Every other field is empty or zero.
                    activity.cartSaveTempHoldersGlobal.voucherResponseItem = CouponResponseItem(
                        "", "", "", 0, 1, redeemId, 0, "", "", "", redeemAmount,
                        giftCardCode, "", 0, false, 0, "", 0, "", 0, false, 0, 0, 0
                    )

                    // amountChange gets the amount, product code, card id, new total and the
                    // discount row's gift views. This relies on the DISCOUNT row having bound
                    // before any redeem tap.
                    amountChange.onAmountChange(redeemAmount, code, redeemId, totalAmount, true, giftLine,giftAmountText)
                    Toast.makeText(activity, "Giftcard redeem successfully!!", Toast.LENGTH_SHORT)
                        .show()
                    Log.i("checkoutAdpter", remainingBalance.toString())
                    holder.remain_amunt.text = activity.currency+decimalFormat.format(
                        remainingBalance
                    )

                    holder.coupon_layout.requestFocus()
                    bottomSheetDialog.dismiss()
                    Log.i("alexsmith-----", "code:***")
                    Log.i("alexsmith-----", "redeemId:" + redeemId)
                    Log.i("alexsmith-----", "couponcode:***")
                    Log.i("alexsmith-----", "checkblc_int:" + giftCardBalance)
                    Log.i("alexsmith-----", "checkblc_int:" + gift_amount)
                    Log.i("alexsmith-----", "vccouponCode:***")
                    Log.i("alexsmith-----", "vccouponCode:***")
                    Log.i("alexsmith-----", "gift_amount:" + activity.cartSaveTempHoldersGlobal.voucherResponseItem.amount)

                }
                // Closing the sheet only dismisses it. Balance, code and prefill values from this
                // opening remain in the adapter fields.
                closeButton.setOnClickListener() {
                    Toast.makeText(activity, "Cancel", Toast.LENGTH_SHORT).show()
                    bottomSheetDialog.dismiss()
                }
                // Tapping outside does not dismiss the sheet, so it closes through the close
                // button or after a redemption.
                bottomSheetDialog.show()
                bottomSheetDialog.setCanceledOnTouchOutside(false)

            }
            // Removing the gift card clears the voucher and both flags and hides the discount
            // row's gift line. The total is restored from manageGoToCart and the gift card entry
            // is shown again.
            holder.removeimg1.setOnClickListener {
                activity.cartSaveTempHoldersGlobal.voucherResponseItem = null
                Log.i("checkoutAdpter","1161")
                giftLine.visibility=View.GONE
                Log.i("checkoutAdpter","1172")
                activity.cartSaveTempHoldersGlobal.isGiftCardApplied = false
                activity.cartSaveTempHoldersGlobal.isVoucherApplied = false
                activity.cartSaveTempHoldersGlobal.voucherResponseItem= null
                holder.txtSubTotalPrice.text=activity.currency+checkoutFragment.manageGoToCart()
                Toast.makeText(activity, "Gift Card Removed!!", Toast.LENGTH_SHORT).show()
                holder.removeimg.visibility=View.GONE
                holder!!.giftcardlayout.visibility=View.VISIBLE
                Log.i(Tag, "1022")
                holder!!.coupon_layout.visibility=View.GONE

            }

            // Visibility follows the shared flag on each bind. An applied card shows its summary;
            // otherwise the entry appears only for online payment with gift cards enabled.
            if (activity.cartSaveTempHoldersGlobal.isGiftCardApplied ) {
                Log.i(Tag, "1030")
                holder.coupon_layout.visibility=View.VISIBLE
                holder.giftcardlayout.visibility=View.GONE
            }else{
                Log.i(Tag, "1034")
                holder.coupon_layout.visibility=View.GONE
                if (!isPayLater) {
                    val featuresResponse: FeaturesResponse? = activity.featuresResponse
                    if (featuresResponse != null && featuresResponse.giftcard) {
                        holder.giftcardlayout.visibility=View.VISIBLE
                    }else{
                        holder.giftcardlayout.visibility=View.GONE
                    }
                }else{
                    holder.giftcardlayout.visibility=View.GONE
                }
            }

            // Both ViewModels come from activity-scoped providers, so repeated binds return the
            // same instances. The factory is built on every call, but it is used only when no
            // instance exists yet.
            setupViewGModels()
            setupViewRedeemModels()
            val orderNote = activity.featuresResponse?.orderNote

            // orderNote comes from featuresResponse through !!, so features must be loaded before
            // this row binds.
            if (orderNote!!) {
                holder.ll_order_note.visibility = View.VISIBLE
            } else {
                holder.ll_order_note.visibility = View.GONE
            }
            // The note field is restored from checkoutFragment.specialNote. Each edit is copied
            // straight back, so the note outlives row recycling.
            holder.ed_note_order.setText(checkoutFragment.specialNote)
            holder.ed_note_order.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    checkoutFragment.specialNote = p0.toString()
                }

                override fun afterTextChanged(p0: Editable?) {

                }

            })

        } else if (holder is SelectPaymentOptions) {
            // The radio group mirrors isPayLater. A change flips the flag rather than reading
            // checkedId, then rebinds everything, which shows or hides the gift card entry in the
            // TOTAL_PAY row.
            if (isPayLater) {
                holder.radioGroupPayOptions.check(R.id.radioButtonPayLater)
            } else {
                holder.radioGroupPayOptions.check(R.id.radioButtonPayOnline)
            }
            holder.radioGroupPayOptions.setOnCheckedChangeListener { group, checkedId ->
                isPayLater = !isPayLater
                notifyDataSetChanged()
            }
        } else if (holder is ViewHolderApplyCoupon) {
            // An applied coupon is shown as a locked, read-only code with the cancel button.
            // couponResponseItem must be set whenever isCouponApplied is true.
            if (activity.cartSaveTempHoldersGlobal.isCouponApplied) {
                holder.layCouponApplied.visibility = View.VISIBLE
                holder.txtApplyCoupon.visibility = View.GONE
                val couponcode=activity.cartSaveTempHoldersGlobal.couponResponseItem.couponCode
                holder.edttxt_coupon.setText(couponcode)
                holder.edttxt_coupon.setEnabled(false)
                holder.edttxt_coupon.setClickable(false)
                // An empty code turns the field red, shows the validation message and hides
                // cancel. Otherwise the normal background and the cancel button appear.
                if (holder.edttxt_coupon.text.toString().length == 0) {
                    holder.edttxt_coupon.setBackgroundResource(R.drawable.edittextred_layout)
                    holder.validationmassage.visibility = View.VISIBLE
                    holder.btncancle.visibility = View.GONE
                    holder.applycouponbtn.setBackgroundColor(
                        holder.applycouponbtn.resources.getColor(
                            R.color.colorAccent
                        )
                    )
                } else {
                    holder.edttxt_coupon.setBackgroundResource(R.drawable.edittext_layout)
                    holder.validationmassage.visibility = View.GONE
                    holder.btncancle.visibility = View.VISIBLE
                    holder.applycouponbtn.setBackgroundColor(
                        holder.applycouponbtn.resources.getColor(
                            R.color.colorAccentfordialog
                        )
                    )
                }
            } else {
                // With no coupon applied the field is cleared and the applied panel hidden, so
                // text from a previous coupon does not linger.
                holder.edttxt_coupon.setText("")
                holder.layCouponApplied.visibility = View.GONE
                holder.txtApplyCoupon.visibility = View.VISIBLE
            }


            // CheckoutAdapterCouponTextWatcher receives the whole holder, so it can act on any of
            // the coupon row's views.
            holder.edttxt_coupon.addTextChangedListener(CheckoutAdapterCouponTextWatcher(holder))
            // Sends the typed code with the stored mobile number and email to the coupon service.
            // The field stays disabled while the request runs, and the result is checked against
            // the after-discount total before the coupon is accepted.
            fun applyCouponCode() {
                val sharedPreferences = checkoutFragment.requireContext().getSharedPreferences(
                    "my_preferences",
                    Context.MODE_PRIVATE
                )
                // Missing preferences fall back to empty strings, so the request is still sent
                // without contact details.
                val userMobile = sharedPreferences.getString("user_mobile", "")
                val userEmail = sharedPreferences.getString("user_email", "")
                checkoutFragment.getAfterDiscountAmount()
                holder.edttxt_coupon.setEnabled(false)
                holder.edttxt_coupon.setClickable(false)
                val requestCoupon = CouponsRequest(
                    activity.outletListDataItem?.id!!,
                    holder.edttxt_coupon.text.toString(),
                    userMobile.toString(),
                    userEmail.toString()
                )

                couponsViewModel = ViewModelProviders.of(
                    activity,
                    ViewModelFactory(ApiHelper(RetrofitBuilder.getApiService(activity)))
                ).get(AppyCouponsViewModel::class.java)
                // A new observer is added on each apply tap and lives as long as the fragment's
                // view.
                couponsViewModel?.getCoupons(requestCoupon)?.observe(checkoutFragment.viewLifecycleOwner,
                    Observer {
                        it?.let { resource ->
                            when (resource.status) {
                                com.lorsara.api.utils.Status.SUCCESS -> {
                                    Log.i("CheckoutAdapter-1527", "success")
                                    activity.findViewById<GeometricProgressView?>(R.id.waiting_bar)?.visibility =
                                        View.GONE
                                    activity.findViewById<View?>(R.id.view_bg)?.visibility = View.GONE
                                    // A rejected code shows the first server message, unlocks the
                                    // field and clears both the coupon and any gift card or
                                    // voucher.
                                    if (resource.data?.hasErrors!!) {
                                        Toast.makeText(
                                            activity,
                                            resource.data!!.errors[0], Toast.LENGTH_SHORT
                                        ).show()
                                        holder.edttxt_coupon.setEnabled(true)
                                        holder.edttxt_coupon.setClickable(true)
                                        activity.cartSaveTempHoldersGlobal.isCouponApplied = false
                                        activity.cartSaveTempHoldersGlobal.isGiftCardApplied = false
                                        activity.cartSaveTempHoldersGlobal.isVoucherApplied = false
                                        activity.cartSaveTempHoldersGlobal.voucherResponseItem = null
                                        activity.cartSaveTempHoldersGlobal.couponResponseItem = null
                                    } else {
                                        val couponResult = resource.data!!.result
                                        holder.btncancle.visibility = View.VISIBLE
                                        val afterDiscount = checkoutFragment.getAfterDiscountAmount().toString()
                                        if (afterDiscount.isNotBlank()) {
                                            // Free-item coupons (mode 2) only need the total to
                                            // reach minOrderAmount. Below it the field unlocks and
                                            // an alert states the minimum.
                                            if (couponResult.discountMode == 2) {
                                                if (afterDiscount.replace(activity.currency, "").toDouble() < couponResult.minOrderAmount) {
                                                    holder.edttxt_coupon.setEnabled(true)
                                                    holder.edttxt_coupon.setClickable(true)
                                                    holder.btncancle.visibility = View.GONE
                                                    val builder: AlertDialog.Builder =
                                                        AlertDialog.Builder(activity)
                                                    builder.setTitle("")
                                                    builder.setMessage("After discount total should be of minimum " + activity.currency + couponResult.minOrderAmount)
                                                    builder.setPositiveButton(android.R.string.ok) { dialog, which ->
                                                    }
                                                    val dialog: AlertDialog = builder.create()
                                                    dialog.show()
                                                } else {
                                                    // An accepted coupon replaces any gift card or
                                                    // voucher, and the toast is shown only if a voucher
                                                    // was in use. The coupon is then stored and every
                                                    // row rebinds.
                                                    showGiftRemove()
                                                    activity.cartSaveTempHoldersGlobal.isCouponApplied = true
                                                    activity.cartSaveTempHoldersGlobal.isGiftCardApplied = false
                                                    activity.cartSaveTempHoldersGlobal.isVoucherApplied = false
                                                    activity.cartSaveTempHoldersGlobal.voucherResponseItem = null
                                                    activity.cartSaveTempHoldersGlobal.couponResponseItem = couponResult
                                                    notifyDataSetChanged()
                                                }
                                            } else if (couponResult.discountMode == 3) {
                                                val total = afterDiscount.replace(activity.currency, "").toDouble()
                                                Log.i("CheckoutAdapter--1560", total.toString())
                                                Log.i("CheckoutAdapter--1561", afterDiscount)
                                                if (total < couponResult.minOrderAmount) {
                                                    holder.edttxt_coupon.setEnabled(true)
                                                    holder.edttxt_coupon.setClickable(true)
                                                    holder.btncancle.visibility = View.GONE
                                                    val builder: AlertDialog.Builder =
                                                        AlertDialog.Builder(activity)
                                                    builder.setTitle("")
                                                    builder.setMessage("After discount total should be of minimum " + activity.currency + couponResult.minOrderAmount)
                                                    builder.setPositiveButton(android.R.string.ok) { dialog, which ->
                                                    }
                                                    val dialog: AlertDialog = builder.create()
                                                    dialog.show()
                                                } else if (total < couponResult.discount) {
                                                    holder.edttxt_coupon.setEnabled(true)
                                                    holder.edttxt_coupon.setClickable(true)
                                                    holder.btncancle.visibility = View.GONE
                                                    val builder: AlertDialog.Builder =
                                                        AlertDialog.Builder(activity)
                                                    builder.setTitle("")
                                                    builder.setMessage("Coupon amount is greater than cart value")
                                                    builder.setPositiveButton(android.R.string.ok) { dialog, which ->
                                                    }
                                                    val dialog: AlertDialog = builder.create()
                                                    dialog.show()
                                                } else {
                                                    Log.i("CheckoutAdapter--1564", total.toString())
                                                    Log.i("CheckoutAdapter--1565", couponResult.minOrderAmount.toString())
                                                    showGiftRemove()
                                                    activity.cartSaveTempHoldersGlobal.isCouponApplied = true
                                                    activity.cartSaveTempHoldersGlobal.isGiftCardApplied = false
                                                    activity.cartSaveTempHoldersGlobal.isVoucherApplied = false
                                                    activity.cartSaveTempHoldersGlobal.voucherResponseItem = null
                                                    activity.cartSaveTempHoldersGlobal.couponResponseItem = couponResult
                                                    notifyDataSetChanged()
                                                }
                                            } else if (afterDiscount.replace(activity.currency, "").toDouble() >= couponResult.minOrderAmount) {
                                                activity.cartSaveTempHoldersGlobal.isCouponApplied = true
                                                showGiftRemove()
                                                activity.cartSaveTempHoldersGlobal.isGiftCardApplied = false
                                                activity.cartSaveTempHoldersGlobal.isVoucherApplied = false
                                                activity.cartSaveTempHoldersGlobal.voucherResponseItem = null
                                                activity.cartSaveTempHoldersGlobal.couponResponseItem = couponResult
                                                notifyDataSetChanged()
                                            } else {
                                                val builder: AlertDialog.Builder =
                                                    AlertDialog.Builder(activity)
                                                builder.setTitle("")
                                                builder.setMessage("After discount total should be of minimum " + activity.currency + couponResult.minOrderAmount)
                                                builder.setPositiveButton(android.R.string.ok) { dialog, which ->
                                                }
                                                val dialog: AlertDialog = builder.create()
                                                dialog.show()
                                            }
                                        } else {
                                            showGiftRemove()
                                            activity.cartSaveTempHoldersGlobal.isCouponApplied = true
                                            activity.cartSaveTempHoldersGlobal.isGiftCardApplied = false
                                            activity.cartSaveTempHoldersGlobal.isVoucherApplied = false
                                            activity.cartSaveTempHoldersGlobal.voucherResponseItem = null
                                            activity.cartSaveTempHoldersGlobal.couponResponseItem = couponResult
                                            notifyDataSetChanged()
                                        }

                                    }
                                }
                                // A failed request only clears the progress overlay. The coupon
                                // field stays disabled until the row rebinds.
                                com.lorsara.api.utils.Status.ERROR -> {
                                    Log.i("CheckoutAdapter--1602", "error")
                                    activity.findViewById<GeometricProgressView?>(R.id.waiting_bar)?.visibility =
                                        View.GONE
                                    activity?.findViewById<View?>(R.id.view_bg)?.visibility =
                                        View.GONE
                                }
                                com.lorsara.api.utils.Status.LOADING -> {
                                    Log.i("CheckoutAdapter-1605","loding")
                                    activity?.findViewById<GeometricProgressView?>(R.id.waiting_bar)?.visibility =
                                        View.VISIBLE
                                    activity?.findViewById<View?>(R.id.view_bg)?.visibility =
                                        View.VISIBLE
                                }
                            }



                        }

                    })


            }
            holder.applycouponbtn.setOnClickListener {
                applyCouponCode()

            }

            // Cancelling drops the coupon and any gift card or voucher together, with a toast for
            // each one that was active. The field unlocks and all rows rebind.
            holder.btncancle.setOnClickListener {
                if (activity.cartSaveTempHoldersGlobal.isVoucherApplied) {
                    Toast.makeText(activity, "Gift Card Removed!", Toast.LENGTH_SHORT).show()
                }
                if (activity.cartSaveTempHoldersGlobal.isCouponApplied){
                    Toast.makeText(activity, "coupon Removed!", Toast.LENGTH_SHORT).show()
                }

                holder.edttxt_coupon.setEnabled(true)
                holder.edttxt_coupon.setClickable(true)
                activity.cartSaveTempHoldersGlobal.isCouponApplied = false
                activity.cartSaveTempHoldersGlobal.couponResponseItem = null
                activity.cartSaveTempHoldersGlobal.isVoucherApplied=false
                activity.cartSaveTempHoldersGlobal.isGiftCardApplied=false
                activity.cartSaveTempHoldersGlobal.voucherResponseItem=null
                holder.btncancle.visibility=View.GONE
                notifyDataSetChanged()

            }

            // Opens the coupon list, passing the after-discount amount under the
            // "amouttoapplucart" key.
            holder.btncoupons.setOnClickListener {
                val bundle = bundleOf(
                    "amouttoapplucart" to checkoutFragment.getAfterDiscountAmount()
                )
                navController.navigate(
                    R.id.action_checkoutFragment_to_applyCouponListFragment,
                    bundle
                )
            }
        }
    }
/**
 * Only shows the "Giftcard Removed!" toast when a voucher is applied. The callers clear the gift
 * card and voucher state themselves, right after calling it.
 */
fun showGiftRemove(){
    if (activity.cartSaveTempHoldersGlobal.isVoucherApplied) {
        Toast.makeText(activity, "Giftcard Removed!", Toast.LENGTH_SHORT).show()
    }
}
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The list item's viewType alone decides which holder onCreateViewHolder builds and which
     * branch of onBindViewHolder runs.
     */
    override fun getItemViewType(position: Int): Int {
        return list[position].viewType
    }


    /**
     * Views of the coupon row: entry field, apply and cancel buttons, the applied panel and the
     * validation message.
     */
    class ViewHolderApplyCoupon(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtApplyCoupon: TextView = itemView.findViewById(R.id.txtApplyCoupon)
        var txtCouponCode: TextView = itemView.findViewById(R.id.txtCouponCode)
        var layCouponApplied: LinearLayout = itemView.findViewById(R.id.layCouponApplied)
        var btncoupons: Button = itemView.findViewById(R.id.btncoupons)
        var edttxt_coupon: EditText = itemView.findViewById(R.id.edttxt_coupon)
        var btncancle: ImageButton = itemView.findViewById(R.id.btncancle)
        var validationmassage :TextView= itemView.findViewById(R.id.validationmassage)
        var applycouponbtn :Button= itemView.findViewById(R.id.applycouponbtn)
    }

    class ViewHolderResturantHeader(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtRestaurantName: TextView = itemView.findViewById(R.id.txtRestaurantName)
        var txtAddress: TextView = itemView.findViewById(R.id.txtAddress)
        var textDateTime: TextView = itemView.findViewById(R.id.textDateTime)
    }


    /**
     * Views of the tip row: the option list with its spinner and card, the custom tip card, the
     * clear action and the selected-tip text.
     */
    class ViewHolderTip(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtTipClear: TextView = itemView.findViewById(R.id.txtTipClear)
        var et_note: TextView = itemView.findViewById(R.id.et_note)
        var card_viewCustomTip: CardView = itemView.findViewById(R.id.card_viewCustomTip)
        var rv_tip: RecyclerView = itemView.findViewById(R.id.rv_tip)
        var progressView: GeometricProgressView = itemView.findViewById(R.id.progressView)
        var card_view: CardView = itemView.findViewById(R.id.card_view)
    }

    class ViewHolderConfirmMenuItems(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rv_menu_confirm: RecyclerView = itemView.findViewById(R.id.rv_menu_confirm)
    }

    class ViewHolderConfirmSubtotal(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtSubTotalPrice: TextView = itemView.findViewById(R.id.txtSubTotalPrice)
    }

    /**
     * Views of the discount row. giftlayout and giftamounttxt are handed to the adapter fields for
     * use by the TOTAL_PAY row and amountChange.
     */
    class ViewHolderDiscount(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtCouponDiscount: TextView = itemView.findViewById(R.id.txtCouponDiscount)
        var txtCouponDiscountText: TextView = itemView.findViewById(R.id.txtCouponDiscountText)
        var txtRewardDiscount: TextView = itemView.findViewById(R.id.txtRewardDiscount)
        var txtDiscountTotat: TextView = itemView.findViewById(R.id.txtDiscountTotat)
        var giftamounttxt: TextView = itemView.findViewById(R.id.giftamounttxt)
        var tv_order_cradit: TextView = itemView.findViewById(R.id.tv_order_cradit)
        var ll_cpd: LinearLayout = itemView.findViewById(R.id.ll_cpd)
        var layCoupon: LinearLayout = itemView.findViewById(R.id.layCoupon)
        var giftlayout: LinearLayout = itemView.findViewById(R.id.giftlayout)
    }

    class ViewHolderConfirmDeliveryCharges(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtOrderType: TextView = itemView.findViewById(R.id.txtOrderType)
        var txtDeliveryCharge: TextView = itemView.findViewById(R.id.txtDeliveryCharge)
        var txtDeliveryAddress: TextView = itemView.findViewById(R.id.txtDeliveryAddress)
        var layDeliveryCharges: LinearLayout = itemView.findViewById(R.id.layDeliveryCharges)
        var layDeliveryAddress: LinearLayout = itemView.findViewById(R.id.layDeliveryAddress)
    }

    class ViewHolderTaxDetails(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtTitle: TextView = itemView.findViewById(R.id.txtTitle)
        /**
         * Bound to rv_menu_confirm because this holder is built on the cart items layout.
         */
        var rv_tax: RecyclerView = itemView.findViewById(R.id.rv_menu_confirm)
    }

    /**
     * Views of the total-to-pay row: the total, the gift card entry and applied-card panels, the
     * remaining balance and the order note.
     */
    class ViewHolderTotalPay(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtSubTotalPrice: TextView = itemView.findViewById(R.id.txtSubTotalPrice)
        var txtTitle: TextView = itemView.findViewById(R.id.txtTitle)
        val ll_tip: LinearLayout = itemView.findViewById(R.id.ll_tip)
        val txtTipAmount: TextView = itemView.findViewById(R.id.txtTipAmount)
        val ll_order_note: LinearLayoutCompat = itemView.findViewById(R.id.ll_order_note)
        val ed_note_order: TextInputEditText = itemView.findViewById(R.id.ed_note_order)
        var giftcardlayout: LinearLayoutCompat = itemView.findViewById(R.id.giftcardlayout)
        var coupon_layout: LinearLayoutCompat = itemView.findViewById(R.id.coupon_layout)
        val giftcardedittext: TextInputEditText = itemView.findViewById(R.id.giftcardedittext)
        val applyy: Button = itemView.findViewById(R.id.applyy)
        var errormassage: TextView= itemView.findViewById(R.id.errormassage)
        var crossimage: ImageView= itemView.findViewById(R.id.crossimage)
        var txtapplygift: TextView= itemView.findViewById(R.id.txtapplygift)
        var removeimg: TextView= itemView.findViewById(R.id.removeimg)
        var removeimg1: TextView= itemView.findViewById(R.id.removeimg1)
        var coupon_no: TextView= itemView.findViewById(R.id.coupon_no)
        var doler_sign: TextView= itemView.findViewById(R.id.doler_sign)
        var remain_amunt: TextView= itemView.findViewById(R.id.remain_amunt)
    }


    class ViewHolderFeeDetails(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtTitle: TextView = itemView.findViewById(R.id.txtTitle)
        /**
         * The fee list also uses rv_menu_confirm from the shared layout, and ll_parent is that
         * layout's card_view.
         */
        var rv_fee: RecyclerView = itemView.findViewById(R.id.rv_menu_confirm)
        var ll_parent: CardView = itemView.findViewById(R.id.card_view)
    }


    /**
     * Holds the pay-later / pay-online radio group that drives isPayLater.
     */
    class SelectPaymentOptions(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var radioGroupPayOptions: RadioGroup = itemView.findViewById(R.id.radioGroupPayOptions)
    }

    /**
     * Fills viewModel from the activity's ViewModel store, so the balance check in the gift card
     * sheet reuses one instance across binds.
     */
    fun setupViewGModels() {
        viewModel = ViewModelProviders.of(
            activity,
            ViewModelFactory(ApiHelper(RetrofitBuilder.getApiService(activity)))
        ).get(GiftCardBViewModel::class.java)
    }

    /**
     * Fills viewModel_Redeem from the activity's ViewModel store in the same way, once per
     * TOTAL_PAY bind.
     */
    fun setupViewRedeemModels() {
        viewModel_Redeem = ViewModelProviders.of(
            activity,
            ViewModelFactory(ApiHelper(RetrofitBuilder.getApiService(activity)))
        ).get(GiftCardRedeemModel::class.java)
    }
}
