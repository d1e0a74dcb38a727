/*
 * Shows the details of one order. Once the view exists, it builds the order details view model and
 * requests the order. On success it fills recyclerviewOrder with a ViewOrderAdapter built from a
 * fixed list of four section types plus the response data. The request key comes either from the
 * fragment's arguments or from shared preferences. While the request is loading, the activity's
 * waiting_bar and view_bg overlay are shown, and they are hidden again on success or error.
 * Success also raises an optional popup driven by the arguments.
 */
package com.lorsara.curetomerv3.vieworder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView

import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.api.RetrofitBuilder
import com.lorsara.api.ui.base.ViewModelFactory
import com.lorsara.api.ui.main.viewmodel.OrderDetailsViewModel
import com.lorsara.api.utils.CommonUtils
import com.lorsara.api.utils.PrefKeys
import com.lorsara.api.utils.SharedPrefUtils
import com.lorsara.api.utils.Status
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView
import com.lorsara.curetomerv3.dialog.ConfirmationAlertOnlyOK
import com.lorsara.curetomerv3.helper.BaseFragment

class ViewOrder : BaseFragment() {

    /**
     * Set by setupViewModel, which must run before getDataFromApi; reading this lateinit property
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: OrderDetailsViewModel
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_view_order, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setuptoolbar("View Order Details", Navigation.findNavController(view))
        setupViewModel()
        getDataFromApi()

    }


    private fun setupViewModel() {
        // ViewModelProviders.of(this, ...) scopes the OrderDetailsViewModel to this fragment, and
        // the factory gives it an ApiHelper over the Retrofit API service.
        viewModel = ViewModelProviders.of(
            this,
            ViewModelFactory(ApiHelper(RetrofitBuilder.getApiService(requireContext())))
        )[OrderDetailsViewModel::class.java]

    }

    private fun getDataFromApi() {

        // When a 'from' argument is present, the key is read from the 'PayOnline' argument and
        // sent through getOrderDetailsFromList; that argument must then also exist, or the !!
        // throws. Without 'from', the key comes from the payonline preference and goes through
        // getOrderDetails.
        if (arguments?.getString("from") != null){
            viewModel.getOrderDetailsFromList(arguments?.getString("PayOnline")!!)
                .observe(viewLifecycleOwner, { resource ->

                    when (resource.status) {
                        Status.SUCCESS -> {
                            (activity?.findViewById(R.id.waiting_bar) as GeometricProgressView?)?.visibility =
                                View.GONE
                            activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                            openMsgPopup()
                            // A fresh section list and a new adapter are built on every SUCCESS
                            // emission, so a repeated emission replaces the list instead of adding
                            // to it.
                            val items: MutableList<Int> = ArrayList()
                            addView(items)
                            CommonUtils().setRecyclerView(
                                view!!.findViewById<RecyclerView>(R.id.recyclerviewOrder),
                                activity
                            )
                            view!!.findViewById<RecyclerView>(R.id.recyclerviewOrder).adapter =
                                ViewOrderAdapter(items, resource.data!!, activity as MainActivity)
                        }
                        // On error only the loading overlay is hidden; this branch shows no
                        // message and sets no adapter.
                        Status.ERROR -> {
                            (activity?.findViewById(R.id.waiting_bar) as GeometricProgressView?)?.visibility =
                                View.GONE
                            activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                        }
                        Status.LOADING -> {
                            (activity?.findViewById(R.id.waiting_bar) as GeometricProgressView?)?.visibility =
                                View.VISIBLE
                            activity?.findViewById<View>(R.id.view_bg)?.visibility = View.VISIBLE
                        }
                    }
                })

        }else{
            val PayOnline = SharedPrefUtils().getStringData(requireContext(), PrefKeys.payonline)
                .toString()
            // The status handling below repeats the first branch step for step, so a change to one
            // branch needs the same change in the other.
            viewModel.getOrderDetails(PayOnline)
                .observe(viewLifecycleOwner, { resource ->

                    when (resource.status) {
                        Status.SUCCESS -> {
                            (activity?.findViewById(R.id.waiting_bar) as GeometricProgressView?)?.visibility =
                                View.GONE
                            activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                            openMsgPopup()
                            val items: MutableList<Int> = ArrayList()
                            addView(items)
                            CommonUtils().setRecyclerView(
                                view!!.findViewById<RecyclerView>(R.id.recyclerviewOrder),
                                activity
                            )
                            view!!.findViewById<RecyclerView>(R.id.recyclerviewOrder).adapter =
                                ViewOrderAdapter(items, resource.data!!, activity as MainActivity)
                        }
                        Status.ERROR -> {
                            (activity?.findViewById(R.id.waiting_bar) as GeometricProgressView?)?.visibility =
                                View.GONE
                            activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                        }
                        Status.LOADING -> {
                            (activity?.findViewById(R.id.waiting_bar) as GeometricProgressView?)?.visibility =
                                View.VISIBLE
                            activity?.findViewById<View>(R.id.view_bg)?.visibility = View.VISIBLE
                        }
                    }
                })

        }

    }

    // Sections shown in the order details list, in display order
    private fun addView(items: MutableList<Int>){
        // Starting from an empty list, items ends with exactly these four ViewOrderType values in
        // this order, and ViewOrderAdapter receives them in that order.
        items.add(ViewOrderType.ORDER_DETAILS)
        items.add(ViewOrderType.CART_ITEMS)
        items.add(ViewOrderType.TAX)
        items.add(ViewOrderType.FOOTER)
    }

    /**
     * The popup needs both "isDelivery" and "msgToShow". Its title is delivery or pickup depending
     * on that boolean. Without arguments there is no popup.
     */
    private fun openMsgPopup(){
        // Both keys are checked before reading, because the !! calls below would throw if either
        // value were missing.
        if (arguments?.containsKey("isDelivery") == true){
            if (arguments?.containsKey("msgToShow") == true){
                ConfirmationAlertOnlyOK(
                    context,
                    if (arguments?.getBoolean("isDelivery")!!) getString(R.string.delivery) else getString(
                        R.string.pickup
                    ),
                    arguments?.getString("msgToShow")!!, null, null, 3
                ).show()
            }
        }

    }
}
