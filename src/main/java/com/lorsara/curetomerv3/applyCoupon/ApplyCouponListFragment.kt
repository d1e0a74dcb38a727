/*
 * Shows the coupons for the outlet selected in MainActivity as a list, and hands each adapter the
 * cart amount taken from the fragment arguments. The inflated view is kept in view_ and reused,
 * while onViewCreated binds the nav controller, list layout and toolbar again each time the view
 * is created. The view model and its single LiveData observer are set up once per fragment
 * instance. That observer shows or hides the activity's waiting bar and background overlay
 * according to status, and installs a new adapter on success.
 */
package com.lorsara.curetomerv3.applyCoupon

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
import com.lorsara.api.ui.main.viewmodel.CouponListViewModel
import com.lorsara.api.utils.Status
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView
import com.lorsara.curetomerv3.helper.BaseFragment

class ApplyCouponListFragment : BaseFragment() {
    private lateinit var viewModel: CouponListViewModel
    /**
     * Reassigned in every onViewCreated, so an adapter built on a later success gets the
     * controller of the current view.
     */
    lateinit var navController: NavController
    lateinit var view_: View
    var cartAmount:String = ""
    private var searchView: SearchView? = null
    private var queryTextListener: SearchView.OnQueryTextListener? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates only on the first call; later calls return the same view, so the list and its
        // adapter survive a trip through the back stack instead of being rebuilt.
        if (!::view_.isInitialized) {
            view_ = inflater.inflate(R.layout.fragment_apply_coupon_list, container, false)
        }
        return view_
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = Navigation.findNavController(view)
        // Must run after navController is set, because the observer it may register reads
        // navController when data arrives.
        setupViewModel()
        requireView().findViewById<RecyclerView>(R.id.recyclerViewOutletList).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewOutletList).itemAnimator =
            DefaultItemAnimator()
        this.setuptoolbar("Apply Coupon",navController)
    }

    private fun setupViewModel() {
        // Only create the view model and observers once, even when the view is recreated
        if (!::viewModel.isInitialized) {
            viewModel = ViewModelProviders.of(
                    this,
                    ViewModelFactory((ApiHelper(RetrofitBuilder.getApiService(requireContext()))))
                ).get(CouponListViewModel::class.java)
            setupObservers()
        }
    }

    private fun setupObservers() {
        // Requires MainActivity to have an outlet selected; a null outletListDataItem or id throws
        // here.
        // Bound to the fragment, not to its view, since it is added once and the view is kept.
        viewModel.getCouponList((activity as MainActivity).outletListDataItem?.id!!).observe(this, Observer {
            it?.let { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        // Looked up on the activity with safe calls, so each update is skipped
                        // quietly when the fragment is detached or the view is not in the activity
                        // layout.
                        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility =
                            View.GONE
                        activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                        // Bundle.getDouble never returns null, so this only tests whether
                        // arguments exist, and a missing key still yields 0.0. Example: an
                        // argument of 250.0 gives "250.0", no key gives "0.0", and no arguments
                        // leaves cartAmount as "".
                        if (arguments?.getDouble("amouttoapplucart") != null){
                           cartAmount =  arguments?.getDouble("amouttoapplucart")!!.toString()
                        }

                        // Each success replaces the previous adapter with a new one, and
                        // resource.data must be non-null here.
                        requireView().findViewById<RecyclerView>(R.id.recyclerViewOutletList).adapter =
                            ApplyCouponListAdapter(
                                resource.data!!,
                                navController,
                                (activity as MainActivity),cartAmount,this)
                    }

                    Status.ERROR -> {
                        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility =
                            View.GONE
                        activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                    }

                    Status.LOADING -> {
                        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility =
                            View.VISIBLE
                        activity?.findViewById<View>(R.id.view_bg)?.visibility = View.VISIBLE
                    }
                }
            }
        })
    }
}
