/*
 * Lists the outlets that accept table reservations and lets the user pick one. The inflated layout
 * is cached in view_ and reused if the view is rebuilt. onViewCreated gets the NavController, then
 * creates the view model and its observer, sets up the list's layout and animator, and adds the
 * toolbar. The observer shows or hides the activity's waiting overlay by request status, and on
 * success puts a new adapter on the list.
 */
package com.lorsara.curetomerv3.BookTableOutlet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.api.RetrofitBuilder
import com.lorsara.api.data.model.outletListDataRequest.OutletListDataRequest
import com.lorsara.api.data.model.restaurantData.OutListData
import com.lorsara.api.ui.base.ViewModelFactory
import com.lorsara.api.ui.main.viewmodel.MainViewModel
import com.lorsara.api.utils.DefaultId
import com.lorsara.api.utils.Status
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView
import com.lorsara.curetomerv3.helper.BaseFragment

class BookTableOutletListFragment : BaseFragment() {
    lateinit var view_: View
    lateinit var navController: NavController
    /**
     * Stays null until setupViewModel runs, so the view model and its observer are created only
     * once per fragment instance.
     */
    private var viewModel: MainViewModel? = null

    private var searchView: SearchView? = null
    private var queryTextListener: SearchView.OnQueryTextListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated view is kept and reused when the fragment's view is recreated
        if (!::view_.isInitialized) {
            view_ = inflater.inflate(R.layout.fragment_book_table_list, container, false)
        }
        return view_

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be assigned before the observer can report success, because the success branch
        // passes navController to the adapter.
        navController = Navigation.findNavController(view)
        setupViewModel()

        // Only the layout manager and animator are set here; the adapter is attached later, after
        // a successful load.
        requireView().findViewById<RecyclerView>(R.id.recyclerViewOutletList).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewOutletList).itemAnimator = DefaultItemAnimator()

        setuptoolbar("Location for Book Table", navController)
    }

    private fun setupViewModel() {
        if (viewModel == null) {
            // The factory wraps a Retrofit API service for this context in ApiHelper, which the
            // MainViewModel is built with.
            viewModel = ViewModelProviders.of(
                this,
                ViewModelFactory(ApiHelper(RetrofitBuilder.getApiService(requireContext())))
            ).get(MainViewModel::class.java)

            setupObservers()
        }
    }

    private fun setupObservers() {
        // The request carries DefaultId.resturantId with the fixed values false, 0.00 and 0.00,
        // and observation is tied to viewLifecycleOwner.
        viewModel?.getOutletListNew(OutletListDataRequest(DefaultId.resturantId,false,0.00,0.00))?.observe(viewLifecycleOwner) {
            it?.let { resource ->
                when (resource.status) {
                    // Both activity-level overlay views, the progress bar and its background, are
                    // hidden.
                    Status.SUCCESS -> {
                        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.GONE
                        activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE

                        // Only outlets that accept reservations are listed
                        val outListData = OutListData()
                        // For example, if six outlets come back and two have isReservation set,
                        // the adapter receives only those two.
                        resource.data!!.filter { it.isReservation }.forEach { outListData.add(it) }

                        // Each success replaces the list's adapter with a new one, so the list
                        // always shows the latest result.
                        requireView().findViewById<RecyclerView>(R.id.recyclerViewOutletList).adapter = BookTableOutletListAdapter(
                            outListData,
                            navController
                        )
                    }
                    // Errors only hide the overlay, so the list keeps its previous contents, or
                    // stays empty if nothing has loaded yet.
                    Status.ERROR -> {
                        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.GONE
                        activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                    }
                    Status.LOADING -> {
                        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.VISIBLE
                        activity?.findViewById<View>(R.id.view_bg)?.visibility = View.VISIBLE
                    }
                }
            }
        }
    }
}
