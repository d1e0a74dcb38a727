/*
 * Builds two plain lists by hand in LinearLayouts: a row for each working day of the outlet held
 * on MainActivity and, once a day is tapped, a row for each pickup slot of that day. Tapping a
 * slot writes the day's date, the slot and the scheduled flag onto the activity, then navigates to
 * the menu.
 */
package com.lorsara.curetomerv3.outletlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.helper.BaseFragment

/**
 * Scheduled order: the chosen outlet's working days, then the time slots of the tapped day. A slot
 * stores the date and time on the activity and opens the menu.
 */
class SelectDateFragment : BaseFragment() {
    /**
     * Set in onViewCreated; the click lambdas below read it later, so it is initialised before any
     * of them can fire.
     */
    lateinit var navController: NavController

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_select_date, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = Navigation.findNavController(view)
        setuptoolbar(getString(R.string.select_date), navController)
        val layDays = view.findViewById<LinearLayout>(R.id.layDays)
        val laySlots = view.findViewById<LinearLayout>(R.id.laySlots)
        val txtTimeLabel = view.findViewById<TextView>(R.id.txtTimeLabel)
        (activity as MainActivity).outletListDataItem!!.workingDays.forEach { workingDay ->
            addRow(layDays, workingDay.day, workingDay.date).setOnClickListener {
                txtTimeLabel.text = getString(R.string.select_time_for, workingDay.day)
                txtTimeLabel.visibility = View.VISIBLE
                // Clearing first means a second tap replaces the earlier day's slots instead of
                // appending to them.
                laySlots.removeAllViews()
                workingDay.pickupTimeSlots.forEach { slot ->
                    addRow(laySlots, slot, "").setOnClickListener {
                        (activity as MainActivity).setDate(workingDay.date)
                        (activity as MainActivity).setTime(slot)
                        (activity as MainActivity).scheduledOrder = true
                        // The three setters run before navigate, so the values are already on the
                        // activity when the menu opens.
                        navController.navigate(R.id.action_selectDateFragment_to_menuFragment)
                    }
                }
            }
        }
    }

    private fun addRow(parent: LinearLayout, title: String?, detail: String?): View {
        val row = layoutInflater.inflate(R.layout.adapter_simple_row, parent, false)
        row.findViewById<TextView>(R.id.txtRowTitle).text = title
        row.findViewById<TextView>(R.id.txtRowDetail).text = detail
        // Slot rows pass an empty detail, so only their title shows; day rows hide the date line
        // only when it is null or empty.
        row.findViewById<TextView>(R.id.txtRowDetail).visibility = if (detail.isNullOrEmpty()) View.GONE else View.VISIBLE
        parent.addView(row)
        return row
    }
}
