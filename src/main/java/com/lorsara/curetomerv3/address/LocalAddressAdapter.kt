/*
 * Shows saved addresses, each with an edit and a delete button. Edit navigates to the update
 * screen with the id, title and address; delete calls the profile fragment's deleteAddress with
 * the id.
 */
package com.lorsara.curetomerv3.address

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.recyclerview.widget.RecyclerView
import com.lorsara.api.data.model.addresslist.AddressList
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.home.ProfileFragment

/**
 * Saved addresses on the profile tab. Edit opens the update screen without "from", which keeps it
 * in edit mode; delete goes through the profile fragment.
 */
class LocalAddressAdapter(
    val list: AddressList?,
    val from: String,
    val activity: MainActivity,
    val navController: NavController,
    val fragment: ProfileFragment
) : RecyclerView.Adapter<LocalAddressAdapter.ViewHolder>() {

    /**
     * Looks up each row's views once per inflated layout, so binding only sets text and listeners.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val txtTitle: TextView = view.findViewById(R.id.tv_address_title)
        val txtAddress: TextView = view.findViewById(R.id.tv_address_text)
        val btnEdit: Button = view.findViewById(R.id.b_edit_address)
        val btnDelete: Button = view.findViewById(R.id.b_delete_address)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val adapterLayout = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_local_address, parent, false)
        return ViewHolder(adapterLayout)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null list gives a count of 0, so bind is never called and the !! cannot fail here.
        val item = list!![position]
        holder.txtTitle.text = item.title
        holder.txtAddress.text = item.address
        holder.btnEdit.setOnClickListener {
            // The update screen receives the address fields under "id", "title" and "address",
            // ready for editing.
            val bundle = bundleOf("id" to item.id, "title" to item.title, "address" to item.address)
            navController.navigate(R.id.action_homeFragmentDashboard_to_updateAddressFragment, bundle)
        }
        holder.btnDelete.setOnClickListener {
            // The fragment performs the deletion and any list refresh; the adapter does not change
            // its own list.
            fragment.deleteAddress(item.id)
        }
    }

    override fun getItemCount() = list?.size ?: 0
}
