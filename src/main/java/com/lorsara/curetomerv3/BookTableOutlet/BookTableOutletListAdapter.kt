/*
 * Lists outlets as title and address rows for table booking. Tapping a row navigates to the
 * booking request screen. The outlet is passed as Gson JSON under "outletDate", and its id under
 * "outId".
 */
package com.lorsara.curetomerv3.BookTableOutlet

import androidx.core.os.bundleOf
import androidx.navigation.NavController
import com.google.gson.Gson
import com.lorsara.api.data.model.restaurantData.OutListData
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.helper.SimpleRowAdapter

class BookTableOutletListAdapter(
    private val outletList: OutListData,
    private val navController: NavController
) : SimpleRowAdapter() {

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // OutListData is indexed and sized like a list, so position maps straight to an outlet.
        val item = outletList[position]
        holder.txtRowTitle.text = item.name
        holder.txtRowDetail.text = item.address
        holder.itemView.setOnClickListener {
            // The receiving screen must read the outlet back from JSON, because the bundle holds
            // the object only as a string.
            navController.navigate(
                R.id.action_bookTableOutletListFragment_to_bookTableRequestDetailFragment,
                bundleOf("outletDate" to Gson().toJson(item), "outId" to item.id)
            )
        }
    }

    override fun getItemCount(): Int = outletList.size
}
