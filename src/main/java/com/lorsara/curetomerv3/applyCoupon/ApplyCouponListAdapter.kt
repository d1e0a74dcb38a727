/*
 * Binds a list of coupons into rows that show title, description, code and a formatted validity
 * range, and lets the user either open a coupon's detail screen or apply the coupon. Applying
 * sends a CouponsRequest through an activity-scoped AppyCouponsViewModel and observes the result
 * on the fragment's view lifecycle. During LOADING, SUCCESS and ERROR it shows or hides the
 * activity's waiting_bar and view_bg overlay. On success the coupon is checked against the cart
 * amount. When accepted, it is stored in mainActivity.cartSaveTempHoldersGlobal with the gift card
 * and voucher flags and voucher item cleared, and then navController pops back. Cart changes are
 * made in state held on MainActivity rather than returned through navigation arguments.
 */
package com.lorsara.curetomerv3.applyCoupon

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.api.RetrofitBuilder
import com.lorsara.api.data.model.coupon.CouponResponse
import com.lorsara.api.data.model.coupon.CouponsRequest
import com.lorsara.api.ui.base.ViewModelFactory
import com.lorsara.api.ui.main.viewmodel.AppyCouponsViewModel
import com.lorsara.api.utils.Status
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * couponlist is read by index and by size like a list. cartAmount is the cart total as text,
 * possibly prefixed by mainActivity.currency, and may be blank. applyCouponListFragment is used
 * only for its viewLifecycleOwner, so the fragment's view must exist when an apply button is
 * pressed, or that getter throws.
 */
class ApplyCouponListAdapter(
    val couponlist: CouponResponse,
    val navController: NavController,
    val mainActivity: MainActivity,
    val cartAmount: String,
    val applyCouponListFragment: ApplyCouponListFragment

) : RecyclerView.Adapter<ApplyCouponListAdapter.ViewHolderCouponList>() {


    // declare ui variables here
    class ViewHolderCouponList(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per inflated row and reused as RecyclerView recycles the holder
         * for other positions.
         */
        val txtName = itemView.findViewById<TextView>(R.id.tv_couponName)
        val txtDesc = itemView.findViewById<TextView>(R.id.tv_couponDesp)
        val tv_couponCode = itemView.findViewById<TextView>(R.id.tv_couponCode)
        val tv_couponDate = itemView.findViewById<TextView>(R.id.tv_couponDate)
        val btnApplyCoupon = itemView.findViewById<MaterialButton>(R.id.btnApplyCoupon)
        /**
         * Assigned on every apply press. Because the provider is scoped to mainActivity, every
         * holder ends up pointing at the same AppyCouponsViewModel instance.
         */
        var viewModelApply: AppyCouponsViewModel? = null

    }

    /**
     * Inflates without attaching; RecyclerView attaches the row itself, while passing parent still
     * gives the row correct layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderCouponList {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_apply_coupon, parent, false)


        return ViewHolderCouponList(view)
    }

    /**
     * Row count comes straight from couponlist, so an empty response shows no rows.
     */
    override fun getItemCount(): Int {
        return couponlist.size
    }

    /**
     * Fills the row's text and installs two click listeners. Both lambdas capture position, so
     * they read couponlist at the index the row had when it was bound.
     */
    override fun onBindViewHolder(holder: ViewHolderCouponList, position: Int) {


        // set the ui variables with class attributes here

        holder.txtName.text = couponlist[position].couponTitle
        holder.txtDesc.text = couponlist[position].description
        // Prefixes the code with the localized R.string.coupon label and a single space.
        holder.tv_couponCode.text =
            mainActivity.getString(R.string.coupon) + " " + couponlist[position].couponCode

        Log.i("1cfragment_coupon", holder.tv_couponCode.toString())

        //setting date

        val inputDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        // Parses validFrom and validTo with the input pattern and rewrites each as abbreviated
        // month, day, comma and year, with no space after the comma. Locale.US keeps English month
        // names whatever the device language is.
        try {
            val outputDateFormat = SimpleDateFormat("MMM dd,yyyy", Locale.US)
            val formattedDateFrom: String = outputDateFormat.format(
                inputDateFormat.parse(couponlist[position].validFrom) as Date
            )
            val formattedDateTo: String =
                outputDateFormat.format(inputDateFormat.parse(couponlist[position].validTo) as Date)

            // Both ends are joined with " to ", giving text shaped like "MMM dd,yyyy to MMM
            // dd,yyyy".
            holder.tv_couponDate.text = "$formattedDateFrom to $formattedDateTo"

        } catch (e: ParseException) {
            // If either date fails to parse, tv_couponDate is not assigned in this bind, so it
            // keeps whatever text the view already held.
            e.printStackTrace()
        }


        // Each press builds a fresh request, fetches the view model and adds a new observer on the
        // LiveData returned by getCoupons.
        holder.btnApplyCoupon.setOnClickListener {

            // User identity comes from the my_preferences file; a missing key yields the empty
            // default, which is sent as is.
            val sharedPreferences: SharedPreferences =
                mainActivity.getSharedPreferences("my_preferences", Context.MODE_PRIVATE)
            val userNumber = sharedPreferences.getString("user_mobile", "")
            val userEmail = sharedPreferences.getString("user_email", "")
            // The request needs the selected outlet's id; if mainActivity.outletListDataItem is
            // null, the !! throws before any network call is made.
            val couponsRequest =
                CouponsRequest(
                    mainActivity.outletListDataItem?.id!!,
                    couponlist[position].couponCode,
                    userNumber.toString(),
                    userEmail.toString()
                )
            // The factory wrapping ApiHelper and RetrofitBuilder's service is consulted only when
            // the activity has no AppyCouponsViewModel yet; later presses receive the existing
            // one.
            holder.viewModelApply = ViewModelProviders.of(
                mainActivity, ViewModelFactory(
                    ApiHelper(
                        RetrofitBuilder.getApiService(
                            mainActivity
                        )
                    )
                )
            ).get(AppyCouponsViewModel::class.java)
            // Observing with the fragment's view lifecycle means updates stop being delivered once
            // that view is destroyed.
            holder.viewModelApply!!.getCoupons(couponsRequest)
                    .observe(applyCouponListFragment.viewLifecycleOwner, Observer {

                        // A null emission is ignored entirely.
                        it?.let { resource ->

                            when (resource.status) {
                                // Success hides the overlay before branching, so both the
                                // rejection path and every apply path leave the screen unblocked.
                                Status.SUCCESS -> {
                                    mainActivity.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility =
                                        View.GONE
                                    mainActivity.findViewById<View>(R.id.view_bg)?.visibility =
                                        View.GONE
                                    val couponsEditResponse =
                                        resource.data
                                    // A response with hasErrors is treated as a rejection of the
                                    // code; a null response body makes the !! throw.
                                    if (couponsEditResponse?.hasErrors!!) {

                                        // Only the first server error message is shown.
                                        Toast.makeText(
                                            mainActivity,
                                            resource.data!!.errors[0],
                                            Toast.LENGTH_SHORT
                                        ).show()
                                        // Rejection clears coupon, gift card and voucher state
                                        // together, so the cart holds no discount of any kind when
                                        // the user is sent back.
                                        mainActivity.cartSaveTempHoldersGlobal.isCouponApplied =
                                            false
                                        mainActivity.cartSaveTempHoldersGlobal.isGiftCardApplied =
                                            false
                                        mainActivity.cartSaveTempHoldersGlobal.isVoucherApplied =
                                            false
                                        mainActivity.cartSaveTempHoldersGlobal.voucherResponseItem =
                                            null
                                        mainActivity.cartSaveTempHoldersGlobal.couponResponseItem =
                                            null
                                        navController.popBackStack() //this is used to go back the previous screen

                                    } else {


                                        //   To check Min.Order.Amount===============>>>>>>>>>>>
                                        Log.i("ApplyCouponList----132", cartAmount.toString())
                                        // A blank cartAmount skips every minimum-amount check and
                                        // applies the coupon directly.
                                        if (cartAmount.isNotBlank()) {

                                            // Modes 2 and 3 and any other value all enforce
                                            // minOrderAmount; only mode 3 also compares the cart
                                            // with the coupon's discount.
                                            if (couponlist[position].discountMode == 2) {
                                                if (cartAmount.replace(
                                                        mainActivity.currency,
                                                        "",
                                                        false
                                                    ).toDouble() < couponlist[position].minOrderAmount
                                                ) {
                                                    // The comparison is strict, so a cart exactly equal
                                                    // to minOrderAmount passes. The dialog only informs:
                                                    // no state changes and the user stays on the list.
                                                    AlertDialog.Builder(
                                                        mainActivity
                                                    ).apply {
                                                        setTitle("")
                                                        setMessage(
                                                            "After discount total should be of minimum " + mainActivity.currency + couponlist[position].minOrderAmount
                                                        )
                                                        setPositiveButton(
                                                            android.R.string.ok
                                                        ) { _, _ -> }
                                                    }.create().show()
                                                } else {


                                                    // showGiftRemove must run before isVoucherApplied is
                                                    // set to false below, since it reads that flag to
                                                    // decide whether to show its toast.
                                                    showGiftRemove()

                                                    // Applying a coupon makes it the only discount: the
                                                    // gift card and voucher flags are cleared and the
                                                    // voucher item is dropped.
                                                    mainActivity.cartSaveTempHoldersGlobal.isCouponApplied =
                                                        true
                                                    mainActivity.cartSaveTempHoldersGlobal.isGiftCardApplied =
                                                        false
                                                    mainActivity.cartSaveTempHoldersGlobal.isVoucherApplied =
                                                        false

                                                    mainActivity.cartSaveTempHoldersGlobal.voucherResponseItem =
                                                        null
                                                    // The whole coupon item from the list is stored, not
                                                    // only its code.
                                                    mainActivity.cartSaveTempHoldersGlobal.couponResponseItem =
                                                        couponlist[position]
                                                    // Going back happens only after the shared cart
                                                    // state has been updated.
                                                    navController.popBackStack()
                                                }
                                            } else if (couponlist[position].discountMode == 3) {

                                                // Mode 3 checks minOrderAmount first, then rejects a
                                                // cart smaller than the discount. Example: cart 40,
                                                // minOrderAmount 30 and discount 50 pass the first
                                                // test (40 is not below 30) but fail the second (40
                                                // < 50), which shows the coupon-too-large dialog.
                                                if (cartAmount.replace(
                                                        mainActivity.currency,
                                                        "",
                                                        false
                                                    ).toDouble() < couponlist[position].minOrderAmount
                                                ) {
                                                    AlertDialog.Builder(
                                                        mainActivity
                                                    ).apply {
                                                        setTitle("")
                                                        setMessage(
                                                            "After discount total should be of minimum " + mainActivity.currency + couponlist[position].minOrderAmount
                                                        )
                                                        setPositiveButton(
                                                            android.R.string.ok
                                                        ) { _, _ -> }
                                                    }.create().show()

                                                } else if (cartAmount.replace(
                                                        mainActivity.currency,
                                                        "",
                                                        false
                                                    ).toDouble() < couponlist[position].discount
                                                ) {
                                                    AlertDialog.Builder(
                                                        mainActivity
                                                    ).apply {
                                                        setTitle("")
                                                        setMessage(
                                                            "Coupon amount is greater than cart value"
                                                        )
                                                        setPositiveButton(
                                                            android.R.string.ok
                                                        ) { _, _ -> }
                                                    }.create().show()

                                                } else {
                                                    // Here isCouponApplied is set before showGiftRemove.
                                                    // That order does not matter, because the toast
                                                    // depends only on isVoucherApplied, which is still
                                                    // unchanged at this point.
                                                    mainActivity.cartSaveTempHoldersGlobal.isCouponApplied =
                                                        true
                                                    showGiftRemove()


                                                    mainActivity.cartSaveTempHoldersGlobal.isGiftCardApplied =
                                                        false
                                                    mainActivity.cartSaveTempHoldersGlobal.isVoucherApplied =
                                                        false

                                                    mainActivity.cartSaveTempHoldersGlobal.voucherResponseItem =
                                                        null
                                                    mainActivity.cartSaveTempHoldersGlobal.couponResponseItem =
                                                        couponlist[position]
                                                    navController.popBackStack()
                                                }
                                            } else {


                                                // Any mode other than 2 or 3 gets the same
                                                // minimum-amount rule as mode 2, with no discount
                                                // comparison.
                                                if (cartAmount.replace(
                                                        mainActivity.currency,
                                                        "",
                                                        false
                                                    ).toDouble() < couponlist[position].minOrderAmount
                                                ) {
                                                    AlertDialog.Builder(
                                                        mainActivity
                                                    ).apply {
                                                        setTitle("")
                                                        setMessage(
                                                            "After discount total should be of minimum " + mainActivity.currency + couponlist[position].minOrderAmount
                                                        )
                                                        setPositiveButton(
                                                            android.R.string.ok
                                                        ) { _, _ -> }
                                                    }.create().show()
                                                } else {

                                                    mainActivity.cartSaveTempHoldersGlobal.isCouponApplied =
                                                        true
                                                    showGiftRemove()



                                                    mainActivity.cartSaveTempHoldersGlobal.isGiftCardApplied =
                                                        false
                                                    mainActivity.cartSaveTempHoldersGlobal.isVoucherApplied =
                                                        false


                                                    mainActivity.cartSaveTempHoldersGlobal.voucherResponseItem =
                                                        null
                                                    mainActivity.cartSaveTempHoldersGlobal.couponResponseItem =
                                                        couponlist[position]

                                                    navController.popBackStack()
                                                }
                                            }


                                        } else {
                                            // With no cart amount to check against, a successful
                                            // response is enough to apply the coupon.
                                            showGiftRemove()

                                            mainActivity.cartSaveTempHoldersGlobal.isCouponApplied =
                                                true
                                            mainActivity.cartSaveTempHoldersGlobal.isGiftCardApplied =
                                                false
                                            mainActivity.cartSaveTempHoldersGlobal.isVoucherApplied =
                                                false

                                            mainActivity.cartSaveTempHoldersGlobal.voucherResponseItem =
                                                null
                                            mainActivity.cartSaveTempHoldersGlobal.couponResponseItem =
                                                couponlist[position]
                                            navController.popBackStack()

                                        }

                                    }
                                }
                                // Errors only log and hide the overlay. No message is shown, and
                                // the user stays on the list and can press apply again.
                                Status.ERROR -> {
                                    Log.i("Apply-122", "error")
                                    //Handle Error
                                    mainActivity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility =
                                        View.GONE
                                    mainActivity?.findViewById<View>(R.id.view_bg)?.visibility =
                                        View.GONE
                                }
                                // Loading shows the waiting bar and the view_bg layer; the ?.
                                // calls mean a view missing from the activity is simply skipped.
                                Status.LOADING -> {
                                    Log.i("Apply-125", "loding")
                                    mainActivity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility =
                                        View.VISIBLE
                                    mainActivity?.findViewById<View>(R.id.view_bg)?.visibility =
                                        View.VISIBLE
                                }
                            }
                        }

                    })


        }




        //item click

        holder.itemView.setOnClickListener {

            // The date passed on is the displayed text. It carries the formatted range, or the
            // view's earlier text when parsing failed.
            val bundle = bundleOf(
                "code" to couponlist[position].couponCode,
                "desp" to couponlist[position].description,
                "date" to holder.tv_couponDate.text.toString()
            )
            // This action is defined from the list fragment, so the click only navigates correctly
            // while the list is the current destination; otherwise navigate throws.
            navController.navigate(R.id.action_applyCouponListFragment_to_couponDetailFragment, bundle)


        }
    }

    /**
     * Shows a toast only when a voucher is still flagged as applied. Callers invoke it before
     * clearing isVoucherApplied, so it reflects the state just before the coupon replaces other
     * discounts.
     */
    fun showGiftRemove() {

        // to show gift card messae
        if (mainActivity.cartSaveTempHoldersGlobal.isVoucherApplied) {
            Toast.makeText(mainActivity, "Giftcard Removed!", Toast.LENGTH_SHORT).show()
        }


    }

}
