/*
 * Lists the events of one outlet, whose id comes from the fragment argument outId. Each time the
 * view is created it clears the date, time and temporary cart held by MainActivity, then wires up
 * navigation, the view model and the RecyclerView. The view model and its one observer are created
 * only on the first setupViewModel call. That observer shows or hides the activity's waiting
 * overlay by status and, on success, shows the returned list without filtering.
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
import com.lorsara.api.ui.base.ViewModelFactory
import com.lorsara.api.ui.main.viewmodel.EventListViewModel
import com.lorsara.api.utils.Status
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView
import com.lorsara.curetomerv3.helper.BaseFragment

class OutletEventListFragment : BaseFragment() {
    /**
     * Reused across onCreateView calls, so the shown events remain after a return from the back
     * stack.
     */
    lateinit var view_: View
    lateinit var navController: NavController
    private var viewModel: EventListViewModel? = null
    private var queryTextListener: SearchView.OnQueryTextListener? = null
    private var searchView: SearchView? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        if (!::view_.isInitialized) {
            view_ = inflater.inflate(
                R.layout.fragment_outlet_event_list, container, false
            )
        }
        return view_
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as MainActivity).setDate("")
        (activity as MainActivity).setTime("")
        (activity as MainActivity).cartSaveTempList.clear()

        navController = Navigation.findNavController(view)
        // The adapter can only arrive once the fragment is started, after onViewCreated finishes,
        // so the layout manager set below is already in place.
        setupViewModel()
        requireView().findViewById<RecyclerView>(R.id.recyclerViewOutletList).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewOutletList).itemAnimator =
            DefaultItemAnimator()

        setuptoolbar("Event", navController)
    }


    private fun setupViewModel() {
        // Stops a second getEventList request when the kept fragment gets its view again.
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(
                this,
                ViewModelFactory(
                    ApiHelper(
                        RetrofitBuilder.getApiService(requireContext())
                    )
                )
            ).get(EventListViewModel::class.java)
            setupObservers()
        }
    }

    /**
     * The outlet id is read only once, when the observer is first created; later visits reuse that
     * same request.
     */
    private fun setupObservers() {
        // getInt returns 0 when "outId" is absent. The !! only throws when the fragment has no
        // arguments at all.
        // Bound to the fragment, not to its view, since it is added once and the view is kept.
        viewModel!!.getEventList(arguments?.getInt("outId")!!).observe(this, Observer {

            it?.let { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility =
                            View.GONE
                        activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE

                        // Shows the list as returned, without filtering, and replaces any earlier
                        // adapter; SUCCESS must carry non-null data or the !! throws.
                        requireView().findViewById<RecyclerView>(R.id.recyclerViewOutletList).adapter =
                            OutletEventAdapter(resource.data!!,navController)
                    }
                    // Hides the overlay and leaves the list as it was.
                    Status.ERROR -> {
                        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.GONE
                        activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                    }
                    Status.LOADING -> {
                        // Shows the overlay across the activity until a SUCCESS or ERROR result
                        // hides it.
                        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.VISIBLE
                        activity?.findViewById<View>(R.id.view_bg)?.visibility = View.VISIBLE

                    }
                }
            }
        })
    }
}
