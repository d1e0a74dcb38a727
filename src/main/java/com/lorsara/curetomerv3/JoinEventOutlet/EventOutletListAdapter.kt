/*
 * Lists outlets as title and address rows for joining events. A tap navigates to that outlet's
 * event list and passes only its id under "outId".
 */
package com.lorsara.curetomerv3.JoinEventOutlet

import androidx.core.os.bundleOf
import androidx.navigation.NavController
import com.lorsara.api.data.model.restaurantData.OutListDataItem
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.helper.SimpleRowAdapter

class EventOutletListAdapter(
    private val outletList: ArrayList<OutListDataItem?>,
    private val navController: NavController
) : SimpleRowAdapter() {

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Every entry must be non-null, because !! throws on a null entry.
        val item = outletList[position]!!
        holder.txtRowTitle.text = item.name
        holder.txtRowDetail.text = item.address
        holder.itemView.setOnClickListener {
            navController.navigate(R.id.action_joinEventOutletListFragment_to_outletEventListFragment, bundleOf("outId" to item.id))
        }
    }

    override fun getItemCount(): Int = outletList.size
}
