/*
 * Binds a list of notifications to rows that show the message and a reformatted start date.
 * Tapping a row navigates to the details screen with that row's message and displayed date as
 * arguments. The owning fragment supplies both the list and the NavController. The adapter keeps a
 * reference to the given list rather than a copy.
 */
package com.lorsara.curetomerv3.notification

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.recyclerview.widget.RecyclerView

import com.lorsara.api.data.model.notification.NotificationResponseItem
import com.lorsara.curetomerv3.R

import java.text.SimpleDateFormat
import java.util.Locale

class NotificationListAdapter(
    val list: ArrayList<NotificationResponseItem>,
    val navController: NavController
) : RecyclerView.Adapter<NotificationListAdapter.ViewHolder>() {

    /**
     * Looks up the two text views once per inflated row, so rebinding a recycled row needs no view
     * search.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val txtName: TextView = view.findViewById(R.id.txtName)
        val txtDate: TextView = view.findViewById(R.id.txtDate)
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // create a new view
        val adapterLayout = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_notification, parent, false)
        return ViewHolder(adapterLayout)
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.txtName.text = list[position].message
        // The source pattern expects a 24-hour local time with no zone or fractional seconds. The
        // target pattern renders a 12-hour time with a marker, so 14:07:00 becomes 02:07 PM.
        // Locale.US keeps the month abbreviation and the AM/PM text in English.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        val targetFormat = SimpleDateFormat("MMM dd, yyyy hh:mm aa", Locale.US)
        // A startDate that does not match the source pattern makes parse throw a ParseException
        // while binding.
        holder.txtDate.text = targetFormat.format(sdf.parse(list[position].startDate))

        // Each bind replaces the listener left over from the row's previous position, so a tap
        // always uses the position bound last.
        holder.itemView.setOnClickListener {
            // The date argument is the row's already formatted text. These keys must match the
            // ones NotificationDetailsFragment reads.
            val bundle = bundleOf(
                "message" to list[position].message,
                "date" to holder.txtDate.text
            )
            navController.navigate(
                R.id.action_notificationListFragment_to_notificationDetailsFragment, bundle
            )
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount() = list.size
}
