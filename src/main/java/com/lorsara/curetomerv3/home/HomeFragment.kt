/*
 * Shows a bottom-bar dashboard whose tabs swap child fragments into contentContainer, hiding tabs
 * according to MainActivity's feature flags. When opened with a "from" argument it either builds
 * an order confirmation message and navigates to the order view, or asks the activity to show a
 * notification. The order data comes from shared state on MainActivity: isScheduledOrder,
 * isDeliver, date, time and outletListDataItem. The notification menu item opens the notification
 * list.
 */
package com.lorsara.curetomerv3.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.lorsara.api.utils.PrefKeys
import com.lorsara.api.utils.SharedPrefUtils
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.ShowCoupon.ShowCouponOutletList
import com.lorsara.curetomerv3.dialog.ConfirmationAlertOnlyOK
import com.lorsara.curetomerv3.helper.BaseFragment
import com.roughike.bottombar.BottomBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HomeFragment : BaseFragment(), ConfirmationAlertOnlyOK.ConfirmationAlertOk {

    /**
     * Cached across view recreation, so the layout is inflated only once per fragment instance and
     * the same hierarchy is returned on each onCreateView.
     */
    lateinit var view_: View
    lateinit var navController: NavController
    lateinit var menu: Menu
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (!::view_.isInitialized) {
            view_ = inflater.inflate(R.layout.fragment_home, container, false)
        }
        setHasOptionsMenu(true)
        return view_
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Needed by sendToOrderDetails and onOptionsItemSelected, which both navigate through it.
        navController = Navigation.findNavController(view)
        (activity as MainActivity).guestUser = null
        setFragment(SelectOrderTypeFragment())

        requireView().findViewById<BottomBar>(R.id.bottomNavigationView).setOnTabSelectListener { tabId ->
            when (tabId) {
                R.id.tab_go_out -> {
                    setFragment(GoOutFragment())
                }
                R.id.tab_offer -> {
                    setFragment(ShowCouponOutletList())
                }
                R.id.tab_order_now -> {
                    setFragment(SelectOrderTypeFragment())
                }
                R.id.tab_profile -> {
                    setFragment(ProfileFragment())
                }
            }
        }
        if(!(activity as MainActivity).featurer.isCoupon) {
            // Tabs are hidden by fixed position rather than by id, so these indices depend on the
            // tab order in the layout.
            requireView().findViewById<BottomBar>(R.id.bottomNavigationView).getTabAtPosition(2).setVisibility(View.GONE)
        }
        // Position 1 is hidden only when both the event and table booking features are off.
        if(!(activity as MainActivity).featurer.isEvent && !(activity as MainActivity).featurer.isTableBooking) {
            requireView().findViewById<BottomBar>(R.id.bottomNavigationView).getTabAtPosition(1).setVisibility(View.GONE)
        }
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        setuptoolbarForHome(toolbar)

        // "payment" leads to the order confirmation, and any other non-null value shows the
        // activity's notification.
        val fromRoute = arguments?.getString("from")
        if (fromRoute != null) {
            if (arguments?.getString("from") == "payment") {
                showPaymentSuccessDialog()

            } else {
                (activity as MainActivity).showNotificaiton()
            }
            // Clearing the arguments stops the same action from repeating when onViewCreated runs
            // again for the cached view, for example on returning from the order view.
            arguments?.clear()
        }



    }

    /**
     * Builds the text and navigates instead of showing a dialog. A scheduled pickup gives the
     * pickup message plus " " + date + " " + time; an immediate delivery gives the delivery
     * message, " ", the outlet's deliveryTime and the minute string.
     */
    fun showPaymentSuccessDialog() {
        val msgToShow=if ((activity as MainActivity).isScheduledOrder) { //future order
            if (!(activity as MainActivity).isDeliver)//pick up
                "" + getString(R.string.your_order_placed_successfully_msg_pick_up) + " " + (activity as MainActivity).date + " " + (activity as MainActivity).time
            else
                "" + getString(R.string.your_order_placed_successfully_msg_delivery) + " " + (activity as MainActivity).date + " " + (activity as MainActivity).time
        } else {//normal
            if (!(activity as MainActivity).isDeliver)//pick up
                getString(R.string.pikcup_success_msg) + " " + (activity as MainActivity).outletListDataItem?.pickupTime + getString(R.string.minute)

            else {
                getString(R.string.delivery_success_msg) + " " + (activity as MainActivity).outletListDataItem?.deliveryTime + getString(R.string.minute)
            }

        }
        sendToOrderDetails(msgToShow,(activity as MainActivity).isDeliver)
    }

    /**
     * Each tab selection passes a new fragment instance, so the tab content does not keep state
     * between switches.
     */
    private fun setFragment(fragment: Fragment) {
        val transaction = childFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
                R.anim.nav_default_enter_anim,
                R.anim.nav_default_exit_anim,
                R.anim.nav_default_pop_enter_anim,
                R.anim.nav_default_pop_exit_anim
        )
        // Uses this fragment's own fragment manager, since the container lies in its view, and no
        // back stack entry, so switching tabs replaces the content with nothing to pop.
        transaction.replace(R.id.contentContainer, fragment)
        transaction.commit()
    }

    /**
     * Ignores result and type and builds the same message as showPaymentSuccessDialog before
     * navigating.
     */
    override fun onConfirmationOkComplete(result: Int, type: Int) {
        val msgToShow=if ((activity as MainActivity).isScheduledOrder) { //future order
            if (!(activity as MainActivity).isDeliver)//pick up
                "" + getString(R.string.your_order_placed_successfully_msg_pick_up) + " " + (activity as MainActivity).date + " " + (activity as MainActivity).time
            else
                "" + getString(R.string.your_order_placed_successfully_msg_delivery) + " " + (activity as MainActivity).date + " " + (activity as MainActivity).time
        } else {//normal
            if (!(activity as MainActivity).isDeliver)//pick up
                getString(R.string.pikcup_success_msg) + " " + (activity as MainActivity).outletListDataItem?.pickupTime + getString(R.string.minute)

            else {
                getString(R.string.delivery_success_msg) + " " + (activity as MainActivity).outletListDataItem?.deliveryTime + getString(R.string.minute)
            }

        }
        sendToOrderDetails(msgToShow,(activity as MainActivity).isDeliver)
    }

    fun sendToOrderDetails(msgToShow:String,isDelivery:Boolean) {
        // PayOnline is read from shared preferences, and isDelivery lets the order view tell
        // delivery from pickup.
        var bundle = bundleOf("PayOnline" to SharedPrefUtils().getStringData(requireContext(), PrefKeys.payonline),
                "msgToShow" to msgToShow,
                "isDelivery" to isDelivery)
        // The coroutine runs on the main thread but is not tied to this fragment's lifecycle; the
        // 100 ms delay lets the current view setup finish before the navigation runs.
        GlobalScope.launch(Dispatchers.Main) {
            delay(100)
            navController.navigate(R.id.action_homeFragmentDashboard_to_viewOrder, bundle)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.notificaton_menu, menu)
        // Kept so the menu can be reached after inflation; invalidateOptionsMenu in onResume makes
        // this run again and refresh the field.
        this.menu = menu
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onResume() {
        super.onResume()
        activity?.invalidateOptionsMenu()
        setCount(context, "5")
    }

    fun setCount(context: Context?, count: String) {
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Other items, including home, still reach BaseFragment's handling through super.
        if (item.itemId == R.id.ic_group) {
            navController.navigate(R.id.action_homeFragmentDashboard_to_notificationListFragment)
        }

        return super.onOptionsItemSelected(item)
    }
}
