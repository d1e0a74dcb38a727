/*
 * Lists the tip options from a TipResponse as cards, labelled either as a percentage or as a
 * currency amount depending on tipType. The chosen tip lives in
 * mainActivity.cartSaveTempHoldersGlobal.tipResponseItem, state shared with CheckoutAdapter.
 * Binding highlights the card whose id matches that item. Tapping a card stores the tip, clears
 * the gift card and voucher flags, then refreshes this adapter, the checkout adapter and the
 * checkout fragment's cart state.
 */
package com.lorsara.curetomerv3.checkout

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.lorsara.api.data.model.tip.TipResponse
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R

/**
 * tipResponse is used like a list, read by index and sized for the row count.
 */
class TipAdapter(
    val tipResponse: TipResponse,
    val mainActivity: MainActivity,
    val checkoutAdapter: CheckoutAdapter
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_view_cart_checkout_tip, parent, false)
        return ViewHolderTip(view)
    }


    override fun getItemCount(): Int {
        return tipResponse.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolderTip) {

            val item = tipResponse[position]
            // Selection is matched by id, so a different instance with the same id still
            // highlights.
            val isItemSelected = mainActivity.cartSaveTempHoldersGlobal.tipResponseItem != null &&
                    mainActivity.cartSaveTempHoldersGlobal.tipResponseItem!!.id == item.id

            // tipType 1 is a percentage shown without decimals: an amount whose string is "12.5"
            // becomes "12%". Any other type is shown as currency followed by the amount.
            if (item.tipType == 1) {
                holder.txtName.text = "${item.tipAmount.toString().split(".")[0]}%"
            } else {
                holder.txtName.text = "${mainActivity.currency}${item.tipAmount}"
            }

            // Both branches set a colour, because a recycled card would otherwise keep an old
            // highlight.
            if (isItemSelected)
                holder.card_view.setCardBackgroundColor(mainActivity.resources.getColor(R.color.colorGreyLight))
            else
                holder.card_view.setCardBackgroundColor(mainActivity.resources.getColor(R.color.colorWhite))




            holder.card_view.setOnClickListener {
                mainActivity.cartSaveTempHoldersGlobal.let { cartHolder ->
                    val selectedTip = tipResponse[position]
                    // Mutates name on the list's own item, giving labels such as "Tip Amount
                    // (10%)", and then stores that same object as the selection.
                    selectedTip.name = "Tip Amount (${
                        if (item.tipType == 1) {
                            "${item.tipAmount.toString().split(".")[0]}%"
                        } else {
                            "${mainActivity.currency}${item.tipAmount}"
                        }
                    })"
                    cartHolder.tipResponseItem = selectedTip
                    // Must run before the next lines clear isVoucherApplied; afterwards the toast
                    // could never appear.
                    showGiftRemove()
                    mainActivity.cartSaveTempHoldersGlobal.isGiftCardApplied = false
                    mainActivity.cartSaveTempHoldersGlobal.isVoucherApplied = false
                    // A full refresh is needed so the previously selected card loses its
                    // highlight.
                    notifyDataSetChanged()
                    checkoutAdapter.notifyDataSetChanged()
                    // Called after both adapters are refreshed, once the tip and the cleared flags
                    // are already in place.
                    checkoutAdapter.checkoutFragment.manageGoToCart()
                }
            }
        }
    }

    /**
     * Shows the toast only while the shared isVoucherApplied flag is set.
     */
    fun showGiftRemove() {
        if (mainActivity.cartSaveTempHoldersGlobal.isVoucherApplied)
            Toast.makeText(mainActivity, "Giftcard Removed!", Toast.LENGTH_SHORT).show()
    }


    class ViewHolderTip(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtName: TextView = itemView.findViewById(R.id.txtName)
        var card_view: CardView = itemView.findViewById(R.id.card_view)
    }

}
