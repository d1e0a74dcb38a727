/*
 * Shows one row per event, with the name as the title and the start, end and description as the
 * detail. Dates are reformatted from the server's form to a readable one. Text that cannot be
 * parsed is shown as it arrived.
 */
package com.lorsara.curetomerv3.JoinEventOutlet

import androidx.navigation.NavController
import com.lorsara.api.data.model.event.response.EventResponse
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.helper.SimpleRowAdapter
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class OutletEventAdapter(
    private val eventList: EventResponse,
    private val navController: NavController
) : SimpleRowAdapter() {
    /**
     * Has no zone part, so the text is read in the device's default time zone. parse(String) need
     * not consume the whole text, so trailing fractional seconds are ignored.
     */
    private val inputDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
    /**
     * Writes a short month name, a 12-hour time and an AM/PM marker.
     */
    private val outputDateFormat = SimpleDateFormat("MMM dd, yyyy hh:mm aa", Locale.US)

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = eventList[position]
        holder.txtRowTitle.text = item.name
        // Gives the start and end joined by " - " on one line, with the description on the next.
        holder.txtRowDetail.text = formatDate(item.startDate) + " - " + formatDate(item.endDate) + "\n" + item.description
    }

    private fun formatDate(date: String): String {
        return try {
            outputDateFormat.format(inputDateFormat.parse(date)!!)
        } catch (e: ParseException) {
            // If the input is unparseable, the original string is returned unchanged instead of
            // failing the bind.
            date
        }
    }

    override fun getItemCount(): Int = eventList.size
}
