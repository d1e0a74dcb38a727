package com.lorsara.curetomerv3.JoinEventOutlet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.NavController
import androidx.recyclerview.widget.RecyclerView
import com.lorsara.api.data.model.event.response.EventResponse
import com.lorsara.curetomerv3.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class OutletEventAdapter(
    private val eventList: EventResponse,
    private val navController: NavController
) : RecyclerView.Adapter<OutletEventAdapter.MyViewHolder>() {
    private val inputDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
    private val outputDateFormat = SimpleDateFormat("MMM dd, yyyy hh:mm aa", Locale.US)

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtRowTitle = itemView.findViewById<TextView>(R.id.txtRowTitle)
        val txtRowDetail = itemView.findViewById<TextView>(R.id.txtRowDetail)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_simple_row, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = eventList[position]
        holder.txtRowTitle.text = item.name
        holder.txtRowDetail.text = formatDate(item.startDate) + " - " + formatDate(item.endDate) + "\n" + item.description
    }

    private fun formatDate(date: String): String {
        return try {
            outputDateFormat.format(inputDateFormat.parse(date)!!)
        } catch (e: ParseException) {
            date
        }
    }

    override fun getItemCount(): Int = eventList.size
}
