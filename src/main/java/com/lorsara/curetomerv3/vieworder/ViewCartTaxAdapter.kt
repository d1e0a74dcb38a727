/*
 * Lists the Taxe entries of an order as rows that reuse the cart item layout with the name view
 * hidden, so each row shows only a label and an amount. The label is built from the entry's name
 * and rate. The amount is either the entry's stored amount or a value that calculateTax recomputes
 * from the rate against viewOrderResponse.billing.discountedAmount. That is why the adapter takes
 * the whole ViewOrderResponse and not only the tax list.
 */
package com.lorsara.curetomerv3.vieworder

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorsara.api.data.model.vieworder.Taxe
import com.lorsara.api.data.model.vieworder.ViewOrderResponse
import com.lorsara.api.utils.CommonUtils
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R

class ViewCartTaxAdapter(
    val list: List<Taxe>, val mainActivity: MainActivity,val viewOrderResponse: ViewOrderResponse
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_item_name = itemView.findViewById<TextView>(R.id.tv_item_name)
        var tv_item_qty = itemView.findViewById<TextView>(R.id.tv_item_qty)
        var tv_item_price = itemView.findViewById<TextView>(R.id.tv_item_price)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.view_order_cart_items, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {

            // Hiding the name view lets this adapter share view_order_cart_items with the cart
            // item rows, leaving the qty view for the label and the price view for the amount.
            holder.tv_item_name.visibility = View.GONE
            Log.i("viewSales-",list[position].amount.toString())
            Log.i("viewSales1-",list[position].name.toString())
            // In the label set below, a whole-number rate loses its decimals, so rate 5.0 on a tax
            // named Service shows 'Service (5% )' and 7.5 shows 'Service (7.5% )'. A rate of -1.0
            // shows the name alone.
            Log.i("viewSalesh-",list[position].rate.toString())

            // A rate of -1 marks an entry without a percentage
            holder.tv_item_qty.text = if(list[position].rate == -1.0)list[position].name else {list[position].name + " ("+ (if(list[position].rate == list[position].rate.toInt().toDouble()) list[position].rate.toInt() else list[position].rate) + "% )"}
            Log.i("check-56:$position",(mainActivity.getCurrency()+CommonUtils.decimalFormatFromSting(list[position].amount.toString())).toString())

                // The first entry always shows its stored amount, whatever its rate. Later entries
                // show the stored amount only when their rate is -1.0, and otherwise a value
                // recomputed from the rate.
                if (position == 0)
                    holder.tv_item_price.text =
                        mainActivity.getCurrency() + CommonUtils.decimalFormatFromSting(list[position].amount.toString())
                else {

                    holder.tv_item_price.text = if(list[position].rate == -1.0) mainActivity.getCurrency() + CommonUtils.decimalFormatFromSting(list[position].amount.toString()) else mainActivity.getCurrency()+calculateTax(list[position].rate)

                }
        }
    }

    /**
     * Computes the rate's share of billing.discountedAmount with CommonUtils.getPercentageOfValue
     * and formats it with decimalFormatFromSting. The caller adds the currency prefix.
     */
    fun calculateTax(rate: Double): String{

        return CommonUtils.decimalFormatFromSting(CommonUtils.getPercentageOfValue(viewOrderResponse.billing.discountedAmount,rate).toString())
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
