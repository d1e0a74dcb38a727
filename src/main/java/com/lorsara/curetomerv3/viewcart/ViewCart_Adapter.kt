/*
 * Renders the cart screen from a list of CartViewHelper rows. It picks a layout for each viewType
 * and fills each row from state on MainActivity and its cartSaveTempHoldersGlobal. Row actions go
 * out through CartCallback, except two: the reward toggle changes rewardPoint on the global holder
 * itself, and the login row navigates directly. The summary row borrows the ViewCartFragment's
 * PickupKeysAdapter. Choosing a pickup option feeds that option's questions into the adapter's
 * DeliveryquestionAdpter, which is shown in a list found on the activity.
 */
package com.lorsara.curetomerv3.viewcart

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.recyclerview.widget.RecyclerView
import com.lorsara.api.data.model.distance.response.PickupInfo
import com.lorsara.api.utils.CommonUtils
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R

/**
 * Cart rows by CartViewHelper.viewType: 1 outlet header, 2 cart line, 3 reward credit, 5 order note,
 * 6 subtotal with coupon, minimum order and pickup options, 7 delivery address, 8 login prompt.
 */
class ViewCart_Adapter(
    val list: MutableList<CartViewHelper>,
    val navController: NavController,
    val mainActivity: MainActivity,
    val cartCallback: CartCallback,
    val radioInputCallback: RadioInputCallback,
    val pickupInfoListener: PickupKeysAdapter.PickupInfoListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class ViewHolderRow(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Returns the helper's own code, so onCreateViewHolder and onBindViewHolder branch on the same
     * numbers.
     */
    override fun getItemViewType(position: Int) = list[position].viewType

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Types 3, 7 and 8, and any other code, fall through to the simple row with a title and a
        // detail line.
        val layout = when (viewType) {
            1 -> R.layout.adapter_view_cart_resturant_header
            2 -> R.layout.adapter_view_cart_item
            5 -> R.layout.adapter_view_cart_note
            6 -> R.layout.adapter_view_cart_summary
            else -> R.layout.adapter_simple_row
        }
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        // The note watcher is attached once for each created view rather than on each bind, and
        // every edit forwards the whole note text to the callback.
        if (viewType == 5) view.findViewById<EditText>(R.id.edtOrderNote).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                cartCallback.edtTextClick(s.toString())
            }
        })
        return ViewHolderRow(view)
    }

    /**
     * Prefixes the activity's currency to the value as formatted by CommonUtils.
     */
    private fun price(value: Double) = mainActivity.currency + CommonUtils.decimalFormatFromSting(value.toString())

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val v = holder.itemView
        val global = mainActivity.cartSaveTempHoldersGlobal
        when (list[position].viewType) {
            1 -> {
                v.findViewById<TextView>(R.id.txtRestaurantName).text = mainActivity.outletListDataItem?.name
                v.findViewById<TextView>(R.id.txtAddress).text = mainActivity.outletListDataItem?.address
                val dateTime = v.findViewById<TextView>(R.id.textDateTime)
                dateTime.text = (if (mainActivity.isDeliver) "Delivery on " else "Pickup on ") + mainActivity.date + " " + mainActivity.time
                dateTime.visibility = if (mainActivity.isScheduledOrder) View.VISIBLE else View.GONE
            }
            2 -> {
                val cart = list[position].cartSaveTemp
                val addons = cart.addOnDataClassList.filter { it.isSelected }
                // The line price is the base unit price plus the selected add-ons, times quantity:
                // a unit of 8.00 with add-ons of 1.50 and 0.50 at quantity 2 gives 20.00.
                val unit = cart.addOnDataClass.unitPrice + addons.sumOf { it.price }
                v.findViewById<TextView>(R.id.txtItemName).text = cart.addOnDataClass.itemName
                v.findViewById<TextView>(R.id.txtQty).text = v.context.getString(R.string.cart_qty, cart.addOnDataClass.quantity)
                v.findViewById<TextView>(R.id.txtItemPrice).text = price(unit * cart.addOnDataClass.quantity)
                val txtAddons = v.findViewById<TextView>(R.id.txtAddons)
                txtAddons.text = addons.joinToString(", ") { it.name + " (+" + price(it.price) + ")" }
                txtAddons.visibility = if (addons.isEmpty()) View.GONE else View.VISIBLE
                val txtNote = v.findViewById<TextView>(R.id.txtNote)
                txtNote.text = cart.addOnDataClass.note
                txtNote.visibility = if (cart.addOnDataClass.note.isEmpty()) View.GONE else View.VISIBLE
                v.findViewById<View>(R.id.txtRemove).setOnClickListener {
                    // The index is the row's current adapter position, which also counts the
                    // header and other non-line rows; the callback gets it before the row leaves
                    // the list.
                    val index = holder.adapterPosition
                    cartCallback.onDelete(index)
                    list.removeAt(index)
                    notifyDataSetChanged()
                }
            }
            3 -> {
                // A credit of -1.0 selects the loading text; zero or less selects the no-reward
                // text.
                val credit = list[position].cartSaveTemp.cradit
                // The listener and detail are cleared first, so a recycled simple row keeps no
                // click action or detail text from an earlier use.
                v.setOnClickListener(null)
                v.findViewById<TextView>(R.id.txtRowDetail).text = ""
                if (credit == -1.0) {
                    v.findViewById<TextView>(R.id.txtRowTitle).setText(R.string.cart_reward_loading)
                } else if (credit <= 0.0) {
                    v.findViewById<TextView>(R.id.txtRowTitle).setText(R.string.cart_reward_none)
                } else {
                    v.findViewById<TextView>(R.id.txtRowTitle).text = v.context.getString(R.string.cart_reward_credit, price(credit))
                    v.findViewById<TextView>(R.id.txtRowDetail).setText(
                        if (global.rewardPoint > 0) R.string.cart_reward_applied else R.string.cart_reward_apply
                    )
                    v.setOnClickListener {
                        // Tapping toggles the redeemed amount: with rewardPoint 0 and a credit of
                        // 5.0 it becomes 5.0, and a second tap sets it back to 0.0.
                        global.rewardPoint = if (global.rewardPoint > 0) 0.0 else credit
                        notifyItemChanged(holder.adapterPosition)
                    }
                }
            }
            6 -> {
                // Assumes the RadioInputCallback is the ViewCartFragment; any other implementation
                // throws ClassCastException here and at the pickup adapter below.
                val subTotal = (radioInputCallback as ViewCartFragment).getTotalPriceTo()
                v.findViewById<TextView>(R.id.txtSubTotal).text = price(subTotal)
                val result = mainActivity.distancConditioneResponse?.result
                val txtMinOrder = v.findViewById<TextView>(R.id.txtMinOrder)
                val minOrder = result?.minDeliveryAmount ?: 0.0
                // The minimum-order warning shows only when delivering below the minimum, for
                // example a subtotal of 12.00 against a minimum of 15.00. With no distance
                // response, the minimum is 0.0.
                txtMinOrder.visibility = if (mainActivity.isDeliver && subTotal < minOrder) View.VISIBLE else View.GONE
                txtMinOrder.text = v.context.getString(R.string.cart_min_order, price(minOrder))
                val txtCoupon = v.findViewById<TextView>(R.id.txtCoupon)
                txtCoupon.visibility = if (mainActivity.featuresResponse?.coupon == true) View.VISIBLE else View.GONE
                // The coupon code shows only when the flag is set and a coupon item exists;
                // otherwise the apply prompt shows.
                txtCoupon.text = if (global.isCouponApplied && global.couponResponseItem != null)
                    v.context.getString(R.string.cart_coupon_applied, global.couponResponseItem.couponCode)
                else v.context.getString(R.string.cart_apply_coupon)
                txtCoupon.setOnClickListener { cartCallback.navigateToApplyCoupon() }
                // Delivery forces options to null, so the pickup block is hidden whenever
                // delivering.
                val options = if (mainActivity.isDeliver) null else result?.pickupInfo
                v.findViewById<View>(R.id.layPickup).visibility = if (options.isNullOrEmpty()) View.GONE else View.VISIBLE
                if (!options.isNullOrEmpty()) {
                    // The fragment reads the answers from its own PickupKeysAdapter, so that one is shown here.
                    val keysAdapter = (radioInputCallback as ViewCartFragment).pickupKeysAdapter
                    keysAdapter.data = options
                    // Each bind replaces the options and the selection handler on the shared
                    // adapter and attaches it to this row's list again.
                    keysAdapter.onSelect = { showQuestions(keysAdapter, it) }
                    val rvPickup = v.findViewById<RecyclerView>(R.id.rvPickupKeys)
                    CommonUtils().setRecyclerView(rvPickup, mainActivity)
                    rvPickup.adapter = keysAdapter
                }
            }
            7 -> {
                v.findViewById<TextView>(R.id.txtRowTitle).text = mainActivity.deliveryAddress
                v.findViewById<TextView>(R.id.txtRowDetail).setText(R.string.cart_change_address)
                v.setOnClickListener { cartCallback.updateLocation() }
            }
            8 -> {
                v.findViewById<TextView>(R.id.txtRowTitle).setText(R.string.cart_login_prompt)
                v.findViewById<TextView>(R.id.txtRowDetail).setText(R.string.cart_login)
                v.setOnClickListener {
                    // Passes from = cart as an argument to the login destination.
                    navController.navigate(R.id.action_viewCartFragment_to_loginFragment, bundleOf("from" to "cart"))
                }
            }
        }
    }

    /** A chosen pickup option: the fragment keeps it and its questions, which are shown for answers. */
    private fun showQuestions(keysAdapter: PickupKeysAdapter, info: PickupInfo) {
        // The listener and callback get the option before the question adapter is reset, and
        // setQuestions clears any answers typed for an earlier option.
        pickupInfoListener.setPickupInfo(info)
        cartCallback.radioButtonClick(info.advancePickupId, info.questions)
        keysAdapter.deliveryquestionAdpter.setQuestions(info.questions)
        // The question list and the lv view are looked up in the whole activity layout, not in the
        // summary row.
        val rvQuestion = mainActivity.findViewById<RecyclerView>(R.id.recyclervQuestion)
        CommonUtils().setRecyclerView(rvQuestion, mainActivity)
        rvQuestion.adapter = keysAdapter.deliveryquestionAdpter
        // An option without questions hides both the list and lv.
        val show = if (info.questions.isEmpty()) View.GONE else View.VISIBLE
        rvQuestion.visibility = show
        mainActivity.findViewById<View>(R.id.lv).visibility = show
    }
}
