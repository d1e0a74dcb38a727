/*
 * Turns a list of outlets into RecyclerView rows and picks each row's buttons and labels from the
 * outlet's ordering flags and from whether the app is in delivery or pickup mode. Order and
 * schedule clicks store the chosen outlet on MainActivity and request distance conditions through
 * the fragment's view model. They observe the result with the fragment's view lifecycle, show or
 * hide the shared progress views, and then either navigate to the menu or date screen or show the
 * first server error. Third-party buttons ask for confirmation and then open that provider's URL
 * in a browser. The handlers share state through MainActivity fields such as scheduledOrder, date,
 * time, offline and distancConditioneResponse, and always set these before navigating.
 */
package com.lorsara.curetomerv3.outletlist

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.navigation.NavController
import androidx.recyclerview.widget.RecyclerView
import com.lorsara.api.data.model.distance.request.DistanceRequest
import com.lorsara.api.data.model.restaurantData.OutListData
import com.lorsara.api.utils.CommonUtils
import com.lorsara.api.utils.Status
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView
import com.lorsara.curetomerv3.helper.ConfirmationAlert

/**
 * Adapter for the outlet list screen. isDelivery defaults to MainActivity.isDeliver, read once
 * when the adapter is built, and it only drives the labels and visibility in binding. The click
 * handlers read isDeliver again at click time. The call button gets its activity from
 * locationListFragment; every other handler uses outletListFragment.
 */
class LocationListAdapter(
    private val outletList: OutListData,
    private val outletListFragment: LocationListFragment,
    private val navController: NavController,
    private val context: Context,
    private var isDelivery: Boolean = (outletListFragment.activity as MainActivity).isDeliver,
val locationListFragment: LocationListFragment
): RecyclerView.Adapter<LocationListAdapter.MyViewHolder>() {

    /**
     * Looks up each child view once when a row is inflated, so later binds of the recycled row
     * reuse these references instead of searching the view tree.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {
        val btnCall = itemView.findViewById<ImageView>(R.id.btnCall)
        val txtName = itemView.findViewById<TextView>(R.id.txtName)
        val txtAddress = itemView.findViewById<TextView>(R.id.txtAddress)
        val txtApproxTime = itemView.findViewById<TextView>(R.id.txtApproxTime)

        val btnOrderNow = itemView.findViewById<AppCompatButton>(R.id.btnOrderNow)
        val btnScheduleOrder = itemView.findViewById<AppCompatButton>(R.id.btnScheduleOrder)

        val layOrderView = itemView.findViewById<LinearLayout>(R.id.layOrderView)
        val layThirdParty = itemView.findViewById<LinearLayout>(R.id.layThirdParty)
       /**
        * btnT1 to btnT4 hold up to four third-party delivery providers, filled in list order from
        * item.thirdPartyDelivery.
        */
       val btnT1 = itemView.findViewById<AppCompatButton>(R.id.btnT1)
        val btnT2 = itemView.findViewById<AppCompatButton>(R.id.btnT2)
        val btnT3 = itemView.findViewById<AppCompatButton>(R.id.btnT3)
        val btnT4 = itemView.findViewById<AppCompatButton>(R.id.btnT4)

        /**
         * v_bottom is a spacer that binding shows only on the last row.
         */
        val v_bottom = itemView.findViewById<View>(R.id.v_bottom)
        /**
         * tv_close is shown only in the branch for outlets that are not taking orders; every other
         * path hides it.
         */
        val tv_close = itemView.findViewById<AppCompatButton>(R.id.tv_close)
        val txtTextClose = itemView.findViewById<TextView>(R.id.txtTextClose)
    }

    /**
     * Passes attachToRoot false because RecyclerView attaches the row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_outlet_list, parent, false)
        return MyViewHolder(view)
    }

    /**
     * Rows are recycled, so this method sets every visibility and text a path depends on;
     * otherwise a row would keep state from the outlet it showed before. Click listeners are also
     * replaced on each bind, so they always capture the current item.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // With five outlets, itemCount is 5 and only position 4 shows the spacer.
        if(position == itemCount-1)
        {
            holder.v_bottom.visibility = View.VISIBLE
        }
        else
        {
            holder.v_bottom.visibility = View.GONE
        }
        // Looks up the outlet by adapter position; the size comes from getItemCount, so positions
        // stay within outletList.
        val item = outletList[position]
        holder.txtName.text = item.name
        holder.txtAddress.text = item.address
        holder.btnCall.setOnClickListener {

            // Dials the outlet's mobile number only when MainActivity reports the permission as
            // granted; otherwise the tap just writes a log entry.
            if((locationListFragment.activity as MainActivity).isPermissionGranted)
            {
                CommonUtils().call(item.mobile, context)
            }
            else{
                Log.e("111", "2222")
            }
        }
        // A miles value of exactly 0.0 counts as no distance and gives empty text. Any other value
        // is formatted and "Miles" is appended with no space in between.
        if (isDelivery) {
            holder.txtApproxTime.text = if (item.miles == 0.0) "" else CommonUtils.decimalFormatFromSting(item.miles.toString()) + "Miles"
        } else {
            // Pickup mode puts the pickup time on its own line above the distance. For example,
            // pickupTime 15 and miles 0.0 give "Pickup Time: 15 Min\n" with nothing after the line
            // break.
            holder.txtApproxTime.text = "Pickup Time: " + item.pickupTime + " Min\n" + if (item.miles == 0.0) "" else CommonUtils.decimalFormatFromSting(item.miles.toString()) + "Miles"
        }

        // Hides these three views first so each branch below only has to turn on what it needs.
        holder.tv_close.visibility = View.GONE
        holder.txtApproxTime.visibility = View.GONE
        holder.txtTextClose.visibility = View.GONE

        // Treats an outlet as open when it takes orders and either accepts online orders or
        // accepts scheduled orders. The else branch further down handles every other combination,
        // including outlets with ordering switched off.
        if (item.isOrderingServices && (item.isOnlineServices || item.isScheduleOrder)) {
            holder.tv_close.visibility = View.GONE
            // Schedule-only outlet (ordering on, online off, scheduling on): shows the closed
            // note. The distance and time text shows only in delivery mode.
            if (item.isOrderingServices && !item.isOnlineServices && item.isScheduleOrder) {
                holder.txtTextClose.visibility = View.VISIBLE
                if (isDelivery) {
                    holder.txtApproxTime.visibility = View.VISIBLE
                } else {
                    holder.txtApproxTime.visibility = View.GONE
                }
            } else {
                holder.txtTextClose.visibility = View.GONE
                holder.txtApproxTime.visibility = View.VISIBLE
            }
            // Third-party buttons replace the normal order buttons only in delivery mode, and only
            // for an outlet that has online ordering and the third-party flag. In pickup mode the
            // same outlet gets the normal order layout.
            if (item.isThirdPartyDelivery && isDelivery && item.isOrderingServices && item.isOnlineServices) {
                holder.layOrderView.visibility = View.GONE
                holder.layThirdParty.visibility = View.VISIBLE
                // The list size sets how many provider buttons are shown and labelled. For
                // example, size 2 shows btnT1 and btnT2 with the first two names. Any size above
                // four shows only the first four providers.
                when (item.thirdPartyDelivery.size) {
                    0-> {
                        holder.btnT1.visibility = View.GONE
                        holder.btnT2.visibility = View.GONE
                        holder.btnT3.visibility = View.GONE
                        holder.btnT4.visibility = View.GONE
                        holder.btnT1.text = ""
                        holder.btnT2.text = ""
                        holder.btnT3.text = ""
                        holder.btnT4.text = ""
                    }

                    1 -> {
                        holder.btnT1.visibility = View.VISIBLE
                        holder.btnT2.visibility = View.GONE
                        holder.btnT3.visibility = View.GONE
                        holder.btnT4.visibility = View.GONE
                        holder.btnT1.text = item.thirdPartyDelivery[0].name
                        holder.btnT2.text = ""
                        holder.btnT3.text = ""
                        holder.btnT4.text = ""
                    }

                    2 ->{
                        holder.btnT1.visibility = View.VISIBLE
                        holder.btnT2.visibility = View.VISIBLE
                        holder.btnT3.visibility = View.GONE
                        holder.btnT4.visibility = View.GONE
                        holder.btnT1.text = item.thirdPartyDelivery[0].name
                        holder.btnT2.text = item.thirdPartyDelivery[1].name
                        holder.btnT3.text = ""
                        holder.btnT4.text = ""
                    }

                    3 ->{
                        holder.btnT1.visibility = View.VISIBLE
                        holder.btnT2.visibility = View.VISIBLE
                        holder.btnT3.visibility = View.VISIBLE
                        holder.btnT4.visibility = View.GONE
                        holder.btnT1.text = item.thirdPartyDelivery[0].name
                        holder.btnT2.text = item.thirdPartyDelivery[1].name
                        holder.btnT3.text = item.thirdPartyDelivery[2].name
                        holder.btnT4.text = ""
                    }

                    else -> {
                        holder.btnT1.visibility = View.VISIBLE
                        holder.btnT2.visibility = View.VISIBLE
                        holder.btnT3.visibility = View.VISIBLE
                        holder.btnT4.visibility = View.VISIBLE
                        holder.btnT1.text = item.thirdPartyDelivery[0].name
                        holder.btnT2.text = item.thirdPartyDelivery[1].name
                        holder.btnT3.text = item.thirdPartyDelivery[2].name
                        holder.btnT4.text = item.thirdPartyDelivery[3].name
                    }
                }
                // Listeners are attached to all four buttons whatever the list size. A button is
                // only visible when its index exists in thirdPartyDelivery, so a click on a
                // visible button always finds its URL. Confirming the dialog opens that provider's
                // URL in a browser.
                holder.btnT1.setOnClickListener {
                    ConfirmationAlert(
                        context,
                        context.getString(R.string.third_party_delivery),
                        "You will be routed to third party delivery service",
                        { _, _ ->
                            CommonUtils.openBrowser(
                                context,
                                item.thirdPartyDelivery[0].url
                            )
                        }, 3
                    ).show()
                }

                holder.btnT2.setOnClickListener {
                    ConfirmationAlert(
                        context,
                        context.getString(R.string.third_party_delivery),
                        "You will be routed to third party delivery service",
                        { _, _ ->
                            CommonUtils.openBrowser(
                                context,
                                item.thirdPartyDelivery[1].url
                            )
                        }, 3
                    ).show()
                }

                holder.btnT3.setOnClickListener {
                    ConfirmationAlert(
                        context,
                        context.getString(R.string.third_party_delivery),
                        "You will be routed to third party delivery service",
                        { _, _ ->
                            CommonUtils.openBrowser(
                                context,
                                item.thirdPartyDelivery[2].url
                            )
                        }, 3
                    ).show()
                }

                holder.btnT4.setOnClickListener {
                    ConfirmationAlert(
                        context,
                        context.getString(R.string.third_party_delivery),
                        "You will be routed to third party delivery service",
                        { _, _ ->
                            CommonUtils.openBrowser(
                                context,
                                item.thirdPartyDelivery[3].url
                            )
                        }, 3
                    ).show()
                }
            } else {
                // Normal order layout for an open outlet that does not use the third-party
                // buttons.
                holder.layThirdParty.visibility = View.GONE
                holder.layOrderView.visibility = View.VISIBLE
                if (item.isOrderingServices && item.isOnlineServices) {
                    holder.btnOrderNow.visibility = View.VISIBLE
                    holder.btnOrderNow.text = "ORDER NOW"
                } else {
                    holder.btnOrderNow.visibility = View.GONE
                    holder.btnOrderNow.text = ""
                }
                if (item.isScheduleOrder) {
                    holder.btnScheduleOrder.visibility = View.VISIBLE
                    holder.btnOrderNow.text = "SCHEDULE ORDER"
                } else {
                    holder.btnScheduleOrder.visibility = View.GONE
                    holder.btnOrderNow.text = ""
                }
            }
            // Runs after both layout branches, so it sets the final label of btnOrderNow for every
            // open outlet: "Order Now" when online ordering is on, otherwise "View Menu".
            if (item.isOrderingServices && item.isOnlineServices) {
                holder.btnOrderNow.text = "Order Now"
            } else {
                holder.btnOrderNow.text = "View Menu"
            }
            // Also runs after the layout branches and sets the final visibility of the schedule
            // button. It stays visible only when ordering and scheduling are both on; for example,
            // ordering on with scheduling off hides it.
            if (item.isOrderingServices) {
                holder.btnScheduleOrder.visibility = View.VISIBLE
                if (item.isScheduleOrder) {
                    holder.btnScheduleOrder.visibility = View.VISIBLE
                } else {
                    holder.btnScheduleOrder.visibility = View.GONE
                }
            } else {
                holder.btnScheduleOrder.visibility = View.GONE
            }
            // Stores the tapped outlet and marks the order as not scheduled before any request, so
            // later screens read these values from MainActivity.
            holder.btnOrderNow.setOnClickListener {
                (outletListFragment.activity as MainActivity).setOutletListDataItem(item)
                (outletListFragment.activity as MainActivity).scheduledOrder = false
                // Outlets without ordering skip the distance check and go straight to the menu
                // with date and time cleared.
                if (!item.isOrderingServices) {
                    (outletListFragment.activity as MainActivity).date = ""
                    (outletListFragment.activity as MainActivity).time = ""
                    outletListFragment.navController.navigate(R.id.action_outletListFragment_to_menuFragment)
                    return@setOnClickListener
                }

                // Order type 1 means delivery and 2 means pickup. It is read from MainActivity at
                // click time rather than from the adapter's isDelivery snapshot.
                val orderType = if ((outletListFragment.activity as MainActivity).isDeliver) 1 else 2
                // When there is no stored latitude (null or empty), the request sends 0.0 for both
                // coordinates. Otherwise it parses the stored latitude and longitude strings to
                // doubles. The second argument is false here and true in the schedule handler,
                // which matches the scheduledOrder value each handler sets.
                outletListFragment.getConditionsByDistanceViewModel.getConditionsByDistance(
                    if ((outletListFragment.activity as MainActivity).viewModel_.locationLiveData.value?.latitude.isNullOrEmpty()) DistanceRequest(
                        orderType,
                        false,
                        0.0,
                        0.0,
                        outletList[position].id
                    ) else DistanceRequest(
                        orderType,
                        false,
                        (outletListFragment.activity as MainActivity).viewModel_.locationLiveData.value?.latitude?.toDouble()!!,
                        (outletListFragment.activity as MainActivity).viewModel_.locationLiveData.value?.longitude?.toDouble()!!,
                        outletList[position].id
                    )
                ).observe(outletListFragment.viewLifecycleOwner) {
                    // Each click calls observe on the LiveData the view model returns, tied to the
                    // fragment's view lifecycle. Null emissions are ignored.
                    it?.let { resource ->
                        when (resource.status) {
                            Status.SUCCESS -> {

                                // Hides the progress bar and its background overlay on every
                                // SUCCESS status, before the response body is checked. The lookups
                                // use safe calls, so a detached fragment just skips them.
                                outletListFragment.activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.GONE
                                outletListFragment.activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                                // isSuccess true stores the distance response, resets the schedule
                                // flag, date and time, and opens the menu. false shows only the
                                // first entry of errors.
                                if (resource.data?.isSuccess!!) {
                                    (outletListFragment.activity as MainActivity).distancConditioneResponse = resource.data

                                    (outletListFragment.activity as MainActivity).scheduledOrder = false
                                    (outletListFragment.activity as MainActivity).date = ""
                                    (outletListFragment.activity as MainActivity).time = ""
                                    outletListFragment.navController.navigate(R.id.action_outletListFragment_to_menuFragment)
                                } else {
                                    // The dialog's OK button only closes it, leaving the user on
                                    // the outlet list.
                                    val dialog = AlertDialog.Builder(context)
                                        .setMessage(resource.data!!.errors[0])
                                        .setPositiveButton(android.R.string.ok) { _, _ -> }
                                    dialog.create().show()
                                }
                            }

                            // An error status only removes the progress views; the user sees no
                            // message.
                            Status.ERROR -> {
                                outletListFragment.activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.GONE
                                outletListFragment.activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                            }

                            // While loading, the progress bar and overlay cover the screen.
                            Status.LOADING -> {
                                outletListFragment.activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.VISIBLE
                                outletListFragment.activity?.findViewById<View>(R.id.view_bg)?.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }

            // Scheduling sets scheduledOrder to true before the request, and a successful check
            // opens the date selection screen instead of the menu.
            holder.btnScheduleOrder.setOnClickListener {
                (outletListFragment.activity as MainActivity).scheduledOrder = true
                (outletListFragment.activity as MainActivity).setOutletListDataItem(item)

                val orderType = if ((outletListFragment.activity as MainActivity).isDeliver) 1 else 2
                outletListFragment.getConditionsByDistanceViewModel.getConditionsByDistance(
                    if ((outletListFragment.activity as MainActivity).viewModel_.locationLiveData.value?.latitude.isNullOrEmpty()) DistanceRequest(
                        orderType,
                        true,
                        0.0,
                        0.0,
                        outletList[position].id
                    ) else DistanceRequest(
                        orderType,
                        true,
                        (outletListFragment.activity as MainActivity).viewModel_.locationLiveData.value?.latitude?.toDouble()!!,
                        (outletListFragment.activity as MainActivity).viewModel_.locationLiveData.value?.longitude?.toDouble()!!,
                        outletList[position].id
                    )
                ).observe(outletListFragment.viewLifecycleOwner) {
                    it?.let { resource ->
                        when (resource.status) {
                            Status.SUCCESS -> {
                                // This handler only toggles waiting_bar; view_bg is never changed
                                // here.
                                outletListFragment.activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.GONE
                                if (resource.data?.isSuccess!!) {
                                    (outletListFragment.activity as MainActivity).distancConditioneResponse = resource.data

                                    (outletListFragment.activity as MainActivity).date = ""
                                    (outletListFragment.activity as MainActivity).time = ""
                                    // Date and time are cleared before navigation, so the date
                                    // screen does not get values from an earlier selection.
                                    outletListFragment.navController.navigate(R.id.action_outletListFragment_to_selectDateFragment)
                                } else {
                                    val dialog = AlertDialog.Builder(context)
                                        .setMessage(resource.data!!.errors[0])
                                        .setPositiveButton(android.R.string.ok) { _, _ -> }
                                    dialog.create().show()
                                }
                            }

                            Status.ERROR -> {
                                outletListFragment.activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.GONE
                            }

                            Status.LOADING -> {
                                outletListFragment.activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        } else {
            // Closed outlet: shows the normal layout with only a "View Menu" button and the closed
            // marker.
            holder.layThirdParty.visibility = View.GONE
            holder.layOrderView.visibility = View.VISIBLE
            holder.layThirdParty.visibility = View.GONE
            holder.btnScheduleOrder.visibility = View.GONE
            holder.btnOrderNow.visibility = View.VISIBLE
            holder.btnScheduleOrder.visibility = View.GONE
            holder.btnOrderNow.text = "View Menu"
            holder.tv_close.visibility = View.VISIBLE
            holder.txtTextClose.visibility = View.GONE

            // In the closed branch, the distance and time text shows only in delivery mode.
            if (isDelivery) {
                holder.txtApproxTime.visibility = View.VISIBLE
            } else {
                holder.txtApproxTime.visibility = View.GONE
            }

            // Sets offline to true when this closed-outlet button is tapped, and again after a
            // successful check. The open-branch handlers never write offline.
            holder.btnOrderNow.setOnClickListener {
                (outletListFragment.activity as MainActivity).setOutletListDataItem(item)
                (outletListFragment.activity as MainActivity).scheduledOrder = false
                (outletListFragment.activity as MainActivity).offline = true

                // Outlets reach this branch with ordering either on or off. With ordering off, the
                // tap goes straight to the menu. With ordering on but neither online nor scheduled
                // ordering, it runs the distance check first.
                if (!item.isOrderingServices) {
                    (outletListFragment.activity as MainActivity).date = ""
                    (outletListFragment.activity as MainActivity).time = ""
                    outletListFragment.navController.navigate(R.id.action_outletListFragment_to_menuFragment)
                    return@setOnClickListener
                }

                val orderType = if ((outletListFragment.activity as MainActivity).isDeliver) 1 else 2
                outletListFragment.getConditionsByDistanceViewModel.getConditionsByDistance(
                    if ((outletListFragment.activity as MainActivity).viewModel_.locationLiveData.value?.latitude.isNullOrEmpty()) DistanceRequest(
                        orderType,
                        false,
                        0.0,
                        0.0,
                        outletList[position].id
                    ) else DistanceRequest(
                        orderType,
                        false,
                        (outletListFragment.activity as MainActivity).viewModel_.locationLiveData.value?.latitude?.toDouble()!!,
                        (outletListFragment.activity as MainActivity).viewModel_.locationLiveData.value?.longitude?.toDouble()!!,
                        outletList[position].id
                    )
                ).observe(outletListFragment.viewLifecycleOwner) {
                    it?.let { resource ->
                        when (resource.status) {
                            Status.SUCCESS -> {
                                outletListFragment.activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.GONE
                                outletListFragment.activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                                if (resource.data?.isSuccess!!) {
                                    (outletListFragment.activity as MainActivity).distancConditioneResponse = resource.data

                                    (outletListFragment.activity as MainActivity).scheduledOrder = false
                                    (outletListFragment.activity as MainActivity).offline = true
                                    (outletListFragment.activity as MainActivity).date = ""
                                    (outletListFragment.activity as MainActivity).time = ""
                                    outletListFragment.navController.navigate(R.id.action_outletListFragment_to_menuFragment)
                                } else {
                                    val dialog = AlertDialog.Builder(context)
                                        .setMessage(resource.data!!.errors[0])
                                        .setPositiveButton(android.R.string.ok) { _, _ -> }
                                    dialog.create().show()
                                }
                            }

                            Status.ERROR -> {
                                outletListFragment.activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.GONE
                                outletListFragment.activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                            }

                            Status.LOADING -> {
                                outletListFragment.activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.VISIBLE
                                outletListFragment.activity?.findViewById<View>(R.id.view_bg)?.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The row count is the number of outlets, which also decides which row counts as last when
     * binding.
     */
    override fun getItemCount(): Int {
        return outletList.size
    }
}
