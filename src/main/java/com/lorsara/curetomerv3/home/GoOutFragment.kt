/*
 * Offers table booking and event joining from the home dashboard. Each button is shown only when
 * the host MainActivity's feature flags allow it, and tapping one navigates to the matching outlet
 * list.
 */
package com.lorsara.curetomerv3.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import com.google.android.material.button.MaterialButton
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R

class GoOutFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_go_out, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val navController = Navigation.findNavController(view)
        val btnBookTable = view.findViewById<MaterialButton>(R.id.btnBookTable)
        val btnJoinEvent = view.findViewById<MaterialButton>(R.id.btnJoinEvent)
        // The cast requires the host to be MainActivity; any other host throws ClassCastException.
        btnBookTable.visibility = if ((activity as MainActivity).featurer.isTableBooking) View.VISIBLE else View.GONE
        btnJoinEvent.visibility = if ((activity as MainActivity).featurer.isEvent) View.VISIBLE else View.GONE
        btnBookTable.setOnClickListener {
            // These actions are defined from the dashboard destination, so they work only while
            // that is the NavController's current destination.
            navController.navigate(R.id.action_homeFragmentDashboard_to_bookTableOutletListFragment)
        }
        btnJoinEvent.setOnClickListener {
            navController.navigate(R.id.action_homeFragmentDashboard_to_joinEventOutletListFragment)
        }
    }
}
