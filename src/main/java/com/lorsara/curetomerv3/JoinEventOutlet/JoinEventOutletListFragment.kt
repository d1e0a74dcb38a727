/*
 * Shows the outlets that have events. It fetches the outlet list once per fragment instance, hands
 * the full list to MainActivity and shows only the items whose isEvent is true. onCreateView
 * reuses one inflated view, and onViewCreated wires up navigation, the view model and the
 * RecyclerView. setupViewModel creates the view model and its single observer only on its first
 * call. That observer shows or hides the activity's waiting_bar and view_bg overlay by resource
 * status, and sets the adapter on success.
 */
package com.lorsara.curetomerv3.JoinEventOutlet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.api.RetrofitBuilder
import com.lorsara.api.data.model.outletListDataRequest.OutletListDataRequest
import com.lorsara.api.data.model.restaurantData.OutListDataItem
import com.lorsara.api.ui.base.ViewModelFactory
import com.lorsara.api.ui.main.viewmodel.MainViewModel
import com.lorsara.api.utils.DefaultId
import com.lorsara.api.utils.Status
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView
import com.lorsara.curetomerv3.helper.BaseFragment

class JoinEventOutletListFragment : BaseFragment() {
    /**
     * Inflated once and returned again on later onCreateView calls, so the list and its adapter
     * survive a return from the back stack.
     */
    lateinit var view_: View

    lateinit var navController: NavController
    /**
     * Null until the first setupViewModel call; once it is set, later calls make no second request
     * and add no second observer.
     */
    private var viewModel: MainViewModel? = null
    private var queryTextListener: SearchView.OnQueryTextListener? = null
    private var searchView: SearchView? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        if (!::view_.isInitialized) {
            view_ = inflater.inflate(
                R.layout.fragment_outlet_list_join_event, container, false
            )
        }
        return view_
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reassigned on each view creation; the adapter built on success captures whichever
        // controller is current at that moment.
        navController = Navigation.findNavController(view)
        setupViewModel()
        // The layout manager is set here, before onStart, so it is in place before LiveData can
        // deliver a result that sets the adapter.
        requireView().findViewById<RecyclerView>(R.id.recyclerViewOutletList).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewOutletList).itemAnimator =
            DefaultItemAnimator()
        setuptoolbar("Join Event",navController)
    }


    /**
     * Builds the view model through ViewModelFactory with an ApiHelper wrapping the Retrofit
     * service; on a back-stack return viewModel is already set, so nothing is requested again.
     */
    private fun setupViewModel() {
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(
                this,
                ViewModelFactory(
                    ApiHelper(
                        RetrofitBuilder.getApiService(requireContext())
                    )
                )
            ).get(MainViewModel::class.java)
            setupObservers()
        }
    }

    private fun setupObservers() {
        // The observer is bound to the fragment, not to its view, so updates still reach the kept
        // view after it comes back from the back stack.
        viewModel!!.getOutletListNew(OutletListDataRequest(DefaultId.resturantId,false,0.0,0.0))
            .observe(this, Observer {

            it?.let { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.GONE
                        activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE

                        (activity as MainActivity).setOutletListData_(resource.data!!)
                        // Keeps only event outlets, in the order received: for items with isEvent
                        // true, false, true the adapter gets the first and third, and an empty
                        // list gives an empty adapter.
                        val arraylistJoinEvent = ArrayList<OutListDataItem?>()

                        for (i in resource.data!!.indices) {
                            if (resource.data!![i].isEvent) {
                                arraylistJoinEvent.add(resource.data!![i])
                            }
                        }

                        // Each SUCCESS replaces whatever adapter was set before.
                        requireView().findViewById<RecyclerView>(R.id.recyclerViewOutletList).adapter =
                            EventOutletListAdapter(arraylistJoinEvent,navController)
                    }
                    // On error only the overlay is hidden; the list keeps whatever adapter it had,
                    // or stays without one.
                    Status.ERROR -> {
                        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.GONE
                        activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE

                    }
                    // Shows the activity-wide overlay, which stays until a SUCCESS or ERROR result
                    // hides it.
                    Status.LOADING -> {
                        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.VISIBLE
                        activity?.findViewById<View>(R.id.view_bg)?.visibility = View.VISIBLE
                    }
                }
            }
        })
    }
}
