/*
 * Loads the restaurant's outlets on view creation and lists them. Tapping an outlet fetches its
 * coupons and inserts them beneath it. Three structures work together: outlets keeps server order,
 * coupons maps expanded outlet ids to their rows, and rows is the flattened list the adapter
 * reads. refresh rebuilds rows from the other two and notifies the adapter. showProgress drives
 * the activity's loading overlay for both requests.
 */
package com.lorsara.curetomerv3.ShowCoupon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.api.RetrofitBuilder
import com.lorsara.api.data.model.outletListDataRequest.OutletListDataRequest
import com.lorsara.api.data.model.restaurantData.OutListDataItem
import com.lorsara.api.ui.base.ViewModelFactory
import com.lorsara.api.ui.main.viewmodel.CouponListViewModel
import com.lorsara.api.ui.main.viewmodel.MainViewModel
import com.lorsara.api.utils.CommonUtils
import com.lorsara.api.utils.DefaultId
import com.lorsara.api.utils.Status
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView

/**
 * Offers tab: the outlets, each followed by its coupons once tapped. A second tap hides them.
 */
class ShowCouponOutletList : Fragment() {
    /**
     * Outlets in the order the server returned them; replaced wholesale on each successful load.
     */
    private val outlets = ArrayList<OutListDataItem>()
    /**
     * A key's presence means that outlet is expanded. The value is its coupon items, or a single
     * message string when it has none.
     */
    private val coupons = HashMap<Int, List<Any>>()
    /**
     * The same list instance is given to the adapter, so refresh changes it in place and then
     * notifies.
     */
    private val rows = ArrayList<Any>()
    private lateinit var couponListViewModel: CouponListViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_show_coupon, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerViewCoupon)
        CommonUtils().setRecyclerView(recyclerView, requireContext())
        // The adapter keeps a reference to rows and calls back onOutlet for outlet taps.
        recyclerView.adapter = ShowCouponAdapter(rows, (activity as MainActivity).currency) { onOutlet(it) }
        val factory = ViewModelFactory(ApiHelper(RetrofitBuilder.getApiService(requireContext())))
        couponListViewModel = ViewModelProviders.of(this, factory).get(CouponListViewModel::class.java)
        // The outlet request is built with the restaurant id from DefaultId and the fixed values
        // false, 0.0 and 0.0.
        ViewModelProviders.of(this, factory).get(MainViewModel::class.java)
            .getOutletListNew(OutletListDataRequest(DefaultId.resturantId, false, 0.0, 0.0))
            .observe(viewLifecycleOwner, Observer {
                // showProgress runs first for every status, so the overlay also hides after ERROR;
                // only SUCCESS fills the list.
                if (showProgress(it.status) && it.status == Status.SUCCESS) {
                    outlets.clear()
                    // On SUCCESS the data must be non-null, because !! throws otherwise.
                    outlets.addAll(it.data!!)
                    refresh()
                }
            })
    }

    private fun onOutlet(outlet: OutListDataItem) {
        // remove returns non-null only for an expanded outlet, so a tap on an expanded outlet
        // collapses it without a request. Two taps before a response arrives start two requests,
        // and the later result overwrites the earlier one.
        if (coupons.remove(outlet.id) != null) {
            refresh()
            return
        }
        couponListViewModel.getCouponList(outlet.id).observe(viewLifecycleOwner, Observer {
            if (showProgress(it.status) && it.status == Status.SUCCESS) {
                // An empty coupon list becomes a single no-coupons message row under the outlet.
                coupons[outlet.id] = if (it.data!!.isEmpty()) listOf(getString(R.string.no_coupons)) else it.data!!
                refresh()
            }
        })
    }

    // Shows the overlay while loading; returns true once the call has ended.
    private fun showProgress(status: Status): Boolean {
        // LOADING makes the overlay visible and returns false. SUCCESS, ERROR and LOGOUT hide it
        // and return true.
        val visibility = if (status == Status.LOADING) View.VISIBLE else View.GONE
        // If the fragment is detached, activity is null and the overlay is left as it is.
        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = visibility
        activity?.findViewById<View>(R.id.view_bg)?.visibility = visibility
        return visibility == View.GONE
    }

    private fun refresh() {
        rows.clear()
        // With outlets A and B, and B expanded with two coupons, the rows become A, B, c1, c2.
        outlets.forEach { rows.add(it); coupons[it.id]?.let { list -> rows.addAll(list) } }
        // After the view is destroyed, view is null and no notification is sent.
        view?.findViewById<RecyclerView>(R.id.recyclerViewCoupon)?.adapter?.notifyDataSetChanged()
    }
}
