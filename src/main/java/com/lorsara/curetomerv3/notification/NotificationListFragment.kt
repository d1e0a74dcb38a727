/*
 * Loads the notification list for DefaultId.resturantId through NotificationListViewModel and
 * shows it in a RecyclerView. The inflated view and the fetched list are kept in fields, so
 * returning from the details screen reuses them instead of fetching again. onViewCreated decides
 * which path to take: with no saved data it builds the view model and starts observing, and
 * otherwise it attaches a new adapter over the saved list. The observer shows the activity's
 * waiting_bar and view_bg on LOADING and hides them on SUCCESS or ERROR; on SUCCESS it also stores
 * the result and installs the adapter.
 */
package com.lorsara.curetomerv3.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView

import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.api.RetrofitBuilder
import com.lorsara.api.data.model.notification.NotificationResponseItem
import com.lorsara.api.ui.base.ViewModelFactory
import com.lorsara.api.ui.main.viewmodel.NotificationListViewModel
import com.lorsara.api.utils.CommonUtils
import com.lorsara.api.utils.DefaultId
import com.lorsara.api.utils.Status
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView
import com.lorsara.curetomerv3.helper.BaseFragment

class NotificationListFragment : BaseFragment() {

    private lateinit var notificationListModel: NotificationListViewModel
    private lateinit var navController: NavController
    /**
     * Lives as long as the fragment instance, not its view, so a fragment kept on the back stack
     * hands the same view back when it returns.
     */
    protected lateinit var view_: View
    /**
     * An empty list means nothing has loaded yet. A successful result with no items also stays
     * empty, so the next view creation fetches again.
     */
    var data: ArrayList<NotificationResponseItem> = arrayListOf()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate only once so the list survives returning from the details screen
        if (!::view_.isInitialized) {
            view_ = inflater.inflate(
                R.layout.fragment_notification, container, false
            )
        }
        // Returns the same View object on every call after the first, and onViewCreated then
        // receives that object.
        return view_
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read again on each view creation, because onViewCreated runs again after returning from
        // the details screen.
        navController = Navigation.findNavController(view)
        setuptoolbar("Notifications", navController)

        if (data.isEmpty()) {
            setupViewModel()
        } else {
            // The RecyclerView is the same retained instance, so whatever
            // CommonUtils().setRecyclerView applied on the first load is still in place. Only a
            // new adapter is needed, and it carries the current navController.
            requireView().findViewById<RecyclerView>(R.id.recyclerViewOutletList).adapter =
                NotificationListAdapter(data, navController)
        }
    }

    private fun setupViewModel() {
        val apiHelper = ApiHelper(RetrofitBuilder.getApiService(requireContext()))
        // Scoped to this fragment, so later calls while the fragment lives return the same view
        // model. The factory gives it the ApiHelper built above. This must run before
        // getNotificationList, which reads the lateinit field.
        notificationListModel = ViewModelProviders.of(
            this,
            ViewModelFactory(apiHelper)
        ).get(NotificationListViewModel::class.java)

        getNotificationList()
    }

    private fun getNotificationList() {
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so
        // callbacks never touch a view that is gone.
        notificationListModel.getNotificationList(DefaultId.resturantId).observe(
            viewLifecycleOwner,
            Observer {
                // Null emissions are ignored, which leaves the overlay and list as they are.
                it?.let { resource ->
                    when (resource.status) {
                        Status.SUCCESS -> {
                            activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.GONE
                            activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                            // Runs on every SUCCESS emission, before the adapter is set.
                            CommonUtils().setRecyclerView(
                                requireView().findViewById<RecyclerView>(R.id.recyclerViewOutletList), context
                            )
                            // Saving it into data lets later view creations reuse it.
                            data = resource.data!!
                            requireView().findViewById<RecyclerView>(R.id.recyclerViewOutletList).adapter =
                                NotificationListAdapter(data, navController)
                        }
                        Status.LOADING -> {
                            // The progress bar and its background belong to the activity, so they
                            // are looked up there rather than in this fragment's view.
                            activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.VISIBLE
                            activity?.findViewById<View>(R.id.view_bg)?.visibility = View.VISIBLE
                        }
                        Status.ERROR -> {
                            // On error the overlay is hidden and data stays untouched. If nothing
                            // had loaded yet, the next view creation tries again.
                            activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.GONE
                            activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                        }
                    }
                }
            }
        )
    }
}
