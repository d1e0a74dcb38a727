package com.lorsara.curetomerv3.JoinEventOutlet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.recyclerview.widget.RecyclerView
import com.lorsara.api.data.model.restaurantData.OutListDataItem
import com.lorsara.curetomerv3.R

class EventOutletListAdapter(
    private val outletList: ArrayList<OutListDataItem?>,
    private val navController: NavController
) : RecyclerView.Adapter<EventOutletListAdapter.MyViewHolder>() {

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtRowTitle = itemView.findViewById<TextView>(R.id.txtRowTitle)
        val txtRowDetail = itemView.findViewById<TextView>(R.id.txtRowDetail)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_simple_row, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = outletList[position]!!
        holder.txtRowTitle.text = item.name
        holder.txtRowDetail.text = item.address
        holder.itemView.setOnClickListener {
            navController.navigate(R.id.action_joinEventOutletListFragment_to_outletEventListFragment, bundleOf("outId" to item.id))
        }
    }

    override fun getItemCount(): Int = outletList.size
}
