/*
 * Shows the user's order history as a list that is loaded ten orders at a time from
 * OrderHistoryViewModel. onViewCreated sets up the RecyclerView once, builds the view model and
 * asks for the first page. After that, the scroll listener asks for each further page when the
 * bottom is reached. setupObservers is where every request is made: it uses the count of orders
 * already in list_data as the offset, appends what arrives and rebuilds the adapter over the whole
 * list. The listener and the observer share isLoading and isLastPage, which keep requests to one
 * at a time and stop them after an empty page.
 */
package com.lorsara.curetomerv3.orderhistory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.api.RetrofitBuilder
import com.lorsara.api.data.model.orders.request.OrderHistoryRequest
import com.lorsara.api.data.model.orders.response.OrderHistoryResponseItem
import com.lorsara.api.ui.base.ViewModelFactory
import com.lorsara.api.ui.main.viewmodel.OrderHistoryViewModel
import com.lorsara.api.utils.Status
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.helper.BaseFragment

class OrderHistoryFragment : BaseFragment() {
    /**
     * Index of the first fully visible row, taken just before the adapter is replaced so the list
     * can be scrolled back to it.
     */
    var listPosition : Int = 0
    // A page is asked for only when none is on its way and the last one was not empty.
    private var isLoading = false
    private var isLastPage = false
    lateinit var navController: NavController
    private lateinit var viewModel: OrderHistoryViewModel
    private var view_: View? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The inflated view is kept and returned again when the view is rebuilt. The RecyclerView
        // then keeps its adapter, which is how onViewCreated tells whether setup has already run.
        if (view_ == null) {
            view_ = inflater.inflate(R.layout.fragment_order_history, container, false)

        }
        return view_
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = Navigation.findNavController(view)
        setuptoolbar("Order History",navController)
        // A page asked for by an earlier view of this fragment is no longer observed.
        isLoading = false
        // Runs only for a freshly inflated view, since a kept view already has its layout manager,
        // listener and data.
        if (requireView().findViewById<RecyclerView>(R.id.recyclerViewOrderHistory).adapter == null) {

            requireView().findViewById<RecyclerView>(R.id.recyclerViewOrderHistory).layoutManager =
                LinearLayoutManager(
                    this.context
                )
            requireView().findViewById<RecyclerView>(R.id.recyclerViewOrderHistory).itemAnimator =
                DefaultItemAnimator()
            setupViewModel()
            // Loads the next page once the list can no longer scroll down, one page at a time, until
            // a page comes back empty.
            requireView().findViewById<RecyclerView>(R.id.recyclerViewOrderHistory).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    if (!recyclerView.canScrollVertically(1) && !isLoading && !isLastPage) {
                        setupObservers()
                    }
                }
            })
        }

    }

    /**
     * Every order loaded so far, in page order; its size is the offset of the next request. It
     * belongs to the fragment, so it outlives a rebuilt view.
     */
    var list_data: ArrayList<OrderHistoryResponseItem> = arrayListOf()


    private fun setupViewModel() {
        viewModel = ViewModelProviders.of(
            this,
            ViewModelFactory(
                ApiHelper(
                    RetrofitBuilder.getApiService(requireContext())
                )
            )
        ).get(
            OrderHistoryViewModel::class.java)

        // The first page is asked for right away, before any scrolling.
        setupObservers()
    }


    private fun setupObservers() {

        activity?.findViewById<com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView>(R.id.waiting_bar)?.setVisibility(View.VISIBLE)
        activity?.findViewById<View>(R.id.view_bg)?.setVisibility(View.VISIBLE)

        // Offset, then page size: with 20 orders held, the request is for the next 10 starting at
        // 20.
        val req = OrderHistoryRequest(list_data.size, 10)
        isLoading = true
        // Each call adds a new observer tied to the view's lifecycle, so it is dropped when that
        // view is destroyed.
        viewModel.getMyOrders(req).observe(viewLifecycleOwner, Observer {

            it?.let { resource ->

                when (resource.status) {
                    Status.SUCCESS -> {

                        activity?.findViewById<com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView>(R.id.waiting_bar)?.setVisibility(View.GONE)
                        activity?.findViewById<View>(R.id.view_bg)?.setVisibility(View.GONE)


                        isLoading = false
                        // Only an empty page marks the end; a page of fewer than ten items does
                        // not, so one more request follows it and comes back empty.
                        isLastPage = resource.data!!.isEmpty()
                        for(item in resource.data!!)
                        list_data.add(item)

                        val  layoutManager = requireView().findViewById<RecyclerView>(
                            R.id.recyclerViewOrderHistory
                        ).layoutManager as LinearLayoutManager
                        listPosition =
                            layoutManager.findFirstCompletelyVisibleItemPosition()


                        // A new adapter over the whole list replaces the old one and resets the
                        // scroll, so the position taken above is restored afterwards.
                        requireView().findViewById<RecyclerView>(R.id.recyclerViewOrderHistory).adapter = OrderHistory_Adapter(list_data,object :onClickList
                        {
                            override fun onClick(positon: Int) {

                                // The tapped order's id goes to the order status screen as text
                                // under PayOnline, with from set to history.
                                val bundle = bundleOf("from" to "history", "PayOnline" to list_data[positon].id.toString())

                                navController.navigate(R.id.action_navi_order_history_to_navi_order_status,bundle)
                            }

                        })



                        requireView().findViewById<RecyclerView>(R.id.recyclerViewOrderHistory).scrollToPosition(listPosition)
                    }
                    Status.ERROR -> {
                        // Only the in-flight flag is cleared, so reaching the bottom again retries
                        // the same offset.
                        isLoading = false
                        activity?.findViewById<com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView>(R.id.waiting_bar)?.setVisibility(View.GONE)
                        activity?.findViewById<View>(R.id.view_bg)?.setVisibility(View.GONE)
                    }
                    Status.LOADING -> {
                        activity?.findViewById<com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView>(R.id.waiting_bar)?.setVisibility(View.VISIBLE)
                        activity?.findViewById<View>(R.id.view_bg)?.setVisibility(View.VISIBLE)


                    }
                }
            }
        })
    }

    /**
     * Passed to the adapter, which reports the position of the tapped row.
     */
    interface onClickList {


        fun onClick(positon: Int)
    }
}
