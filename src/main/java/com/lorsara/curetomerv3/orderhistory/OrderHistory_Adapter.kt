/*
 * Shows one card per order in the list passed in: order number, reformatted date, outlet name and
 * formatted total. Tapping a card reports its position to the listener, which decides what to
 * open; the adapter never changes the list itself.
 */
package com.lorsara.curetomerv3.orderhistory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorsara.api.data.model.orders.response.OrderHistoryResponseItem
import com.lorsara.api.utils.CommonUtils
import com.lorsara.curetomerv3.R
import java.text.SimpleDateFormat
import java.util.Locale

class OrderHistory_Adapter(
    val list: ArrayList<OrderHistoryResponseItem>,
    val listener: OrderHistoryFragment.onClickList
) : RecyclerView.Adapter<OrderHistory_Adapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val txtOrderNo: TextView = view.findViewById(R.id.tv_order_no)
        val txtOrderDate: TextView = view.findViewById(R.id.tv_order_date)
        val txtOutlet: TextView = view.findViewById(R.id.tv_order_outlet)
        val txtTotal: TextView = view.findViewById(R.id.tv_order_total)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val adapterLayout = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_order_history, parent, false)
        return ViewHolder(adapterLayout)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        val ctx = holder.itemView.context
        holder.txtOrderNo.text = ctx.getString(R.string.acc_order_number, item.orderId)
        // orderDate must begin with a year-month-day, T, hour:minute:second value, or parse throws
        // ParseException; the !! only covers a null result. Both formats are rebuilt on every bind
        // and use Locale.US, so month names and AM/PM stay English.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        val targetFormat = SimpleDateFormat("MMM dd, yyyy hh:mm aa", Locale.US)
        holder.txtOrderDate.text = targetFormat.format(sdf.parse(item.orderDate)!!)
        holder.txtOutlet.text = item.outletName
        holder.txtTotal.text = ctx.getString(R.string.acc_order_total, CommonUtils.decimalFormatFromSting(item.totalAmount.toString()))
        holder.itemView.setOnClickListener { listener.onClick(position) }
    }

    override fun getItemCount() = list.size
}
