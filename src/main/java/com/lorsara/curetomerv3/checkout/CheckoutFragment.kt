/*
 * Runs the order confirmation screen: it fetches the outlet's delivery or pickup conditions,
 * builds the row list that CheckoutAdapter renders, loads tips, lets the user pick pay-later or
 * online payment, and posts the cart to the save-cart service. Control goes from onViewCreated to
 * getDataFromDistanceApi, setData and setupViewModel, then either getTip or a direct adapter
 * attach. The checkout button builds a CartSaveRequest and navigates on the reply. Every amount is
 * recomputed on each call from MainActivity state (cart lists, cartSaveTempHoldersGlobal, taxList,
 * featuresResponse, distancConditioneResponse), and isPayLater decides which fees apply.
 */
package com.lorsara.curetomerv3.checkout

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.api.RetrofitBuilder
import com.lorsara.api.data.model.cart.CartItem
import com.lorsara.api.data.model.cart.CartSaveRequest
import com.lorsara.api.data.model.cart.request.CartDeliveryAddress
import com.lorsara.api.data.model.cart.request.Tip
import com.lorsara.api.data.model.cart.response.AdvancePickup
import com.lorsara.api.data.model.coupon.CouponResponseItem
import com.lorsara.api.data.model.distance.request.DistanceRequest
import com.lorsara.api.data.model.distance.response.DeliveryInfo
import com.lorsara.api.data.model.distance.response.PickupInfo
import com.lorsara.api.data.model.taxes.Fee
import com.lorsara.api.data.model.taxes.Taxe
import com.lorsara.api.ui.base.ViewModelFactory
import com.lorsara.api.ui.main.viewmodel.GetConditionsByDistanceViewModel
import com.lorsara.api.ui.main.viewmodel.GiftCardBViewModel
import com.lorsara.api.ui.main.viewmodel.SaveCartViewModel
import com.lorsara.api.ui.main.viewmodel.TipListViewModel
import com.lorsara.api.utils.CommonUtils
import com.lorsara.api.utils.CommonUtils.decimalFormatFromSting
import com.lorsara.api.utils.CommonUtils.getPercentageOfValue
import com.lorsara.api.utils.DefaultId
import com.lorsara.api.utils.PrefKeys
import com.lorsara.api.utils.SharedPrefUtils
import com.lorsara.api.utils.Status
import com.lorsara.curetomerv3.CartSaveTemp
import com.lorsara.curetomerv3.CartSaveTempHoldersGlobal
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView
import com.lorsara.curetomerv3.helper.BaseFragment
import com.nex3z.notificationbadge.NotificationBadge

import java.text.DecimalFormat

/**
 * Implements AmountChange so the adapter, which is handed this fragment, can report coupon or
 * gift-card results through onAmountChange. The calculations below read and write MainActivity's
 * cartSaveTempHoldersGlobal, not the field of the same name declared in this class.
 */
@Suppress("NAME_SHADOWING")
class CheckoutFragment : BaseFragment(), AmountChange {


    /**
     * Row descriptors for CheckoutAdapter, in display order. The adapter is given this same list
     * object, so getTip can change a row in place and the adapter sees it. setData clears and
     * refills the list.
     */
    val list = mutableListOf<CheckoutFragmentHelper>()
    private var checkoutAdapter: CheckoutAdapter? = null
    private lateinit var navController: NavController
    /**
     * true means pay later or cash, sent as paymentType 1; false means online, sent as paymentType
     * 2. It also chooses the cash or credit filter in every fee helper, so fee totals change when
     * the radio choice flips.
     */
    private var isPayLater = true
    var specialNote = ""
    var titleAdvance = ""
    var c_code = " "
    private lateinit var viewModel: TipListViewModel
    private lateinit var viewModelSaveCart: SaveCartViewModel
    lateinit var getConditionsByDistanceViewModel: GetConditionsByDistanceViewModel
    lateinit var deliveryInfo: DeliveryInfo
    lateinit var pickupInfo: PickupInfo
    lateinit var currency: String
    private var ishowg = false

    /**
     * amount, totalAfterRedeem, code and redeemId hold the last values passed to onAmountChange.
     * manageGoToCart shows totalAfterRedeem instead of the computed total while a voucher is
     * applied.
     */
    var amount = 0.0
    var totalAfterRedeem = 0.0
    /**
     * Last string computed by manageGoToCart, which is also that method's return value.
     */
    var amountToDisplay = ""
    var code = ""
    var redeemId = 0
    private var isVoucherApplied = false
    var cartSaveTempHoldersGlobal = CartSaveTempHoldersGlobal()
    /**
     * Root view kept across view re-creation. When the user comes back to this screen, the same
     * view tree and its attached adapter are reused instead of being inflated again.
     */
    lateinit var view_: View
    private var isFirstTime = false
    /**
     * Sum of item quantities, written by manageCartAmountAfterDiscount. The badge in
     * manageGoToCart shows this value, so it reads 0 until that method has run.
     */
    var totalQty = 0

    lateinit var viewModel1: GiftCardBViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The first inflation sets isFirstTime so that onViewCreated loads data. Later calls
        // return the cached view with isFirstTime false, and onViewCreated then only refreshes
        // what is already shown.
        if (!::view_.isInitialized) {
            view_ = inflater.inflate(R.layout.fragment_checkout, container, false)
            isFirstTime = true
        } else {
            isFirstTime = false
        }
        return view_
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (isFirstTime) {
            getDataFromDistanceApi(view)
        } else {
            // No network call on this path: the adapter rebinds its existing rows and the bottom
            // bar is recomputed, so the amounts follow the current MainActivity state.
            checkoutAdapter?.notifyDataSetChanged()
            manageGoToCart()

        }


    }


    /**
     * Asks the conditions-by-distance service about the current order. On success it stores the
     * reply on MainActivity and calls setData. setData and every delivery-charge calculation read
     * that stored reply, so nothing else on the screen is built until this call succeeds.
     */
    fun getDataFromDistanceApi(view: View) {
        getConditionsByDistanceViewModel = ViewModelProviders.of(
            this, ViewModelFactory(
                ApiHelper(
                    RetrofitBuilder.getApiService(
                        requireContext()
                    )
                )
            )
        ).get(GetConditionsByDistanceViewModel::class.java)

        val distanceRequest: DistanceRequest = if (
            (activity as MainActivity).viewModel_.getLocationLiveData().value?.latitude.isNullOrEmpty()
        ) {
            DistanceRequest(
                if ((activity as MainActivity).isDeliver()) 1 else 2,
                (activity as MainActivity).isScheduledOrder(),
                0.0,
                0.0,
                (activity as MainActivity).outletListDataItem!!.id,
                arguments?.getDouble("orderAmount")!!

            )
        } else {

            DistanceRequest(
                if ((activity as MainActivity).isDeliver()) 1 else 2,
                (activity as MainActivity).isScheduledOrder(),
                (activity as MainActivity).viewModel_.getLocationLiveData().value?.latitude!!.toDouble(),
                (activity as MainActivity).viewModel_.getLocationLiveData().value?.longitude!!.toDouble(),
                (activity as MainActivity).outletListDataItem!!.id,
                arguments?.getDouble("orderAmount")!!
            )

        }



        // The LiveData is observed with the view lifecycle owner, so updates stop when the view is
        // destroyed. LOADING shows the shared waiting bar and its background overlay; SUCCESS and
        // ERROR hide both.
        getConditionsByDistanceViewModel.getConditionsByDistance(
            distanceRequest
        )
            .observe(
                viewLifecycleOwner,
                { response ->
                    if (response != null) {
                        when (response.status) {

                            Status.SUCCESS -> {
                                requireView().findViewById<CardView>(R.id.card_selectPayment).visibility =
                                    View.VISIBLE
                                activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility =
                                    View.GONE
                                activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                                // isSuccess false is a refusal from the server. Only the first
                                // error string is shown, and setData is not called, so no rows are
                                // built and the checkout button gets no click listener.
                                if (response.data?.isSuccess!!) {
                                    (activity as MainActivity).distancConditioneResponse =
                                        response.data
                                    setData(view)
                                } else {
                                    val builder = AlertDialog.Builder(requireContext())
                                        .setMessage(response.data?.errors!![0])
                                        .setPositiveButton(
                                            android.R.string.ok
                                        ) { _, _ ->
                                        }
                                    builder.create().show()
                                }
                            }

                            // A transport failure only hides the progress views. No message is
                            // shown and setData is not called.
                            Status.ERROR -> {
                                activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility =
                                    View.GONE
                                activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                            }
                            Status.LOADING -> {
                                activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility =
                                    View.VISIBLE
                                activity?.findViewById<View>(R.id.view_bg)?.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            )
    }


    /**
     * Builds the screen once the conditions are known. manageCartAmountAfterDiscount runs first
     * because the TAX_DETAILS test below reads the cartAmountAfterDiscount it writes. The adapter
     * is created only after the list and the payment choice are final, and setupViewModel runs
     * after that because it may attach the adapter directly.
     */
    @SuppressLint("ClickableViewAccessibility", "SetTextI18n")
    fun setData(view: View) {
        navController = Navigation.findNavController(view)
        // toString turns an absent argument into the text "null", and that text is then sent as
        // the special note.
        specialNote = arguments?.getString("specialNote").toString()
        manageCartAmountAfterDiscount()
        setuptoolbar("Confirm Order", navController)
        val clickableString =
            "By placing an order you are accepting our Terms and Conditions"
        val spannable = SpannableString(clickableString)
        // Tapping the span opens the web view with the terms URL read from shared preferences. The
        // URL is null if the fragment has no context at that moment.
        val clickableSpan1: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                navController.navigate(
                    R.id.action_checkoutFragment_to_webView,
                    bundleOf(
                        "Url" to context?.let {
                            SharedPrefUtils().getStringData(
                                it,
                                PrefKeys.termUrl
                            )
                        },
                        "Title" to "Terms And Condition"
                    )
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
            }
        }
        // LinkMovementMethod is what lets the ClickableSpan receive taps; without it the text is
        // only drawn.
        requireView().findViewById<AppCompatTextView>(R.id.tv_tc).movementMethod =
            LinkMovementMethod.getInstance()
        // Index 42 is where "Terms" starts in the sentence above, and 62 is the sentence's length,
        // so the span covers exactly "Terms and Conditions". Changing the wording requires new
        // indices.
        spannable.setSpan(clickableSpan1, 42, 62, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<AppCompatTextView>(R.id.tv_tc).text = spannable
        // Clearing first keeps a second call from appending a duplicate set of rows.
        list.clear()
        // featuresResponse must already be set on MainActivity. It decides the optional rows, the
        // card text, the payment buttons and the fee row.
        val featureResponse = (activity as MainActivity).featuresResponse!!
        if (featureResponse.isCardText) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_text).text =
                featureResponse.cardText
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tv_text).visibility = View.GONE
        }
        // Rows are appended in display order: Header, TIP if tips are enabled, Apply_Coupon if
        // coupons are enabled, ITEMS, SUBTOTAL, DISCOUNT, DELIVERY_CHARGES, then TAX_DETAILS and
        // FEE_DETAILS when their tests pass, and TOTAL_PAY last.
        var checkoutFragmentHelper = CheckoutFragmentHelper()
        checkoutFragmentHelper.viewType = CheckoutAdapterViewType.Header
        list.add(checkoutFragmentHelper)
        if (featureResponse.tip) {
            checkoutFragmentHelper = CheckoutFragmentHelper()
            checkoutFragmentHelper.viewType = CheckoutAdapterViewType.TIP
            checkoutFragmentHelper.cartSaveTemp = CartSaveTemp()

            // The TIP row starts with cradit -1.0. getTip sets it to 1.0 after the tip list loads
            // and to -0.0 when loading fails.
            checkoutFragmentHelper.cartSaveTemp!!.cradit = -1.0
            list.add(checkoutFragmentHelper)
        }
        if (featureResponse.coupon) {
            checkoutFragmentHelper = CheckoutFragmentHelper()
            checkoutFragmentHelper.viewType = CheckoutAdapterViewType.Apply_Coupon
            list.add(checkoutFragmentHelper)
        }
        checkoutFragmentHelper = CheckoutFragmentHelper()
        checkoutFragmentHelper.viewType = CheckoutAdapterViewType.ITEMS
        list.add(checkoutFragmentHelper)

        checkoutFragmentHelper = CheckoutFragmentHelper()
        checkoutFragmentHelper.viewType = CheckoutAdapterViewType.SUBTOTAL
        list.add(checkoutFragmentHelper)

        checkoutFragmentHelper = CheckoutFragmentHelper()
        checkoutFragmentHelper.viewType = CheckoutAdapterViewType.DISCOUNT
        list.add(checkoutFragmentHelper)

        checkoutFragmentHelper = CheckoutFragmentHelper()
        checkoutFragmentHelper.viewType = CheckoutAdapterViewType.DELIVERY_CHARGES
        list.add(checkoutFragmentHelper)

        // The three clauses reduce to: taxes exist, or this is a delivery order with free delivery
        // configured and a minimum above the discounted cart amount. Example: delivery, no taxes,
        // minimum 30.0 and cart after discount 25.0 shows the row; at 35.0 it is left out. The
        // second case is the same one in which getTaxList adds a Delivery Charges row.
        if (((activity as MainActivity).isDeliver() ||
                    (activity as MainActivity).taxList!!.taxes!!.isNotEmpty()) &&
            ((activity as MainActivity).distancConditioneResponse?.result?.isFreeDelivery!! ||
                    (activity as MainActivity).taxList!!.taxes!!.isNotEmpty()) &&
            ((activity as MainActivity).distancConditioneResponse?.result?.minAmountForFreeDelivery!! > (activity as MainActivity).cartSaveTempHoldersGlobal.cartAmountAfterDiscount ||
                    (activity as MainActivity).taxList!!.taxes!!.isNotEmpty())
        ) {
            checkoutFragmentHelper = CheckoutFragmentHelper()
            checkoutFragmentHelper.viewType = CheckoutAdapterViewType.TAX_DETAILS
            list.add(checkoutFragmentHelper)
        }


        // Whether the FEE_DETAILS row appears depends only on the fee feature flag, not on whether
        // any configured fee matches this order.
        if (featureResponse.fee) {
            val listOfFee: MutableList<Fee> = mutableListOf()
            for (i in 1..3) {
                listOfFee.addAll(getFeeListCalculationType(i))
            }
            checkoutFragmentHelper = CheckoutFragmentHelper()
            checkoutFragmentHelper.viewType = CheckoutAdapterViewType.FEE_DETAILS
            list.add(checkoutFragmentHelper)
        }
        checkoutFragmentHelper = CheckoutFragmentHelper()
        checkoutFragmentHelper.viewType = CheckoutAdapterViewType.TOTAL_PAY
        list.add(checkoutFragmentHelper)
        CommonUtils().setRecyclerView(
            requireView().findViewById(R.id.recyclerViewCheckout),
            requireContext()
        )
        // isTextCash only relabels the pay-later button; an order placed with it still sends
        // paymentType 1.
        if (featureResponse.isTextCash)
            requireView().findViewById<RadioButton>(R.id.radioButtonPayLater).text = "Cash"
        else
            requireView().findViewById<RadioButton>(R.id.radioButtonPayLater).text = "Pay Later"

        // isPayLater starts true and becomes false whenever the pay-later button is hidden. That
        // happens either because cash is off or because the entry with paymentMode 1 is not
        // offered for this order type.
        if (!featureResponse.cash) {
            requireView().findViewById<RadioButton>(R.id.radioButtonPayLater).visibility = View.GONE
            isPayLater = false
        } else {
            if (featureResponse.paymentModeFeatures.isNotEmpty()) {
                featureResponse.paymentModeFeatures.forEach { paymentModeFeature ->
                    if (paymentModeFeature.paymentMode == 1) {
                        // hidden when the mode is not offered for the current delivery or pickup order
                        if ((!paymentModeFeature.isDelivery && (activity as MainActivity).isDeliver()) ||
                            !((activity as MainActivity).isDeliver() || paymentModeFeature.isPickup)
                        ) {
                            requireView().findViewById<RadioButton>(R.id.radioButtonPayLater).visibility =
                                View.GONE
                            isPayLater = false
                        }
                    }
                }
            }
        }

        // This block runs after the cash block and forces isPayLater to true whenever the online
        // button is hidden, so if both buttons are hidden it ends true. The online entry is the
        // one whose paymentMode equals featureResponse.paymentMode.
        if (!featureResponse.credit) {
            requireView().findViewById<RadioButton>(R.id.radioButtonPayOnline).visibility =
                View.GONE
            isPayLater = true
        } else {
            if (featureResponse.paymentModeFeatures.isNotEmpty()) {

                featureResponse.paymentModeFeatures.forEach { paymentModeFeature ->
                    if (paymentModeFeature.paymentMode == featureResponse.paymentMode) {
                        // hidden when the mode is not offered for the current delivery or pickup order
                        if ((!paymentModeFeature.isDelivery && (activity as MainActivity).isDeliver()) ||
                            !((activity as MainActivity).isDeliver() || paymentModeFeature.isPickup)
                        ) {
                            requireView().findViewById<RadioButton>(R.id.radioButtonPayOnline).visibility =
                                View.GONE
                            isPayLater = true
                        }
                    }
                }
            }
        }

        // These listeners are attached before the group is checked below, so the initial check
        // already sets the checkout button text: confirm_order for pay later, proceed_to_Pay for
        // online.
        requireView().findViewById<RadioButton>(R.id.radioButtonPayLater)
            .setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    requireView().findViewById<MaterialButton>(R.id.txtCheckout_).text =
                        context?.getString(R.string.confirm_order)

                }
            }
        requireView().findViewById<RadioButton>(R.id.radioButtonPayOnline)
            .setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    requireView().findViewById<MaterialButton>(R.id.txtCheckout_).text =
                        context?.getString(R.string.proceed_to_Pay)

                }
            }

        // The group is checked before its own listener is attached further down, so this initial
        // selection does not flip isPayLater.
        if (isPayLater) {
            requireView().findViewById<RadioGroup>(R.id.radioGroupPayOptions)
                .check(R.id.radioButtonPayLater)

        } else {
            requireView().findViewById<RadioGroup>(R.id.radioGroupPayOptions)
                .check(R.id.radioButtonPayOnline)

        }
        // The adapter gets the current isPayLater value. Later changes reach it only through
        // its isPayLater property.
        checkoutAdapter = CheckoutAdapter(
            list,
            navController,
            (activity as MainActivity),
            isPayLater,
            this, null, this
        )
        // Each change flips isPayLater instead of reading the checked id. This matches the
        // selection as long as the group holds only these two buttons and starts in the state
        // chosen above. The adapter's copy, the row bindings and the bottom bar are all updated
        // because the fee and total helpers depend on this flag.
        requireView().findViewById<RadioGroup>(R.id.radioGroupPayOptions)
            .setOnCheckedChangeListener { _, _ ->
                isPayLater = !isPayLater
                checkoutAdapter?.isPayLater = isPayLater
                requireView().findViewById<RecyclerView>(R.id.recyclerViewCheckout).adapter?.notifyDataSetChanged()
                manageGoToCart()
            }

        // Needs checkoutAdapter to be set already, since it may attach it to the RecyclerView.
        setupViewModel()

        // Placing the order rebuilds the whole request from the current MainActivity state on
        // every tap.
        requireView().findViewById<MaterialButton>(R.id.txtCheckout_).setOnClickListener {

            // cartTemp is MainActivity's shared holder, so the coupon, voucher, tip and reward
            // values are whatever the rows and onAmountChange last stored there.
            val cartTemp = (activity as MainActivity).cartSaveTempHoldersGlobal

            if (cartTemp.couponResponseItem != null) {

                val coupon = cartTemp.couponResponseItem
                Log.i(
                    "cfragment_coupon",
                    ":---------------------------------------------- coupon applied ***************"
                )
                Log.i("cfragment_coupon", ":${coupon.couponTitle}")
                Log.i("cfragment_coupontype", ":${coupon.type}")
                Log.i("cfragment_coupdiscount", ":${coupon.discount}")
                Log.i("cfragment_coupdiscMode", ":${coupon.discountMode}")
                Log.i("cfragment_coupdiscCode", ":${coupon.couponCode}")
                Log.i("cfragment_Code", ":${coupon.code}")
                Log.i("cfragment_amountCode", ":${coupon.amount}")
                Log.i("cfragment_idCode", ":${coupon.id}")


            }
            if (cartTemp.voucherResponseItem != null) {

                val voucher = cartTemp.voucherResponseItem
                Log.i(
                    "cfragment_coupon",
                    ":-------------------------****--------------------- voucher applied ***************"
                )
                Log.i("cfragment_vcCode", ":${voucher.code}")
                Log.i("cfragment_vcCode", ":${voucher.couponCode}")
                Log.i("cfragment_vcamtCode", ":${voucher.amount}")
            }


            // Each cart entry becomes one CartItem priced at its unit price plus every add-on
            // price, without multiplying by quantity; quantity is sent separately. Example: unit
            // 8.0 with add-ons 1.0 and 1.5 gives price 10.5.
            val cartItems = mutableListOf<CartItem>()
            for (i in 0 until (activity as MainActivity).cartSaveTempList.size) {

                val data = (activity as MainActivity).cartSaveTempList[i]

                var price =
                    data.addOnDataClass.unitPrice


                data.addOnDataClassList.forEach {
                    price += it.price
                }

                cartItems.add(
                    CartItem(
                        data.addOnDataClass.categoryId,
                        data.addOnDataClassList,
                        data.addOnDataClass.menuItemId,
                        data.addOnDataClass.itemName,
                        data.addOnDataClass.note,
                        price,
                        data.addOnDataClass.quantity,
                        data.addOnDataClass.subCategoryId,
                        ""
                    )
                )
            }
            val cartSaveRequest: CartSaveRequest

            // The two requests differ only in the first argument: a CartDeliveryAddress when
            // MainActivity holds a delivery address, null otherwise. address and id are read with
            // !!, so a stored address without them throws here.
            if ((activity as MainActivity).addressForDelivery != null) {
                cartSaveRequest = CartSaveRequest(
                    CartDeliveryAddress(
                        (activity as MainActivity).addressForDelivery?.address!!,
                        (activity as MainActivity).addressForDelivery?.city,
                        (activity as MainActivity).addressForDelivery?.country,
                        1,
                        (activity as MainActivity).addressForDelivery?.id!!,

                        (activity as MainActivity).isScheduledOrder(),
                        (activity as MainActivity).addressForDelivery?.latitude,
                        (activity as MainActivity).addressForDelivery?.longitude,
                        (activity as MainActivity).cartSaveTempHoldersGlobal.cartAmountAfterDiscount,
                        (activity as MainActivity).outletListDataItem!!.id,
                        (activity as MainActivity).addressForDelivery?.state,
                        (activity as MainActivity).addressForDelivery?.title,
                        (activity as MainActivity).addressForDelivery?.zipCode
                    ),
                    cartTemp.cartAmount,
                    cartItems.toList(),
                    cartTemp.couponResponseItem,
                    cartTemp.couponDiscount,
                    cartTemp.deliveryCharges,
                    if ((activity as MainActivity).isDeliver()) 1 else 2,
                    cartTemp.cartAmountAfterDiscount,
                    getFeeList(),
                    (activity as MainActivity).guestUser,
                    cartTemp.isCouponApplied, // isCouponApplied,
                    SharedPrefUtils().getStringData(
                        requireContext(),
                        PrefKeys.key_UserDetails
                    ) == null, //guestUser
                    cartTemp.rewardPoint != 0.0, // isRewardsApplied,
                    (activity as MainActivity).isScheduledOrder(),
                    cartTemp.tipResponseItem != null,//isTipApplied
                    cartTemp.isVoucherApplied,
                    "", //paymentTransactionId
                    (activity as MainActivity).outletListDataItem!!.id, //outletId,
                    if (isPayLater) 1 else 2, //paymentType
                    DefaultId.resturantId, //ownerId
                    cartTemp.rewardPoint, //rewardPointAmount
                    0.0, //rewardPointDiscount
                    (activity as MainActivity).date, //scheduledDate
                    (activity as MainActivity).time, //scheduledTime
                    specialNote,
                    getTaxList(),
                    if (cartTemp.tipResponseItem != null) cartTemp.tipResponseItem?.let {
                        // A tip of type 5 is sent with type 1, the boolean true and its amount
                        // repeated in the last field. Other types keep their own type, with false
                        // and 0.0.
                        Tip(
                            it.id.toString(),
                            it.name, if (it.tipType == 5) 1 else it.tipType,
                            it.tipAmount,
                            it.tipType == 5,
                            if (it.tipType == 5) it.tipAmount
                            else 0.0
                        )
                    }
                    else null,
                    getTipAmount(),
                    cartTemp.cartAmount,
                    cartTemp.totalFees,
                    cartTemp.totalTaxes,
                    cartTemp.voucherResponseItem,
                    1,
                    cartTemp.isAdvancePickup,
                    AdvancePickup(
                        advancePickupId = (activity as MainActivity).pickupInfo?.advancePickupId,
                        advancePickupText = (activity as MainActivity).pickupInfo?.title,
                        advancePickupDetails = (activity as MainActivity).pickupDetailsList
                    )

                )
            } else {
                // The remaining fields are the same as in the branch above. The order type is 1
                // for delivery and 2 for pickup, and the guest flag is true when no user details
                // are saved. Rewards count as applied when rewardPoint is non-zero, and the
                // getTipAmount result is sent alongside the Tip object.
                cartSaveRequest = CartSaveRequest(
                    null, //cartLoc
                    cartTemp.cartAmount,
                    cartItems.toList(),
                    cartTemp.couponResponseItem,
                    cartTemp.couponDiscount,
                    cartTemp.deliveryCharges,
                    if ((activity as MainActivity).isDeliver()) 1 else 2,
                    cartTemp.cartAmountAfterDiscount,
                    getFeeList(),
                    (activity as MainActivity).guestUser,
                    cartTemp.isCouponApplied, // isCouponApplied,
                    SharedPrefUtils().getStringData(
                        requireContext(),
                        PrefKeys.key_UserDetails
                    ) == null, //guestUser
                    cartTemp.rewardPoint != 0.0, // isRewardsApplied,
                    (activity as MainActivity).isScheduledOrder(),
                    cartTemp.tipResponseItem != null,//isTipApplied
                    cartTemp.isVoucherApplied,
                    "", //paymentTransactionId
                    (activity as MainActivity).outletListDataItem!!.id, //outletId,
                    if (isPayLater) 1 else 2, //paymentType
                    DefaultId.resturantId, //ownerId
                    cartTemp.rewardPoint, //rewardPointAmount
                    0.0, //rewardPointDiscount
                    (activity as MainActivity).date, //scheduledDate
                    (activity as MainActivity).time, //scheduledTime
                    specialNote,
                    getTaxList(),
                    if (cartTemp.tipResponseItem != null) cartTemp.tipResponseItem?.let {
                        Tip(
                            it.id.toString(),
                            it.name, if (it.tipType == 5) 1 else it.tipType,
                            it.tipAmount,
                            it.tipType == 5,
                            if (it.tipType == 5) it.tipAmount
                            else 0.0
                        )
                    }
                    else null,
                    getTipAmount(),
                    cartTemp.cartAmount,
                    cartTemp.totalFees,
                    cartTemp.totalTaxes,
                    cartTemp.voucherResponseItem,
                    1,
                    cartTemp.isAdvancePickup,
                    AdvancePickup(
                        advancePickupId = (activity as MainActivity).pickupInfo?.advancePickupId,
                        advancePickupText = (activity as MainActivity).pickupInfo?.title,
                        advancePickupDetails = (activity as MainActivity).pickupDetailsList
                    )
                )
            }
            val mainActivity = activity as MainActivity
            // LOADING shows the waiting bar and overlay; SUCCESS and ERROR hide them before
            // handling the reply.
            viewModelSaveCart.saveCart(cartSaveRequest)
                .observe(viewLifecycleOwner, { response ->
                    if (response != null) {
                        when (response.status) {
                            Status.SUCCESS -> {
                                activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility =
                                    View.GONE
                                activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE

                                // Both success paths read the responses list by position and need
                                // at least three entries: index 2 is saved under
                                // PrefKeys.payonline and index 0 is the batch number.
                                if (!response.data?.hasErrors!!) {
                                    // The payment screen is used only when online is checked and
                                    // the bottom-bar amount from manageGoToCart is not zero. A
                                    // total of "0.00" with online selected takes the other branch,
                                    // which saves the batch number and returns home with
                                    // from=payment.
                                    if (requireView().findViewById<RadioButton>(R.id.radioButtonPayOnline).isChecked &&
                                        manageGoToCart().toDouble() != 0.0
                                    ) {
                                        SharedPrefUtils().saveData(
                                            mainActivity,
                                            PrefKeys.payonline,
                                            response.data?.responses!![2]
                                        )

                                        navController.navigate(
                                            R.id.action_checkoutFragment_to_paymentScreen,
                                            bundleOf("batchno" to response.data?.responses!![0])
                                        )
                                    } else {
                                        SharedPrefUtils().saveData(
                                            mainActivity,
                                            PrefKeys.payonline,
                                            response.data?.responses!![2]
                                        )
                                        SharedPrefUtils().saveData(mainActivity, PrefKeys.batchNumber, response.data?.responses!![0])
                                        navController.navigate(
                                            R.id.action_checkoutFragment_to_homeFragmentDashboard,
                                            bundleOf(
                                                Pair("from", "payment")
                                            )
                                        )


                                    }
                                } else {
                                    // The server refused the order: its reason is shown and the
                                    // user stays here.
                                    AlertDialog.Builder(requireContext()).setTitle("Fail")
                                        .setMessage(response.data?.errors?.firstOrNull())
                                        .setPositiveButton(android.R.string.ok) { _, _ -> }
                                        .create().show()
                                }
                            }
                            // The server's error list is only logged; the user sees a fixed
                            // message.
                            Status.ERROR -> {
                                activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility =
                                    View.GONE
                                activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                                Log.i("TotalAmount11---680", response.data?.errors.toString())
                                val builder: AlertDialog.Builder =
                                    AlertDialog.Builder(requireContext())
                                builder.setTitle("Fail")
                                    .setMessage(
                                        "Something Went Wrong"
                                    )
                                    .setPositiveButton(
                                        android.R.string.ok
                                    ) { _, _ ->
                                    }
                                builder.create().show()
                            }
                            Status.LOADING -> {
                                activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility =
                                    View.VISIBLE
                                activity?.findViewById<View>(R.id.view_bg)?.visibility =
                                    View.VISIBLE
                            }
                        }
                    }
                })

        }

    }

    /**
     * Both ViewModels are scoped to this fragment through ViewModelProviders. With tips enabled,
     * the adapter is attached only when getTip succeeds; without tips it is attached at once.
     */
    private fun setupViewModel() {

        viewModel = ViewModelProviders.of(
            this, ViewModelFactory(
                ApiHelper(
                    RetrofitBuilder.getApiService(
                        requireContext()
                    )
                )
            )
        ).get(TipListViewModel::class.java)
        viewModelSaveCart = ViewModelProviders.of(
            this, ViewModelFactory(
                ApiHelper(
                    RetrofitBuilder.getApiService(
                        requireContext()
                    )
                )
            )
        ).get(SaveCartViewModel::class.java)


        val featureResponse = (activity as MainActivity).featuresResponse!!
        if (featureResponse.tip) {
            getTip()
        } else {
            requireView().findViewById<RecyclerView>(R.id.recyclerViewCheckout).adapter =
                checkoutAdapter
        }

    }


    /**
     * Loads the outlet's tips, fills the TIP row and picks the default tip that the totals use.
     */
    private fun getTip() {
        viewModel.getTipList((activity as MainActivity).outletListDataItem!!.id)
            .observe(viewLifecycleOwner,
                { response ->
                    if (response != null) {
                        when (response.status) {
                            Status.SUCCESS -> {
                                requireView().findViewById<CardView>(R.id.card_selectPayment).visibility =
                                    View.VISIBLE
                                activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility =
                                    View.GONE
                                activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                                // Only the first TIP row is filled, then the loop stops. The
                                // global tip is cleared and then set to each tip flagged
                                // isDefault, so when several tips are default the last one wins.
                                for (i in 0 until list.size) {
                                    if (list[i].viewType == CheckoutAdapterViewType.TIP) {
                                        list[i].cartSaveTemp!!.cradit = 1.0
                                        list[i].tipResponse = response.data
                                        (activity as MainActivity).cartSaveTempHoldersGlobal.tipResponseItem =
                                            null
                                        for (j in response.data!!.indices) {
                                            val tip = response.data!![j]
                                            if (tip.isDefault) {
                                                (activity as MainActivity).cartSaveTempHoldersGlobal.tipResponseItem =
                                                    tip

                                                // Type 1 is shown as a percentage with the fraction
                                                // dropped: tipAmount 12.5 gives "12.5", split to
                                                // "12", so the name becomes "Tip Amount (12%)".
                                                // Other types show the currency followed by the
                                                // amount, so tipAmount 5.0 shows the currency then
                                                // "5.0".
                                                val sign = if (tip.tipType == 1) {
                                                    tip.tipAmount.toString().split(".")[0] + "%"
                                                } else {
                                                    (activity as MainActivity).currency + tip.tipAmount.toString()
                                                }
                                                tip.name = "Tip Amount ($sign)"
                                            }
                                        }
                                        // The adapter is attached only now, so the TIP row is
                                        // bound with its tip list already set. manageGoToCart then
                                        // adds the default tip to the bottom-bar total through
                                        // getTipAmount.
                                        requireView().findViewById<RecyclerView>(R.id.recyclerViewCheckout).adapter =
                                            checkoutAdapter
                                        manageGoToCart()
                                        break
                                    }
                                }
                            }
                            // On failure the TIP row is set to -0.0 and rebound through whatever
                            // adapter the RecyclerView already holds. This path does not attach
                            // checkoutAdapter itself.
                            Status.ERROR -> {
                                requireView().findViewById<CardView>(R.id.card_selectPayment).visibility =
                                    View.VISIBLE
                                activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility =
                                    View.GONE
                                activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                                for (i in 0 until list.size) {
                                    if (list[i].viewType == CheckoutAdapterViewType.TIP) {
                                        list[i].cartSaveTemp!!.cradit = -0.0
                                        requireView().findViewById<RecyclerView>(R.id.recyclerViewCheckout).adapter?.notifyItemChanged(
                                            i
                                        )
                                    }
                                }
                            }
                            Status.LOADING -> {
                                activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility =
                                    View.VISIBLE
                                activity?.findViewById<View>(R.id.view_bg)?.visibility =
                                    View.VISIBLE
                            }
                        }
                    }
                })

    }

    /**
     * Recomputes totalQty, cartAmount and cartAmountAfterDiscount from getTempCart(), counting
     * only add-ons with isSelected. Example: unit 8.0, a selected add-on 1.0 and an unselected
     * add-on 2.0 at quantity 2 gives 18.0. With an empty cart totalQty becomes 0, the stored
     * amounts keep their earlier values, and only the bottom bar is refreshed.
     */
    private fun manageCartAmountAfterDiscount() {


        totalQty = 0;
        var cartAmount = 0.0

        // cartAmountAfterDiscount is the formatted cartAmount minus getCouponDiscount() minus
        // rewardPoint, with rewardPoint first lowered to cartAmount when larger. Example: a cart
        // of 20.0 with 25.0 reward points stores the points as 20.0. The coupon value comes from
        // getSubTotal over cartSaveTempList, not from this loop.
        if ((activity as MainActivity).getTempCart().size > 0) {

            for (i in 0 until (activity as MainActivity).getTempCart().size) {

                val temp = ((activity as MainActivity).getTempCart()[i])
                var cartitemAmount = (temp.addOnDataClass.unitPrice)
                for (k in 0 until temp.addOnDataClassList.size) {
                    if (temp.addOnDataClassList[k].isSelected)
                        cartitemAmount += (temp.addOnDataClassList[k].price)
                }
                totalQty += temp.addOnDataClass.quantity;
                cartAmount += cartitemAmount * temp.addOnDataClass.quantity //add the invidual amount to cart total
            }
            (activity as MainActivity).cartSaveTempHoldersGlobal.cartAmount =
                decimalFormatFromSting(cartAmount.toString()).toDouble()

            //calculate couponcode amount
            val couponAmount = getCouponDiscount()

            //calculate amount after reward point use
            if ((activity as MainActivity).cartSaveTempHoldersGlobal.rewardPoint > cartAmount)
                (activity as MainActivity).cartSaveTempHoldersGlobal.rewardPoint = cartAmount

            (activity as MainActivity).cartSaveTempHoldersGlobal.cartAmountAfterDiscount =
                decimalFormatFromSting(cartAmount.toString()).toDouble() - couponAmount - (activity as MainActivity).cartSaveTempHoldersGlobal.rewardPoint
            Log.i(
                "coponss--",
                (activity as MainActivity).cartSaveTempHoldersGlobal.cartAmountAfterDiscount.toString()
            )


        }

        // Called twice; the second call only feeds the log, and each call redoes the full
        // payable-amount calculation.
        manageGoToCart()
        Log.i("coponss--1234", manageGoToCart())

    }


    /**
     * Coupon value used for cartAmountAfterDiscount: discountMode 1 is a percentage of
     * getSubTotal, and any other mode is the flat discount. getApplyCouponAmount uses a different
     * base and gives 0.0 for modes other than 1 and 3, so the two can differ for the same coupon.
     */
    fun getCouponDiscount(): Double {
        var couponDiscount = 0.0
        if ((activity as MainActivity).cartSaveTempHoldersGlobal.couponResponseItem != null) {
            if ((activity as MainActivity).cartSaveTempHoldersGlobal.couponResponseItem.discountMode == 1) {
                couponDiscount = CommonUtils.getPercentageOfValue(getSubTotal(),
                    (activity as MainActivity).cartSaveTempHoldersGlobal.couponResponseItem.discount.toDouble())
            } else {

                couponDiscount =
                    (activity as MainActivity).cartSaveTempHoldersGlobal.couponResponseItem.discount.toDouble()

            }
        }

        return couponDiscount
    }


    /**
     * Refreshes the bottom bar and returns the amount shown. A negative payable is shown as 0.
     * While a voucher is applied, the two-decimal totalAfterRedeem is shown instead, so 12.5 becomes
     * "12.50". An empty cart hides the bar, clears the badge and returns "".
     */
    fun manageGoToCart(): String {
        // With a non-empty cart the bar is shown, the badge takes totalQty, and the payable amount
        // is clamped at 0 before formatting.
        if ((activity as MainActivity).getTempCart().size > 0) {
            requireView().findViewById<RelativeLayout>(R.id.layCartView).visibility = View.VISIBLE
            requireView().findViewById<NotificationBadge>(R.id.badgeCount)
                .setNumber(totalQty, true)

            var finalPayableAmount = getFinalPayableAmount()
            Log.e("final---", "" + getFinalPayableAmount())
            if (finalPayableAmount < 0) {
                finalPayableAmount = 0.0
            }
            if ((activity as MainActivity).cartSaveTempHoldersGlobal.isVoucherApplied) {
                amountToDisplay = DecimalFormat("0.00").format(totalAfterRedeem)
                Log.e("final--932-", "" + amountToDisplay)

            } else {
                amountToDisplay = decimalFormatFromSting(finalPayableAmount.toString())
            }
            Log.e("amountTODIsplay", "" + amountToDisplay)
            Log.e("amountTODIsplay123", "" + totalAfterRedeem)
            (context as Activity).runOnUiThread {
                if ((activity as MainActivity).cartSaveTempHoldersGlobal.isVoucherApplied) {
                    val df = DecimalFormat("0.00")
                    requireView().findViewById<TextView>(R.id.txtSubTotalPrices).text =
                        (activity as MainActivity).currency + df.format(totalAfterRedeem)
                } else {
                    requireView().findViewById<TextView>(R.id.txtSubTotalPrices).text =
                        (activity as MainActivity).currency + amountToDisplay
                }

            }
            return amountToDisplay
        } else {
            requireView().findViewById<RelativeLayout>(R.id.layCartView).visibility = View.GONE
            requireView().findViewById<NotificationBadge>(R.id.badgeCount).clear(true)
            requireView().findViewById<TextView>(R.id.txtSubTotalPrices).text = ""
            return ""
            // no products found in your cart
        }


    }

    /**
     * Coupon value used in every tax, fee and payable calculation. Mode 1 is a percentage of
     * cartAmount minus rewardPoint, mode 3 is the flat discount, and any other mode or no coupon
     * gives 0.0.
     */
    fun getApplyCouponAmount(): Double {
        return if ((activity as MainActivity).cartSaveTempHoldersGlobal.couponResponseItem != null) {
            if ((activity as MainActivity).cartSaveTempHoldersGlobal.couponResponseItem.discountMode == 1) {
                Log.i(
                    "CheckoutAdapter-974",
                    (activity as MainActivity).cartSaveTempHoldersGlobal.couponResponseItem.discount.toString()
                )
                Log.i(
                    "CheckoutAdapter-975",
                    (activity as MainActivity).cartSaveTempHoldersGlobal.cartAmount.toString()
                )
                CommonUtils.getPercentageOfValue(
                    ((activity as MainActivity).cartSaveTempHoldersGlobal.cartAmount - (activity as MainActivity).cartSaveTempHoldersGlobal.rewardPoint),
                    (activity as MainActivity).cartSaveTempHoldersGlobal.couponResponseItem.discount.toDouble()
                )
            } else if ((activity as MainActivity).cartSaveTempHoldersGlobal.couponResponseItem.discountMode == 3) {
                Log.i(
                    "CheckoutAdapter-983",
                    (activity as MainActivity).cartSaveTempHoldersGlobal.couponResponseItem.discount.toString()
                )
                Log.i(
                    "CheckoutAdapter-987",
                    (activity as MainActivity).cartSaveTempHoldersGlobal.cartAmount.toString()
                )
                (activity as MainActivity).cartSaveTempHoldersGlobal.couponResponseItem.discount.toDouble()
            } else {
                0.0
            }
        } else {
            0.0
        }
    }

    /**
     * Sums every getTaxList value, including the Delivery Charges row when getTaxList adds it,
     * plus the getFeeListForCalculation values when fees are enabled. For delivery orders
     * getFeeListForCalculation adds no rows, so only the taxes count there.
     */
    fun getAllTaxes(): Double {

        var totalAmount = 0.0
        val taxList = getTaxList()
        for (taxitem in taxList) {
            totalAmount += taxitem.value //add sum of all taxes
        }
        //add feelist on top of tax list
        if ((activity as MainActivity).featuresResponse!!.fee) {
            val feelist = getFeeListForCalculation()
            for (feeitem in feelist) {
                totalAmount += feeitem.value
            }
        }
        return totalAmount
    }

    /**
     * Every add-on counts here whether or not isSelected is set, unlike
     * manageCartAmountAfterDiscount, and each is multiplied by the item quantity. Example: unit 8.0
     * with add-ons 1.0 and 1.0 at quantity 3 gives 30.0.
     */
    fun getSubTotal(): Double {
        var cartAmount = 0.0
        // Reads cartSaveTempList, the list the checkout click turns into CartItem rows, whereas
        // manageCartAmountAfterDiscount reads getTempCart().
        for (i in 0 until (activity as MainActivity).cartSaveTempList.size) {

            val temp = ((activity as MainActivity).cartSaveTempList[i])
            val quantity = temp.addOnDataClass.quantity.toDouble()

            cartAmount += temp.addOnDataClass.unitPrice * quantity

            temp.addOnDataClassList.forEach {
                cartAmount += it.price * quantity
            }
            Log.i("checkoutfragment--1007", cartAmount.toString())

        }

        return cartAmount

    }

    /**
     * Reward points used are capped at the subtotal: subtotal 20.0 with 25.0 points gives 20.0,
     * and with 5.0 points gives 5.0. With no saved user details the result is 0.0 whatever points
     * are stored.
     */
    fun getRewardPointDiscount(): Double {
        val rewardPoint = (activity as MainActivity).cartSaveTempHoldersGlobal.rewardPoint
        var rewardPointtoUse = 0.0
        if (getSubTotal() <= rewardPoint) {
            rewardPointtoUse = getSubTotal()
        } else {
            rewardPointtoUse = rewardPoint
        }
        return if (SharedPrefUtils().getStringData(
                requireContext(),
                PrefKeys.key_UserDetails
            ) == null
        ) 0.0 else rewardPointtoUse
    }

    /**
     * Builds one Taxe per configured tax, labelled with its key followed by the rate and a percent
     * sign in brackets. Each is valued as that percentage of subtotal minus reward discount minus
     * getApplyCouponAmount.
     */
    fun getTaxList(): MutableList<Taxe> {

        val taxList: MutableList<Taxe> = mutableListOf()
        ((activity as MainActivity).taxList)?.taxes!!.forEach {
            val amount = getPercentageOfValue(
                (getSubTotal() -
                        getRewardPointDiscount() -
                        getApplyCouponAmount()
                        ), it.value
            )
            taxList.add(Taxe(it.key + "(" + it.value + "%)", amount, ""))

        }

        // Delivery charges become their own row only for a delivery order with free delivery whose
        // minimum is above cartAmountAfterDiscount, the same case that adds the TAX_DETAILS row.
        // isFreeDelivery and the minimum are read with !! only after isDeliver() is true.
        if ((activity as MainActivity).isDeliver() && (activity as MainActivity).distancConditioneResponse?.result?.isFreeDelivery!!
            && (activity as MainActivity).distancConditioneResponse?.result?.minAmountForFreeDelivery!! >
            (activity as MainActivity).cartSaveTempHoldersGlobal.cartAmountAfterDiscount
        ) {
          var delivercharge= (activity as MainActivity).distancConditioneResponse?.result?.deliveryCharges
            taxList.add(Taxe("Delivery Charges", decimalFormatFromSting(delivercharge.toString()).toDouble(), ""))
        }
        return taxList
    }

    /**
     * Itemises pickup fees for getAllTaxes, taking cash fees when isPayLater and credit fees
     * otherwise. feeType 1 is a percentage of subtotal minus reward discount minus the applied
     * coupon; any other type is the flat amount. Both calculationType branches compute the same
     * value, and a null feeName is stored as an empty name.
     */
    fun getFeeListForCalculation(): MutableList<Taxe> {
        val feeRows = mutableListOf<Taxe>()

        if ((activity as MainActivity).isDeliver()) {
            // delivery fees are filtered here but not itemised for this calculation
            if (isPayLater)
                (activity as MainActivity).taxList?.fees?.filter { it.isDelivery && it.isCash }
            else
                (activity as MainActivity).taxList?.fees?.filter { it.isDelivery && it.isCredit }
        } else {
            val feeList: List<Fee>? = if (isPayLater)
                (activity as MainActivity).taxList?.fees?.filter { it.isPickup && it.isCash }
            else
                (activity as MainActivity).taxList?.fees?.filter { it.isPickup && it.isCredit }
            for (i in 0 until feeList!!.size) {
                feeRows.add(
                    Taxe(
                        feeList[i].feeName ?: "", run {
                            if (feeList[i].calculationType == 2) {
                                if (feeList[i].feeType == 1) getPercentageOfValue((getSubTotal() -
                                        getRewardPointDiscount() -
                                        getApplyCouponAmount()
                                        ), feeList[i].amount) else feeList[i].amount
                            } else {
                                if (feeList[i].feeType == 1) getPercentageOfValue((getSubTotal() -
                                        getRewardPointDiscount() -
                                        getApplyCouponAmount()
                                        ), feeList[i].amount) else feeList[i].amount
                            }
                        },
                        feeList[i].description
                    )
                )
            }
        }
        return feeRows
    }


    /**
     * Fees sent in the save request, filtered by order type and payment choice like the other
     * helpers. A feeType 1 fee is a percentage of cartAmountAfterDiscount when calculationType is
     * 2 and of cartAmount for any other type; other fee types keep their flat amount. The computed
     * value goes first in each Fee and the configured amount last. The list is empty when the fee
     * feature is off.
     */
    fun getFeeList(): List<Fee> {
        val list = mutableListOf<Fee>()
        val featureResponse = (activity as MainActivity).featuresResponse!!
        if (featureResponse.fee) {

            val feeList: List<Fee>? = if ((activity as MainActivity).isDeliver()) {
                if (isPayLater)
                    (activity as MainActivity).taxList?.fees?.filter { it.isDelivery && it.isCash }
                else
                    (activity as MainActivity).taxList?.fees?.filter { it.isDelivery && it.isCredit }
            } else {
                if (isPayLater)
                    (activity as MainActivity).taxList?.fees?.filter { it.isPickup && it.isCash }
                else
                    (activity as MainActivity).taxList?.fees?.filter { it.isPickup && it.isCredit }
            }
            for (i in 0 until feeList!!.size) {
                list.add(
                    Fee(
                        if (feeList[i].calculationType == 2) {
                            if (feeList[i].feeType == 1) getPercentageOfValue((activity as MainActivity).cartSaveTempHoldersGlobal.cartAmountAfterDiscount, feeList[i].amount) else feeList[i].amount
                        } else {
                            if (feeList[i].feeType == 1) getPercentageOfValue((activity as MainActivity).cartSaveTempHoldersGlobal.cartAmount, feeList[i].amount) else feeList[i].amount
                        },
                        feeList[i].calculationType,
                        feeList[i].description ?: "",
                        feeList[i].feeName,
                        feeList[i].feeType,
                        feeList[i].id,
                        feeList[i].isCash,
                        feeList[i].isCredit,
                        feeList[i].isDelivery,
                        feeList[i].isPickup,
                        feeList[i].amount
                    )

                )
            }
        }



        return list
    }

    /**
     * Fees of one calculation type, rebuilt on every call. A feeType 1 fee takes a percentage of a
     * base chosen by the type: 1 uses getSubTotal, 2 uses getAfterDiscountAmount, anything else
     * uses getNetPayableAmount. Type 3 avoids recursion only because getNetPayableAmount asks for
     * types 1 and 2 alone; adding type 3 there would loop forever.
     */
    fun getFeeListCalculationType(calculationType: Int): List<Fee> {
        val list: MutableList<Fee> = arrayListOf()
        if ((activity as MainActivity).featuresResponse!!.fee) {


            val feeList: List<Fee>? = if ((activity as MainActivity).isDeliver()) {
                if (isPayLater)
                    (activity as MainActivity).taxList?.fees?.filter { it.isDelivery && it.isCash }
                else
                    (activity as MainActivity).taxList?.fees?.filter { it.isDelivery && it.isCredit }
            } else {
                if (isPayLater)
                    (activity as MainActivity).taxList?.fees?.filter { it.isPickup && it.isCash }
                else
                    (activity as MainActivity).taxList?.fees?.filter { it.isPickup && it.isCredit }
            }
            feeList?.filter { it.calculationType == calculationType }!!.forEach {
                list.add(
                    Fee(
                        if (it.feeType == 1) getPercentageOfValue(
                            when (calculationType) {

                                1 -> getSubTotal()
                                2 -> getAfterDiscountAmount()
                                else -> getNetPayableAmount()
                            }, it.amount
                        )
                        else it.amount,
                        it.calculationType,
                        it.description ?: "",
                        it.feeName,
                        it.feeType,
                        it.id,
                        it.isCash,
                        it.isCredit,
                        it.isDelivery,
                        it.isPickup,
                        it.amount
                    )
                )
            }
            Log.i("checkout-1451", getTaxList().toString())
        }
        return list
    }

    /**
     * No tip gives 0.0. tipType 1 is a percentage of getSubTotal, and every other type, including
     * 5, is the flat tipAmount.
     */
    fun getTipAmount(): Double {

        return if ((activity as MainActivity).cartSaveTempHoldersGlobal.tipResponseItem == null) 0.0 else {
            if ((activity as MainActivity).cartSaveTempHoldersGlobal.tipResponseItem.tipType == 1) {
                CommonUtils.getPercentageOfValue(getSubTotal(),
                    (activity as MainActivity).cartSaveTempHoldersGlobal.tipResponseItem.tipAmount)
            } else {
                (activity as MainActivity).cartSaveTempHoldersGlobal.tipResponseItem.tipAmount
            }
        }
    }

    /**
     * Sums the amount of each Fee that getFeeListCalculationType builds for this type, so every
     * call rebuilds the fee list.
     */
    fun getFeeTotalForCalculationType(calculationType: Int): Double {

        return getFeeListCalculationType(calculationType).sumByDouble { it.amount }
    }

    /**
     * Subtotal after reward points and the applied coupon. This is the same base that getTaxList
     * and getFeeListForCalculation compute inline.
     */
    fun getAfterDiscountAmount(): Double {

        return getSubTotal() -
                getRewardPointDiscount() -
                getApplyCouponAmount()
    }

    /**
     * For delivery orders each tax is taken on the after-discount amount plus deliveryCharges, and
     * deliveryCharges is then added once. For pickup, the tax base is the after-discount amount
     * and nothing is added. Example: after-discount 40.0 and delivery 5.0 put each tax on 45.0,
     * plus 5.0. Unlike getTaxList, no free-delivery test is applied here.
     */
    fun getTaxAndDeliveryCharges(): Double {
        var totalAmount = 0.0

        if ((activity as MainActivity).isDeliver()) {
            Log.i("fragmentcheck-1501", "true")
            for (taxitem in (activity as MainActivity).taxList!!.taxes!!) {
                val amount = getPercentageOfValue(
                    (getSubTotal() -
                            getApplyCouponAmount() -
                            getRewardPointDiscount() +
                            (activity as MainActivity).distancConditioneResponse?.result?.deliveryCharges!!
                            ), taxitem.value
                )
                totalAmount += amount //add sum of all taxes
            }
        } else {
            Log.i("fragmentcheck-1517", "false")
            for (taxitem in (activity as MainActivity).taxList!!.taxes!!) {
                val amount = getPercentageOfValue(
                    (getSubTotal() -
                            getApplyCouponAmount() -
                            getRewardPointDiscount()
                            ), taxitem.value
                )
                totalAmount += amount //add sum of all taxes
            }
        }

        totalAmount += if ((activity as MainActivity).isDeliver()) {
            if ((activity as MainActivity).distancConditioneResponse?.result?.deliveryCharges != null) {
                requireView().findViewById<MaterialButton>(R.id.txtCheckout_)
            }

            ((activity as MainActivity).distancConditioneResponse?.result?.deliveryCharges!!)
        } else {
            0.0
        }
        if ((activity as MainActivity).isDeliver()) {
            Log.i(
                "checkoutAdpter-----1499",
                (activity as MainActivity).distancConditioneResponse?.result?.deliveryCharges.toString()
            )
            Log.i("checkoutAdpter-----1499", totalAmount.toString())
        }
        return totalAmount
    }

    /**
     * After-discount amount plus taxes and delivery, fees of calculation types 2 and 1, and the
     * tip. Type-3 fees are left out here because this value is their percentage base.
     */
    fun getNetPayableAmount(): Double {
        return getAfterDiscountAmount() +
                getTaxAndDeliveryCharges() +
                getFeeTotalForCalculationType(2) +
                getFeeTotalForCalculationType(1) +
                getTipAmount()
    }

    /**
     * Net payable plus type-3 fees, which is what manageGoToCart shows when no voucher is applied.
     * Example: net 50.0 with one flat type-3 fee of 1.0 gives 51.0.
     */
    fun getFinalPayableAmount(): Double {

        return getNetPayableAmount() +
                getFeeTotalForCalculationType(3)


    }

    /**
     * Stores the amounts from the coupon or gift row. When canShowGift is false the coupon is
     * replaced with one built from redeemId, totalAfterRedeem and code, and every other field is fixed. The
     * isVoucherApplied flag set there is reset to false further on in the same call.
     */
    override fun onAmountChange(
        amount: Double,
        code: String,
        redeemId: Int,
        totalAfterRedeem: Double,
        canShowGift: Boolean,
        giftLine: LinearLayout, giftAmountText: TextView,
    ) {
        // These fields keep the last reported values for manageGoToCart, which shows
        // totalAfterRedeem whenever a voucher is applied.
        this.amount = amount
        this.totalAfterRedeem = totalAfterRedeem
        this.code = code
        this.redeemId = redeemId
        val df = DecimalFormat("0.00")
        // formating the float value to string
        println(df.format(totalAfterRedeem))
        Log.i("checkoutfragment", "1529")
        Log.i("checkoutfragment1-", giftLine.toString())
        Log.i("amount_______", amount.toString())
        Log.i("amount___code____", code.toString())
        Log.i("amount___id____", redeemId.toString())
        Log.i("amount___idr____", this.redeemId.toString())
        Log.i("amount___idramt____", totalAfterRedeem.toString())
        try {
            if (!canShowGift) {
                Log.i("checkoutfragment", "1538")
                (activity as MainActivity).cartSaveTempHoldersGlobal.isVoucherApplied = true
                requireView().findViewById<TextView>(R.id.txtSubTotalPrices).text =
                    (activity as MainActivity).currency + df.format(totalAfterRedeem)
                (activity as MainActivity).cartSaveTempHoldersGlobal.couponResponseItem =
                    CouponResponseItem(
                        "",
                        "",
                        "",
                        50,
                        60,
                        redeemId,
                        0,
                        "",
                        "",
                        "",
                        totalAfterRedeem,
                        code,
                        "",
                        0,
                        false,
                        0,
                        "",
                        0,
                        "",
                        0,
                        false,
                        0, 0, 0
                    )

                Log.i("checkoutfragment", "1512=${canShowGift}")

            }
            Log.i("checkoutfragment", "1514=${canShowGift}")
            // The deduction text is the coupon amount when isCouponApplied and the gift voucher
            // amount when isGiftCardApplied. The gift check runs second, so it wins when both are
            // set; neither set leaves "0".
            var deductionAmount = "0"
            if ((activity as MainActivity).cartSaveTempHoldersGlobal.isCouponApplied) {
                Log.i("checkoutfragment---", "1567")
                deductionAmount =
                    (activity as MainActivity).cartSaveTempHoldersGlobal.couponResponseItem.amount.toString()
            }
            if ((activity as MainActivity).cartSaveTempHoldersGlobal.isGiftCardApplied) {
                Log.i("checkoutfragment---", "1573")
                deductionAmount =
                    (activity as MainActivity).cartSaveTempHoldersGlobal.voucherResponseItem.amount.toString()
            }
            // Showing the gift line marks a voucher as applied and shows totalAfterRedeem.
            // Otherwise the line is hidden, the flag is cleared, and manageGoToCart replaces the
            // text just set with the computed payable total.
            if (canShowGift) {
                Log.i("checkoutfragment---", "1575")
                giftLine.visibility = View.VISIBLE
                (activity as MainActivity).cartSaveTempHoldersGlobal.isVoucherApplied = true
                requireView().findViewById<TextView>(R.id.txtSubTotalPrices).text =
                    (activity as MainActivity).currency + df.format(totalAfterRedeem)
            } else {

                Log.i("checkoutfragment", "1582")
                giftLine.visibility = View.GONE
                (activity as MainActivity).cartSaveTempHoldersGlobal.isVoucherApplied = false
                requireView().findViewById<TextView>(R.id.txtSubTotalPrices).text =
                    (activity as MainActivity).currency + df.format(totalAfterRedeem)
                manageGoToCart()
            }
            // The deduction is saved under "amt" in the "MyPref" preferences and shown as a minus
            // sign, the currency and the amount.
            val appContext = (activity as MainActivity).applicationContext
            val preferences =
                appContext.getSharedPreferences("MyPref",
                    Context.MODE_PRIVATE) // 0 - for private mode

            val editor = preferences.edit()
            editor.putString("amt", deductionAmount)
            editor.commit()
            editor.apply() //apply will execute the changes without a return
            giftAmountText.text = "-" + (activity as MainActivity).currency + deductionAmount
        } catch (e: Exception) {
            Log.i("checkoutfragment1582", e.toString())
        }
    }

}
