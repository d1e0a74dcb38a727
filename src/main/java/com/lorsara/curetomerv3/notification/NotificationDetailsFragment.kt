/*
 * Shows one notification's message and date, read from the navigation arguments that
 * NotificationListAdapter packs under the keys "message" and "date", below a toolbar titled
 * "Notification Summary".
 */
package com.lorsara.curetomerv3.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView

import com.lorsara.api.data.model.notification.NotificationResponseItem
import com.lorsara.api.ui.main.viewmodel.NotificationListViewModel
import com.lorsara.api.utils.CommonUtils
import com.lorsara.api.utils.DefaultId
import com.lorsara.api.utils.Status
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView
import com.lorsara.curetomerv3.helper.BaseFragment

class NotificationDetailsFragment : BaseFragment() {

    private lateinit var notificationListModel: NotificationListViewModel
    private lateinit var navController: NavController

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates a fresh view on every call, unlike NotificationListFragment, which keeps its
        // first view; nothing here needs to survive a trip back.
        return inflater.inflate(
            R.layout.fragment_notification_detail, container, false
        )
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view passed in is already in the hierarchy here, so the controller lookup succeeds;
        // the same controller is handed to setuptoolbar.
        navController = Navigation.findNavController(view)
        setuptoolbar("Notification Summary", navController)

        // If there are no arguments or the key is absent, the text is set to null, which a
        // TextView shows as empty. The date arrives already formatted by the adapter, so it is
        // shown without parsing.
        requireView().findViewById<TextView>(R.id.txtDesc).text = arguments?.getString("message")
        requireView().findViewById<TextView>(R.id.txtDate).text = arguments?.getString("date")
    }

    private fun setupViewModel() {
    }

    private fun getNotificationList() {
        notificationListModel.getNotificationList(DefaultId.resturantId).observe(
            viewLifecycleOwner,
            Observer {
                it?.let { resource ->
                    when (resource.status) {
                        Status.SUCCESS -> {
                            activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.GONE
                            activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                            CommonUtils().setRecyclerView(
                                requireView().findViewById<RecyclerView>(R.id.recyclerViewOutletList), context
                            )
                            val list: List<NotificationResponseItem> =
                                resource.data!!
                            requireView().findViewById<RecyclerView>(R.id.recyclerViewOutletList).adapter =
                                NotificationListAdapter(list as ArrayList<NotificationResponseItem>, navController)
                        }
                        Status.LOADING -> {
                            activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.VISIBLE
                            activity?.findViewById<View>(R.id.view_bg)?.visibility = View.VISIBLE
                        }
                        Status.ERROR -> {
                            activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.GONE
                            activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                        }
                    }
                }
            }
        )
    }
}
