/*
 * Renders one order's detail screen as a RecyclerView whose rows are set by the integer list
 * passed in. Each entry is a view type, so the list's order gives the row order and its size gives
 * the row count. onCreateViewHolder maps each type to a layout and a holder class.
 * onBindViewHolder then fills that holder from the single shared ViewOrderResponse, reading
 * currency, strings and cart flags from MainActivity. The header row carries order, customer,
 * schedule and discount details, the item and tax rows each host a nested list with its own
 * adapter, and the footer reuses CheckoutAdapter's total holder.
 */
package com.lorsara.curetomerv3.vieworder

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.lorsara.api.data.model.vieworder.Taxe
import com.lorsara.api.data.model.vieworder.ViewOrderResponse
import com.lorsara.api.utils.CommonUtils
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.checkout.CheckoutAdapter
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Holds no per-row data of its own: every row reads the same viewOrderResponse. A type repeated in
 * list produces identical repeated rows.
 */
class ViewOrderAdapter(
    val list: List<Int>,
    private val viewOrderResponse: ViewOrderResponse,
    val mainActivity: MainActivity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * CART_ITEMS and TAX inflate the same layout but return different holder classes. That is the
     * only way onBindViewHolder, which switches on holder class, can tell the two rows apart.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == ViewOrderType.ORDER_DETAILS) {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_order_details, parent, false)
            return ViewHolderHeader(view)
        } else if (viewType == ViewOrderType.CART_ITEMS) {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_order_cartitems, parent, false)
            return ViewHolderCartItems(view)
        } else if (viewType == ViewOrderType.FOOTER) {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_view_cart_confirm_subtotal, parent, false)
            // The footer borrows CheckoutAdapter's holder, so every view id that holder looks up
            // must exist in adapter_view_cart_confirm_subtotal.
            return CheckoutAdapter.ViewHolderTotalPay(view)
        } else if (viewType == ViewOrderType.TAX) {
            val view: View =
                LayoutInflater.from(parent.context).inflate(R.layout.view_order_cartitems, parent, false)
            return ViewHolderCartTaxes(view)
        }
        // Unknown view types are not supported
        return null!!
    }


    /**
     * Dispatches on the holder's class rather than on position. A given view type therefore always
     * gets the same content wherever it sits in list.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolderHeader) {
            // Side effect on MainActivity's shared cart state: it runs each time the header is
            // bound, including rebinds after scrolling, not only once.
            mainActivity.cartSaveTempHoldersGlobal.isCouponApplied=false
            holder.txtOutletName.setText(viewOrderResponse.outletName)
            holder.txtOrderId.setText(viewOrderResponse.billing.orderId)

            val sh: SharedPreferences = mainActivity.getApplicationContext().getSharedPreferences(
                "MyPref",
                Context.MODE_PRIVATE
            )

            sh.getString("amt", "1")

            val storedAmount: String? = sh.getString("amt", null)
            Log.i("vieworderadpter", storedAmount.toString())



            try {
                // Whether the voucher row shows depends on MainActivity's flag, not on the
                // response. The amount gets a leading minus and the currency, so an amount of 5
                // with currency "$" shows as "-$" followed by getAmount's text. An exception
                // anywhere in this block is caught here, and header binding goes on with the
                // remaining fields.
                if (mainActivity.cartSaveTempHoldersGlobal.isVoucherApplied) {
                    holder.voucherapplieddetails.visibility = View.VISIBLE
                    holder.giftcarddetails.text =
                        ("-" + mainActivity.currency
                                + viewOrderResponse.billing.voucher.getAmount())
                } else {
                    holder.voucherapplieddetails.visibility = View.GONE
                }
            } catch (e: Exception) {
            }

            // The same parser is reused below for the scheduled date, so both server fields must
            // follow this pattern. Locale.US keeps month abbreviations and the AM/PM marker in
            // English whatever the device language.
            val inputPattern = "yyyy-MM-dd'T'HH:mm:ss"
            val sdf = SimpleDateFormat(inputPattern, Locale.US)
            try {
                // If parsing fails, the stack trace is printed and txtOrderDate is not set in this
                // pass.
                val date: Date = sdf.parse(viewOrderResponse.orderDate)
                val dateFormat = SimpleDateFormat("MMM dd, yyyy hh:mm aa", Locale.US)
                val resultDate: String = dateFormat.format(date)
                holder.txtOrderDate.setText(resultDate)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            if (viewOrderResponse.billing.isScheduleOrder) {
                holder.ll_scheduleorder.setVisibility(View.VISIBLE)
                try {
                    // Only the date part of scheduledOrderDate is reformatted, without a time.
                    // scheduledOrderTime is then appended after a space exactly as the server sent
                    // it.
                    val date: Date = sdf.parse(viewOrderResponse.billing.scheduledOrderDate)
                    val dateFormat = SimpleDateFormat("MMM dd, yyyy", Locale.US)
                    val resultDate: String = dateFormat.format(date)
                    holder.txtScheduleDate.setText(
                        "" + resultDate + " " + viewOrderResponse.billing.scheduledOrderTime
                    )
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            } else {
                holder.ll_scheduleorder.setVisibility(View.GONE)
                // Clearing the text matters because holders are recycled, and a previous bind may
                // have filled it.
                holder.txtScheduleDate.setText("")
            }
            holder.txtTotalAmount.setText(
                mainActivity.getCurrency()
                        + CommonUtils.decimalFormatFromSting(viewOrderResponse.billing.totalAmount.toString())
            )
            // Only paymentType 1 reads as UNPAID; every other value, 0 included, shows PAID.
            holder.txtPaymentStatus.setText(if (viewOrderResponse.billing.paymentType != 1) "PAID" else "UNPAID")


            // deliveryType 1 means Delivery and shows the address and charge rows. Any other value
            // is treated as Pickup and hides both rows, though the charge text below is still set.
            holder.txtOrderType.setText(if (viewOrderResponse.billing.deliveryType == 1) "Delivery" else "Pickup")
            if (viewOrderResponse.billing.deliveryType != 1) {
                holder.layDeliveryAddress.visibility = View.GONE
                holder.layDeliveryCharges.visibility = View.GONE
            } else {
                holder.layDeliveryCharges.visibility = View.VISIBLE
                holder.layDeliveryAddress.visibility = View.VISIBLE
            }
            holder.txtDeliveryCharges.setText(
                mainActivity.getCurrency()
                        + CommonUtils.decimalFormatFromSting(viewOrderResponse.billing.deliveryCharges.toString())
            )
            holder.txtUserName.setText(viewOrderResponse.user.name)
            holder.txtEmail.setText(viewOrderResponse.user.email)
            holder.txtMobile.setText(viewOrderResponse.user.mobile)

            // Labels are collected only for amounts strictly above zero, in the fixed order
            // Coupons, Rewards, Credits. A zero or negative amount hides its row and leaves out
            // its label.
            val titles: MutableList<String> = ArrayList()
            if (viewOrderResponse.billing.couponDiscount > 0.0) {
                titles.add("Coupons")
                holder.ll_coupon.setVisibility(View.VISIBLE)
                holder.txtCouponDiscount.setText(
                    mainActivity.getCurrency()
                            + CommonUtils.decimalFormatFromSting(viewOrderResponse.billing.couponDiscount.toString())
                )
            } else {
                holder.ll_coupon.setVisibility(View.GONE)
            }
            if (viewOrderResponse.billing.rewardsDiscount > 0.0) {
                holder.ll_reward.setVisibility(View.VISIBLE)
                titles.add("Rewards")
            } else {
                holder.ll_reward.setVisibility(View.GONE)
            }
            if (viewOrderResponse.billing.rewardsEarned > 0.0) {
                holder.ll_creditpoints.setVisibility(View.VISIBLE)
                titles.add("Credits")
            } else {
                holder.ll_creditpoints.setVisibility(View.GONE)
            }

            var titlesString = ""

            // Joins the labels with "/" and no trailing separator. For example, a positive coupon
            // and credits with zero rewards gives "Coupons/Credits", and no labels gives "".
            for (i in titles.indices) {
                titlesString += titles[i]
                if (i != titles.size - 1) {
                    titlesString += "/"
                }
            }

            holder.tv_titile_crc.setText(titlesString)

            holder.txtDeliveryAddress.setText(viewOrderResponse.user.address)
            // The reward and credit texts are filled even when their rows were hidden above, so
            // they stay correct if visibility later changes.
            holder.txtRewardDiscount.setText(
                mainActivity.getCurrency()
                        + CommonUtils.decimalFormatFromSting(viewOrderResponse.billing.rewardsDiscount.toString())
            )
            holder.txtCreditPoints.setText(
                mainActivity.getCurrency()
                        + CommonUtils.decimalFormatFromSting(viewOrderResponse.billing.rewardsEarned.toString())
            )


            // The whole credits block shows only if at least one of the three amounts is positive.
            if (titles.size == 0) {
                holder.layCredits.visibility = View.GONE
            } else {
                holder.layCredits.visibility = View.VISIBLE
            }
        } else if (holder is ViewHolderCartItems) {
            // A new ViewCartItemsAdapter is built on every bind of this row, so the nested list
            // always reflects the current menuItems.
            holder.tv_title.setText(mainActivity.getString(R.string.selected_items))
            CommonUtils().setRecyclerView(holder.rc_view_cart_items, mainActivity)
            holder.rc_view_cart_items.adapter = ViewCartItemsAdapter(
                viewOrderResponse.menuItems, mainActivity
            )
        } else if (holder is ViewHolderCartTaxes) {
            holder.tv_title.setText(mainActivity.getString(R.string.tax_detail_))
            CommonUtils().setRecyclerView(holder.rc_view_cart_items, mainActivity)
            // One divider, however often the row is bound.
            if (holder.rc_view_cart_items.itemDecorationCount == 0) holder.rc_view_cart_items.addItemDecoration(
                DividerItemDecoration(
                    holder.rc_view_cart_items.context,
                    DividerItemDecoration.VERTICAL
                )
            )
            // Builds a new list so fees can be appended after the taxes. The nested list shows all
            // taxes first, in server order, then all fees.
            val taxes: MutableList<Taxe> = ArrayList()
            Log.i("viewAd-247",viewOrderResponse.billing.taxes.toString())

            for (taxe in viewOrderResponse.billing.taxes) {
                Log.i("viewAd-251",taxe.amount.toString())
                taxes.add(
                    Taxe(taxe.amount, taxe.name, taxe.rate)
                )
            }
            // Fees are listed with the taxes, without a rate
            for (fee in viewOrderResponse.billing.fees) {
                taxes.add(
                    Taxe(fee.amount, fee.name, -1.0)
                )
            }

            // The tax adapter also receives the whole response, in addition to the merged list.
            holder.rc_view_cart_items.adapter =
                ViewCartTaxAdapter(taxes, mainActivity, viewOrderResponse)
        } else if (holder is CheckoutAdapter.ViewHolderTotalPay) {
            // The footer shows totalAmount, the same figure as the header's total, under a fixed
            // English title.
            holder.txtTitle.setText("Payable Amount")
            holder.txtSubTotalPrice.setText(
                mainActivity.getCurrency()
                        + CommonUtils.decimalFormatFromSting(viewOrderResponse.billing.totalAmount.toString())
            )
            // The tip row appears only for a positive tipAmount. Otherwise it is hidden and its
            // text cleared, so a recycled holder shows no earlier tip.
            if (viewOrderResponse.billing.tipAmount > 0.0) {
                holder.ll_tip.setVisibility(View.VISIBLE)
                holder.txtTipAmount.setText(
                    mainActivity.getCurrency()
                            + CommonUtils.decimalFormatFromSting(viewOrderResponse.billing.tipAmount.toString())
                )
            } else {
                holder.ll_tip.setVisibility(View.GONE)
                holder.txtTipAmount.setText("")
            }
        }
    }

    /**
     * Every view is looked up once, when the holder is created. Because each property is declared
     * non-null, a missing id in view_order_details fails right away at construction rather than
     * later during binding.
     */
    class ViewHolderHeader(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtOutletName: TextView = itemView.findViewById(R.id.txtOutletName)
        var txtOrderId: TextView = itemView.findViewById(R.id.txtOrderId)
        var txtOrderDate: TextView = itemView.findViewById(R.id.txtOrderDate)
        var txtScheduleDate: TextView = itemView.findViewById(R.id.txtScheduleDate)
        var txtTotalAmount: TextView = itemView.findViewById(R.id.txtTotalAmount)
        var txtPaymentStatus: TextView = itemView.findViewById(R.id.txtPaymentStatus)
        var txtOrderType: TextView = itemView.findViewById(R.id.txtOrderType)
        var txtDeliveryCharges: TextView = itemView.findViewById(R.id.txtDeliveryCharges)
        var txtUserName: TextView = itemView.findViewById(R.id.txtUserName)
        var txtEmail: TextView = itemView.findViewById(R.id.txtEmail)
        var txtMobile: TextView = itemView.findViewById(R.id.txtMobile)
        var txtCouponDiscount: TextView = itemView.findViewById(R.id.txtCouponDiscount)
        var txtRewardDiscount: TextView = itemView.findViewById(R.id.txtRewardDiscount)
        var txtCreditPoints: TextView = itemView.findViewById(R.id.txtCreditPoints)
        var ll_scheduleorder: LinearLayout = itemView.findViewById(R.id.ll_scheduleorder)
        var ll_coupon: LinearLayout = itemView.findViewById(R.id.ll_coupon)
        var layDeliveryAddress: LinearLayout = itemView.findViewById(R.id.layDeliveryAddress)
        var layDeliveryCharges: LinearLayout = itemView.findViewById(R.id.layDeliveryCharges)
        var ll_reward: LinearLayout = itemView.findViewById(R.id.ll_reward)
        var ll_creditpoints: LinearLayout = itemView.findViewById(R.id.ll_creditpoints)
        var layCredits: LinearLayout = itemView.findViewById(R.id.layCredits)
        var tv_titile_crc: TextView = itemView.findViewById(R.id.tv_titile_crc)
        var txtDeliveryAddress: TextView = itemView.findViewById(R.id.txtDeliveryAddress)


        var voucherapplieddetails: LinearLayout = itemView.findViewById(R.id.voucherapplieddetails)
        var giftcarddetails: TextView = itemView.findViewById(R.id.giftcarddetails)

    }

    /**
     * Uses the same two ids as ViewHolderCartTaxes, since both inflate view_order_cartitems.
     */
    class ViewHolderCartItems(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_title = itemView.findViewById<TextView>(R.id.tv_title)
        var rc_view_cart_items = itemView.findViewById<RecyclerView>(R.id.rc_view_cart_items)
    }

    class ViewHolderCartTaxes(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_title = itemView.findViewById<TextView>(R.id.tv_title)
        var rc_view_cart_items = itemView.findViewById<RecyclerView>(R.id.rc_view_cart_items)
    }

    /**
     * Returns the list entry itself. Entries must therefore be ViewOrderType constants; any other
     * value falls past every branch in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return list[position]
    }

    override fun getItemCount(): Int {
        return list.size
    }

    // Formatted tip; a tip of type 1 is a percentage of the cart amount
    val tip: String
        get() {
            // The value is recomputed on each read. A custom tip takes precedence and shows
            // customValue. Otherwise type 1 goes through getPercentageOfValue with cartAmount and
            // tip.amount, and any other type shows tip.amount as a fixed sum.
            return if (viewOrderResponse.billing.tip != null) {
                if (viewOrderResponse.billing.tip.custom) {
                    mainActivity.currency + CommonUtils.decimalFormatFromSting(
                        viewOrderResponse.billing.tip.customValue.toString()
                    )
                } else {
                    if (viewOrderResponse.billing.tip.type == 1) mainActivity.currency +
                            CommonUtils.decimalFormatFromSting(
                        CommonUtils.getPercentageOfValue(
                            viewOrderResponse.billing.cartAmount,
                            viewOrderResponse.billing.tip.amount
                        ).toString()
                    ) else mainActivity.currency +
                            CommonUtils.decimalFormatFromSting(
                                viewOrderResponse.billing.tip.amount.toString()
                            )
                }
            } else {
                // With no tip object, a fixed "0.00" is appended directly, without going through
                // decimalFormatFromSting.
                mainActivity.currency + "0.00"
            }
        }
}
