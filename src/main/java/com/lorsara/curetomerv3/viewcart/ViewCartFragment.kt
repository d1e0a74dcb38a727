/*
 * Shows the cart as a RecyclerView of typed rows built from state held on MainActivity, and gates
 * the move to checkout. When the view is first inflated, the fragment asks
 * GetConditionsByDistanceViewModel for the conditions for the current location and outlet, stores
 * the answer on MainActivity and only then builds the rows in setData. Later view creations build
 * the rows from the cached answer. The checkout button checks the delivery address, the minimum
 * delivery amount and the pickup-question answers, then loads taxes and navigates with the special
 * note and total. Changing the address goes through Places Autocomplete or a bottom sheet, a
 * confirmation dialog and a fresh distance query.
 */
package com.lorsara.curetomerv3.viewcart

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.api.RetrofitBuilder
import com.lorsara.api.data.model.addresslist.AddressListItem
import com.lorsara.api.data.model.cart.request.GuestUser
import com.lorsara.api.data.model.cart.response.AdvancePickupDetails
import com.lorsara.api.data.model.distance.request.DistanceRequest
import com.lorsara.api.data.model.distance.response.DeliveryInfo
import com.lorsara.api.data.model.distance.response.PickupInfo
import com.lorsara.api.data.model.distance.response.PickupQuestions
import com.lorsara.api.ui.base.ViewModelFactory
import com.lorsara.api.ui.main.viewmodel.GetConditionsByDistanceViewModel
import com.lorsara.api.ui.main.viewmodel.GetRewardViewModel
import com.lorsara.api.ui.main.viewmodel.TaxesListViewModel
import com.lorsara.api.utils.CommonUtils
import com.lorsara.api.utils.PrefKeys
import com.lorsara.api.utils.SharedPrefUtils
import com.lorsara.api.utils.Status
import com.lorsara.curetomerv3.CartSaveTemp
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView
import com.lorsara.curetomerv3.helper.BaseFragment
import com.lorsara.curetomerv3.location.BottomSheetLocation_Fragment
import com.nex3z.notificationbadge.NotificationBadge

/**
 * Every `activity as MainActivity` cast requires the host to be MainActivity. The
 * RadioInputCallback method is implemented empty further down, so typed notes arrive through
 * CartCallback instead.
 */
class ViewCartFragment : BaseFragment(), RadioInputCallback{
    /**
     * Set by onCreateView and read by onViewCreated. It is true only for the call that actually
     * inflated the layout, which is when the distance conditions must be fetched before rows can
     * be built.
     */
    private var isFirstTime: Boolean=false
    /**
     * Replaced wholesale by setQuestionAdapter. At checkout its size is the number of answers
     * expected from deliveryquestionAdpter; an empty list skips the answer check entirely.
     */
    var pickupQuestions:MutableList<PickupQuestions> = mutableListOf()
    /**
     * Receives the last question list passed to radioButtonClick.
     */
    var listCheckofQuestion:ArrayList<PickupQuestions> ?= null
    private lateinit var viewModel: GetRewardViewModel
    private lateinit var viewModelTaxes: TaxesListViewModel
    lateinit var pickupKeysAdapter: PickupKeysAdapter
    lateinit var deliveryKeysAdapter: DeliveryKeysAdapter
    lateinit var deliveryquestionAdpterOld: DeliveryquestionAdpter
    lateinit var getConditionsByDistanceViewModel: GetConditionsByDistanceViewModel
    /**
     * Root view kept across view destruction, so onCreateView hands back the same inflated layout
     * and the rows, adapters and typed text survive navigating away and back.
     */
    private var view_: View? = null
    var recycler: RecyclerView? = null
    lateinit var linearLayout: LinearLayout
    var madvance: LinkedHashMap<Int?, AdvancePickupDetails?> = LinkedHashMap()
    var datalist: AdvancePickupDetails? = null
    /**
     * Inflates only while view_ is null, and creates pickupKeysAdapter only in that case. On later
     * calls it reuses the cached view and adapter and clears isFirstTime, so onViewCreated skips
     * the network call.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (view_ == null) {
            isFirstTime = true
            view_ = inflater.inflate(R.layout.fragment_view_cart, container, false)
            pickupKeysAdapter = PickupKeysAdapter(null, context)
        } else {
            isFirstTime = false

        }
        return view_!!
    }
    /**
     * Cart subtotal as last computed by manageGoToCart or getTotalPriceTo. The checkout click
     * compares it with minDeliveryAmount, so it must be current before that click.
     */
    var totalPrice:Double=0.0
    var list1: MutableList<DeliveryInfo> = mutableListOf()
    private lateinit var navController: NavController
    var radioEdittextList: MutableList<String> = mutableListOf()
    /**
     * Backing list of the checkout adapter. setData clears and refills it, and getReward searches
     * it for the view type 3 row, so getReward must run after the rows exist.
     */
    val list=mutableListOf<CartViewHelper>()
    /**
     * Updated by the CartCallback edtTextClick callback and passed to the checkout destination as
     * "specialNote".
     */
    var specialNote:String=""

    /**
     * Builds a DistanceRequest from MainActivity state and observes the result. Type is 1 when
     * delivering and 2 otherwise; isScheduled comes from MainActivity and the outlet id comes from
     * outletListDataItem, which must be non-null.
     */
    fun getDataFromDistanceApi(view: View){
        val apiService = RetrofitBuilder.getApiService(requireContext());
        val apiHelper = ApiHelper(apiService);
        getConditionsByDistanceViewModel = ViewModelProviders.of(this, ViewModelFactory(apiHelper)).get(
            GetConditionsByDistanceViewModel::class.java)
        val distanceRequest:DistanceRequest
        val type=if ((activity as MainActivity).isDeliver) {
            1
        }else{
            2
        }

        if ((activity as MainActivity).viewModel_.locationLiveData.value?.latitude.isNullOrEmpty()){
            distanceRequest  = DistanceRequest(
                type = type,
                isScheduled = (activity as MainActivity).isScheduledOrder,
                addressLatitude =0.0,
                addressLongitude =0.0,
                outletId = (activity as MainActivity).outletListDataItem!!.id)
        }else{
            distanceRequest  = DistanceRequest(
                type = type,
                isScheduled = (activity as MainActivity).isScheduledOrder,
                addressLatitude =((activity as MainActivity).viewModel_.locationLiveData.value?.latitude)!!.toDouble(),
                addressLongitude =((activity as MainActivity).viewModel_.locationLiveData.value?.longitude)!!.toDouble(),
                outletId = (activity as MainActivity).outletListDataItem!!.id)
        }

        // Observed with viewLifecycleOwner so updates stop when the view is destroyed. LOADING
        // shows the waiting_bar and view_bg overlay and the other two states hide it;
        // resource.data must be non-null on SUCCESS or the !! throws.
        getConditionsByDistanceViewModel.getConditionsByDistance(distanceRequest).observe(viewLifecycleOwner, Observer {
            it?.let { resource ->
                when (resource.status) {

                    Status.SUCCESS -> {
                        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.GONE
                        activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                        // Only a successful response is stored on MainActivity and allowed to
                        // build rows. A refused one shows its first error message, and errors must
                        // then hold at least one entry.
                        if (resource.data?.isSuccess!!) {
                            (activity as MainActivity).distancConditioneResponse=resource.data
                            setData(view)

                        }else{
                            val builder =
                                AlertDialog.Builder(requireContext()).setMessage(resource.data!!.errors[0])
                                    .setPositiveButton(android.R.string.ok) { dialog, which ->
                                    }
                            builder.create().show()
                        }
                    }

                    Status.ERROR ->{
                        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.GONE
                        activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                    }
                    Status.LOADING ->{
                        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.VISIBLE
                        activity?.findViewById<View>(R.id.view_bg)?.visibility = View.VISIBLE

                    }
                    else -> {}
                }

            }

        })
    }
    /**
     * The toolbar is set up on every view creation. Rows are built from the network answer the
     * first time and straight away afterwards, relying on distancConditioneResponse already being
     * on MainActivity.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setuptoolbar("View Cart Item",Navigation.findNavController(view))
        if (isFirstTime) {
            getDataFromDistanceApi(view)
        }else{
            setData(view)
        }


    }
    /**
     * Rebuilds the row list in a fixed order: one type 1 row with no data, one collapsed type 2
     * row per cartSaveTempList entry, and type 3 when reward points are on and a user is stored.
     * Then come type 5 when orderNote is enabled, type 8 when no user is stored, always one type
     * 6, and type 7 when delivering. For example, a logged-in pickup order with rewards on, two
     * items and no note gives rows 1, 2, 2, 3, 6.
     */
    fun setData(view: View){
        CommonUtils().setRecyclerView(requireView().findViewById(R.id.recyclerViewCheckout),requireContext())
        list.clear()
        list.add(CartViewHelper(1,null))
        val cartSize = (activity as MainActivity).cartSaveTempList.size
        for (i in 0 until cartSize) {
            val cartSaveTemp = (activity as MainActivity).cartSaveTempList[i]
            val v=CartViewHelper(2,cartSaveTemp)
            v.isExpanded=false
            list.add(v)
        }
        val featuresResponse = (activity as MainActivity).featuresResponse!!
        // A stored key_UserDetails preference is the test for a logged-in user everywhere in this
        // fragment. The cradit value of -1.0 marks the reward row until getReward fills it.
        if ((activity as MainActivity).resturantData_.isRewardPoints && SharedPrefUtils().getStringData(requireContext(),PrefKeys.key_UserDetails) !=null) {
            val cartSaveTemp = CartSaveTemp(null, null)
            cartSaveTemp.cradit = -1.0
            list.add(CartViewHelper(3, cartSaveTemp))
        }

        if (featuresResponse.orderNote) {
            val cartSaveTemp = CartSaveTemp(null, null)
            list.add(CartViewHelper(5, cartSaveTemp))
        }
        if (SharedPrefUtils().getStringData(requireContext(),PrefKeys.key_UserDetails) ==null){
            list.add(CartViewHelper(8,null))
        }
        if ((activity as MainActivity).isScheduledOrder && !(activity as MainActivity).isDeliver) {
            val cartSaveTemp = CartSaveTemp(null, null)
            list.add(CartViewHelper(6, cartSaveTemp))
        } else {
            val cartSaveTemp = CartSaveTemp(null, null)
            list.add(CartViewHelper(6, cartSaveTemp))


        }
        if ((activity as MainActivity).isDeliver) {
            val cartSaveTemp = CartSaveTemp(null, null)
            list.add(CartViewHelper(7, cartSaveTemp))


        }
        navController = Navigation.findNavController(view)
        // Row positions are offset by one from cartSaveTempList because of the leading type 1 row,
        // so deleting the row at position 3 removes cartSaveTempList[2]. manageGoToCart then
        // refreshes the bar.
        val cartAdapter =ViewCart_Adapter(list,navController,(activity as MainActivity),object : CartCallback{
            override fun onDelete(index: Int) {
                (activity as MainActivity).cartSaveTempList.removeAt(index-1)
                manageGoToCart()
            }

            override fun navigateToApplyCoupon() {
                // The coupon screen receives the subtotal recomputed at the moment of the click,
                // under the key "amouttoapplucart".
                val bundle = bundleOf("from" to "Cart", "amouttoapplucart" to getTotalPriceTo())
                navController.navigate(R.id.action_viewCartFragment_to_applyCouponListFragment,bundle)
            }

            override fun refreshCart() {
                manageGoToCart()
            }

            override fun updateLocation() {
                changeLoaction()
            }

            override fun edtTextClick(text: String) {
                specialNote = text
            }

            // Swapping in a new question list changes how many answers checkout will require.
            override fun radioButtonClick(id: Int,questions: ArrayList<PickupQuestions>) {
                recycler?.setVisibility(View.GONE)
               setQuestionAdapter(questions)
                listCheckofQuestion = questions

            }

            // Looks the views up from the view passed to setData, hides the question list and its
            // container, and tells pickupKeysAdapter's deliveryquestionAdpter to redraw.
            override fun hideView() {
                recycler = view.findViewById(R.id.recyclervQuestion)
                linearLayout = view.findViewById(R.id.lv)
                recycler?.setVisibility(View.GONE)
                linearLayout.setVisibility(View.GONE)
                pickupKeysAdapter.deliveryquestionAdpter.notifyDataSetChanged()
            }
        },this,object :PickupKeysAdapter.PickupInfoListener{
            // A null PickupInfo is ignored, so MainActivity keeps the previous one.
            override fun setPickupInfo(pickupInfo: PickupInfo?) {
                if (pickupInfo!=null){
                    (activity as MainActivity).setPickupInfo(pickupInfo)
                }

            }
        })
        requireView().findViewById<RecyclerView>(R.id.recyclerViewCheckout).adapter=cartAdapter
        // Label rules: with no stored user, the label is "Guest Checkout" when the guestUser
        // feature is on and "Login/Signup" when it is off. A stored user sees "Checkout".
        if (SharedPrefUtils().getStringData(requireContext(),PrefKeys.key_UserDetails) ==null){
            if (featuresResponse.guestUser) {
                requireView().findViewById<TextView>(R.id.txtCheckout).text = "Guest Checkout"
            }else{
                requireView().findViewById<TextView>(R.id.txtCheckout).text = "Login/Signup"
            }
        }
        else {
            requireView().findViewById<TextView>(R.id.txtCheckout).text = "Checkout"
        }
        // Checks run in order and each failure returns early. The delivery address must not be the
        // "No address Selected" placeholder, and a delivery subtotal must reach minDeliveryAmount.
        // For example, totalPrice 12.5 against a minimum of 15.0 shows the toast and stops. The !!
        // on minDeliveryAmount requires a distance response when delivering.
        requireView().findViewById<TextView>(R.id.txtCheckout).setOnClickListener {

            if ((activity as MainActivity).isDeliver &&(activity as MainActivity).deliveryAddress=="No address Selected") {
                Toast.makeText(requireContext(), "Please select Address",Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            if ((activity as MainActivity).isDeliver && totalPrice<(activity as MainActivity).distancConditioneResponse?.result?.minDeliveryAmount!!) {
                Log.e("totalPrice","${totalPrice}")
                Toast.makeText(requireContext(), "Delivery is available for orders above "+(activity as MainActivity).currency+" "+(activity as MainActivity).distancConditioneResponse?.result?.minDeliveryAmount,Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            (activity as MainActivity).guestUser = null
            if (SharedPrefUtils().getStringData(requireContext(),PrefKeys.key_UserDetails) != null || (activity as MainActivity).guestUser != null) {

                // An empty pickupQuestions means no pickup questions are showing, so checkout goes
                // straight on to the tax lookup.
                if (pickupQuestions.size==0) {
                    getTaxList()
                }else {
                    // Each answered question adds one and each unanswered one subtracts one. With
                    // 3 questions, all answered gives 3 (checkout proceeds); any other count,
                    // such as -3 or 1, marks the unanswered ones.
                    var check = 0

                    val map = pickupKeysAdapter.deliveryquestionAdpter.advance
                    map.forEach { (k, v) ->
                        if (v.answer==null){
                            --check
                        }else{
                            check++
                        }

                    }
                    if (check!=pickupQuestions.size){
                        pickupKeysAdapter.deliveryquestionAdpter.setError(true,-1)
                        pickupKeysAdapter.deliveryquestionAdpter.notifyDataSetChanged()

                    }

                    if (check==pickupQuestions.size) {
                        getTaxList()
                    }
                }


                // Copies the current answer map's values, in the map's own iteration order, into
                // MainActivity whether or not the tally above passed. Any exception from this copy
                // is caught and ignored.
                try {
                    if (pickupKeysAdapter.deliveryquestionAdpter.advance.size>0 ) {
                        val pickupDetails = ArrayList(pickupKeysAdapter.deliveryquestionAdpter.advance.values)
                        (activity as MainActivity).setPickupDetailsList(pickupDetails)
                    }

                    if (pickupQuestions.size==0) {
                        val pickupDetails = ArrayList(pickupKeysAdapter.deliveryquestionAdpter.advance.values)
                        (activity as MainActivity).setPickupDetailsList(pickupDetails)
                    }
                }catch (e :Exception){

                }


            } else {
                // Guest path: when guest checkout is enabled, a dialog collects name, email and
                // mobile number. Otherwise the user is sent to login.
                if ((activity as MainActivity).guestUser==null){
                    if (featuresResponse.guestUser) {
                        val dialog = GuestUserDetailsDialog((activity as MainActivity),
                            object : GuestUserDetailsDialog.ExampleDialogListener {
                                override fun updateDetail(
                                    username: String,
                                    email: String,
                                    mobileNumber: String
                                ) {
                                    // When delivering, the guest's address comes from the current
                                    // location and must be non-null. For pickup, an empty address
                                    // is stored, and taxes are then loaded, which leads to
                                    // checkout.
                                    val addressListItem =
                                        (activity as MainActivity).viewModel_.locationLiveData.value
                                    if ((activity as MainActivity).isDeliver) {
                                        (activity as MainActivity).guestUser =
                                            GuestUser(addressListItem?.address!!, email, mobileNumber, username)
                                    }else{
                                        (activity as MainActivity).guestUser =
                                            GuestUser("", email, mobileNumber, username)
                                    }
                                    getTaxList()

                                }
                            })
                        // With no pickup questions, the guest dialog opens at once.
                        if (pickupQuestions.size==0) {
                            dialog.show(childFragmentManager, "")

                        }else {
                            // Same answer tally as the logged-in path: only a full set of answers
                            // opens the guest details dialog, any other marks the unanswered ones.
                            var check = 0

                                val map = pickupKeysAdapter.deliveryquestionAdpter.advance
                            map.forEach { (k, v) ->
                                if (v.answer==null){
                                    --check
                                }else{
                                    check++
                                }

                            }
                            if (check!=pickupQuestions.size){
                                pickupKeysAdapter.deliveryquestionAdpter.setError(true,-1)
                                pickupKeysAdapter.deliveryquestionAdpter.notifyDataSetChanged()

                            }

                            if (check==pickupQuestions.size) {
                                dialog.show(childFragmentManager, "")
                            }
                            }


                        // Same copy of answers into MainActivity as the logged-in path, here
                        // without a surrounding try.
                        if (pickupKeysAdapter.deliveryquestionAdpter!=null) {
                            if (pickupKeysAdapter.deliveryquestionAdpter.advance.size>0 ) {
                                val pickupDetails = ArrayList(pickupKeysAdapter.deliveryquestionAdpter.advance.values)
                                (activity as MainActivity).setPickupDetailsList(pickupDetails)
                            }

                            if (pickupQuestions.size==0) {
                                val pickupDetails = ArrayList(pickupKeysAdapter.deliveryquestionAdpter.advance.values)
                                (activity as MainActivity).setPickupDetailsList(pickupDetails)
                            }
                        }

                    } else {
                        // The login screen is told the request came from "cart".
                        moveToLogin()
                    }
                }


            }


        }
        // setupViewModel must come after the rows are built, because getReward writes into the
        // type 3 row, and before any checkout click, because getTaxList uses viewModelTaxes.
        setupViewModel()
        manageGoToCart()
        // Any String another destination sets under "key" in this back stack entry's
        // savedStateHandle produces a log line and a toast while this view is alive.
        navController.currentBackStackEntry?.savedStateHandle?.getLiveData<String>("key")
            ?.observe(viewLifecycleOwner) {
                Log.e("-----", "--------")
                Toast.makeText(this@ViewCartFragment.requireContext(), "HI", Toast.LENGTH_LONG)
                    .show()
            }
    }

    /**
     * Passes "from" = "cart" to the login destination, the same bundle the LOGOUT branch of
     * getReward builds.
     */
    fun moveToLogin(){
        val bundle = Bundle()
        bundle.putString("from","cart")

        navController.navigate(R.id.action_viewCartFragment_to_loginFragment,bundle)
    }
    /**
     * Opens full-screen Places Autocomplete limited to addresses in country "US", asking for ID,
     * NAME, LAT_LNG and ADDRESS. The chosen place comes back through onActivityResult.
     */
    fun pickManualLocation() {
        // Set the fields to specify which types of place data to return.
        val fields = mutableListOf<Place.Field>(
                Place.Field.ID,
                Place.Field.NAME,
                Place.Field.LAT_LNG,
                Place.Field.ADDRESS
        )
         startActivityForResult(
                Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
                    .setTypeFilter(TypeFilter.ADDRESS)
                    .setCountry("US")
                    .build(requireContext()), 1254
            );
    }
    /**
     * Users with no stored details search with Autocomplete, and logged-in users pick from
     * BottomSheetLocation_Fragment. Both routes end in changeLoactionDialog with coordinates and
     * an AddressListItem.
     */
    fun changeLoaction() {
        if (SharedPrefUtils().getStringData(requireContext(),PrefKeys.key_UserDetails) ==null){
            pickManualLocation()
        }else{
            val bottomSheetLocation: BottomSheetLocation_Fragment? = BottomSheetLocation_Fragment(this,object : BottomSheetLocation_Fragment.BottomSheetCallback {
                override fun onSelectAddress(latitiue: Double,longitude: Double, index: Int, addressListItem: AddressListItem) {
                    changeLoactionDialog(latitiue,longitude,addressListItem)
                }
            })
            bottomSheetLocation?.show(childFragmentManager, bottomSheetLocation?.tag)
        }

    }
    /**
     * The request code is not inspected, so every RESULT_OK result is read as an Autocomplete
     * place. The address falls back to "" and the coordinates are stored back as strings.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val place = Autocomplete.getPlaceFromIntent(data!!)
            val lat=place.latLng.latitude
            val lng=place.latLng.longitude
            changeLoactionDialog(lat,lng,AddressListItem(place.address ?: "", latitude = lat.toString(), longitude = lng.toString()))

        }
    }
    /**
     * Only the OK button calls changeAddress; cancel leaves the address and distance response
     * unchanged.
     */
    private fun changeLoactionDialog(latitiue: Double,longitude: Double,addressListItem: AddressListItem?) {
        val alertDialogBuilder = AlertDialog.Builder(requireContext())
        alertDialogBuilder.setTitle("Confirmation")
        alertDialogBuilder.setMessage("Are you sure to change the delivery address. This may affect the delivery time & charges")
        alertDialogBuilder.setPositiveButton(android.R.string.ok) { dialogInterface, i ->
            changeAddress(latitiue,longitude,addressListItem)

        }
        alertDialogBuilder.setNegativeButton(android.R.string.cancel) { dialogInterface, i -> }
        val alert = alertDialogBuilder.create()
        alert.show()

        // getButton returns the button only after show() has built the dialog, which is why the
        // colour is set after show.
        var negativeButton: Button = alert.getButton(AlertDialog.BUTTON_NEGATIVE)
        negativeButton?.setTextColor(activity?.resources?.getColor(R.color.colorGreyDark)!!)

    }
    /**
     * Loads taxes for the current outlet, which must be non-null. On success it stores them on
     * MainActivity and navigates to checkout with specialNote and a freshly computed orderAmount;
     * on error it shows a generic dialog.
     */
    private fun getTaxList() {
        viewModelTaxes.getTaxList((activity as MainActivity).outletListDataItem?.id!!).observe(viewLifecycleOwner, Observer {
            it?.let { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        (activity as MainActivity).findViewById<GeometricProgressView>(R.id.waiting_bar).visibility = View.GONE
                        (activity as MainActivity).findViewById<View>(R.id.view_bg).visibility = View.GONE
                        (activity as MainActivity).setTaxList(resource.data)
                        val bundle = bundleOf("specialNote" to specialNote, "orderAmount" to getTotalPriceTo())
                        navController.navigate(R.id.action_viewCartFragment_to_checkoutFragment,bundle)
                    }

                    Status.ERROR ->{
                        (activity as MainActivity).findViewById<GeometricProgressView>(R.id.waiting_bar).visibility = View.GONE
                        (activity as MainActivity).findViewById<View>(R.id.view_bg).visibility = View.GONE
                        val builder = AlertDialog.Builder(requireContext()).setMessage("Something went wrong").setPositiveButton(android.R.string.ok) { dialog, which ->
                        }
                        builder.create().show()
                    }
                    Status.LOADING ->{
                        (activity as MainActivity).findViewById<GeometricProgressView>(R.id.waiting_bar).visibility = View.VISIBLE
                        (activity as MainActivity).findViewById<View>(R.id.view_bg).visibility = View.VISIBLE
                    }
                    else -> {}
                }

            }

        })
    }
    /**
     * Both view models share one ApiHelper and are scoped to this fragment, so they outlive the
     * cached view. The reward condition matches the one that adds the type 3 row in setData, so
     * getReward finds a row to fill.
     */
    private fun setupViewModel() {
        val apiService = RetrofitBuilder.getApiService(requireContext());
        val apiHelper = ApiHelper(apiService);
        viewModel = ViewModelProviders.of(this, ViewModelFactory(apiHelper)).get(GetRewardViewModel::class.java)
        viewModelTaxes = ViewModelProviders.of(this, ViewModelFactory(apiHelper)).get(TaxesListViewModel::class.java)
        if (SharedPrefUtils().getStringData(requireContext(),PrefKeys.key_UserDetails) !=null && (activity as MainActivity).resturantData_.isRewardPoints) {
            getReward()
        }

    }
    /**
     * Sends the same distance query as getDataFromDistanceApi, but with the new coordinates and
     * isScheduled always false.
     */
    private fun changeAddress(lat: Double,lng:Double,addressListItem: AddressListItem?) {
        val type=if ((activity as MainActivity).isDeliver) {
            1
        }else{
            2
        }
        getConditionsByDistanceViewModel.getConditionsByDistance(DistanceRequest(type = type,
            isScheduled = false,addressLatitude =lat,addressLongitude =lng, outletId = (activity as MainActivity).outletListDataItem!!.id)).observe(viewLifecycleOwner, Observer {
            it?.let { resource ->
                when (resource.status) {

                    Status.SUCCESS -> {
                        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.GONE
                        activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                        // Success stores the new conditions and location on MainActivity, using
                        // address id 0 and an empty address when no item is given. The existing
                        // adapter is then redrawn rather than rebuilding the list.
                        if (resource.data?.isSuccess!!) {
                            (activity as MainActivity).distancConditioneResponse=resource.data
                            (activity as MainActivity).setlocation(lat,lng,addressListItem?.id ?:0,addressListItem?.address ?: "")
                            if (addressListItem!=null) {
                                (activity as MainActivity).addressForDelivery = addressListItem
                            }
                            requireView().findViewById<RecyclerView>(R.id.recyclerViewCheckout).adapter?.notifyDataSetChanged()
                        }else{
                            val builder =
                                AlertDialog.Builder(requireContext()).setMessage(resource.data!!.errors[0])
                                    .setPositiveButton(android.R.string.ok) { dialog, which ->
                                    }
                            builder.create().show()
                        }
                    }

                    Status.ERROR ->{
                        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.GONE
                        activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                    }
                    Status.LOADING ->{
                        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.VISIBLE
                        activity?.findViewById<View>(R.id.view_bg)?.visibility = View.VISIBLE

                    }
                    else -> {}
                }

            }

        })
    }
    /**
     * Reuses the reward cached on MainActivity when present and fetches it otherwise. Either way
     * the value goes into the first type 3 row, which is then redrawn.
     */
    private fun getReward( ) {
        if ((activity as MainActivity).rewardResponse !=null){
            for (i in 0 until list.size) {
                if (list[i].viewType == 3) {
                    val cartSaveTemp=list[i].cartSaveTemp
                    cartSaveTemp.cradit = (activity as MainActivity).rewardResponse?.value!!
                    requireView().findViewById<RecyclerView>(R.id.recyclerViewCheckout).adapter?.notifyItemChanged(i)
                    break
                }

            }
        }else {
            viewModel.getReward().observe(viewLifecycleOwner, Observer {
                it?.let { resource ->
                    when (resource.status) {
                        Status.SUCCESS -> {
                            (activity as MainActivity).rewardResponse = resource.data
                            for (i in 0 until list.size) {
                                if (list[i].viewType == 3) {
                                    val cartSaveTemp = list[i].cartSaveTemp
                                    cartSaveTemp.cradit = resource.data?.value!!
                                    requireView().findViewById<RecyclerView>(R.id.recyclerViewCheckout).adapter?.notifyItemChanged(i)
                                    break
                                }

                            }
                        }

                        // On error, every type 3 row gets cradit -0.0 in place of the -1.0 it
                        // started with.
                        Status.ERROR -> {
                            for (i in 0 until list.size) {
                                if (list[i].viewType == 3) {
                                    list[i].cartSaveTemp.cradit = -0.0
                                    requireView().findViewById<RecyclerView>(R.id.recyclerViewCheckout).adapter?.notifyItemChanged(i)
                                }

                            }
                        }
                        // LOGOUT clears the stored user details before opening login, so later
                        // checks in this fragment treat the user as logged out.
                        Status.LOGOUT ->{
                            SharedPrefUtils().saveData(requireContext(),PrefKeys.key_UserDetails,null);
                            val bundle = Bundle()
                            bundle.putString("from","cart")

                            navController.navigate(R.id.action_viewCartFragment_to_loginFragment,bundle)
                        }
                        Status.LOADING -> {

                        }
                        else -> {}
                    }

                }

            })
        }
    }
    /**
     * RadioInputCallback hook left empty; the special note is captured by
     * CartCallback.edtTextClick.
     */
    override fun edtTextClick(position: Int, text: String) {

    }
    /**
     * Makes the given list the required question set and redraws whatever adapter
     * recyclervQuestion holds. The !! requires the view and the lv layout to exist.
     */
    fun setQuestionAdapter(questions: ArrayList<PickupQuestions>){
        this.pickupQuestions = questions
        recycler = view?.findViewById(R.id.recyclervQuestion)
        linearLayout = view?.findViewById<LinearLayout>(R.id.lv)!!
        Log.i("RADIO_BUTTON", "all1____$pickupQuestions")
        Log.i("RADIO_BUTTON", "\nall____" + pickupQuestions)
        recycler?.adapter?.notifyDataSetChanged()
    }
    /**
     * Subtotal formula per tempCart entry: (unitPrice plus the price of each selected add-on)
     * times quantity. For example, unitPrice 5.0 with selected add-ons 1.0 and 0.5 at quantity 2
     * gives 13.0. The badge shows the sum of quantities.
     */
    private fun manageGoToCart() {
        if ((activity as MainActivity).tempCart.size > 0) {
            requireView().findViewById<RelativeLayout>(R.id.layCartView).visibility = View.VISIBLE
           totalPrice = 0.0
            var count = 0
            for (i in 0 until (activity as MainActivity).tempCart.size) {
                val cartSaveTemp = (activity as MainActivity).tempCart[i]
                var price: Double = cartSaveTemp.addOnDataClass.unitPrice + 0.0
                for (k in 0 until cartSaveTemp.addOnDataClassList.size) {
                    if (cartSaveTemp.addOnDataClassList[k].isSelected) price = price + cartSaveTemp.addOnDataClassList[k].price

                }
                count = count + cartSaveTemp.addOnDataClass.quantity
                val s: Double = price * cartSaveTemp.addOnDataClass.quantity
                totalPrice=(totalPrice+s)
            }


            // The text is the currency string directly followed by the formatted subtotal.
            requireView().findViewById<TextView>(R.id.txtSubTotalPrice).text = (activity as MainActivity).currency  +CommonUtils.decimalFormatFromSting(totalPrice.toString())
            requireView().findViewById<NotificationBadge>(R.id.badgeCount).setNumber(count, true)

        }else {
            // An empty tempCart hides the bar, clears the badge and blanks the subtotal text.
            requireView().findViewById<RelativeLayout>(R.id.layCartView).visibility = View.GONE
            requireView().findViewById<NotificationBadge>(R.id.badgeCount).clear(true)
            requireView().findViewById<TextView>(R.id.txtSubTotalPrice).text =""
        }
    }
    /**
     * Uses the same formula as manageGoToCart without touching the views, and also overwrites
     * totalPrice. An empty tempCart returns 0.0.
     */
    fun getTotalPriceTo():Double{
        if ((activity as MainActivity).tempCart.size > 0) {
            totalPrice = 0.0
            for (i in 0 until (activity as MainActivity).tempCart.size) {
                val cartSaveTemp = (activity as MainActivity).tempCart[i]
                var price: Double = cartSaveTemp.addOnDataClass.unitPrice + 0.0
                for (k in 0 until cartSaveTemp.addOnDataClassList.size) {
                    if (cartSaveTemp.addOnDataClassList[k].isSelected) price = price + cartSaveTemp.addOnDataClassList[k].price

                }
                val s: Double = price * cartSaveTemp.addOnDataClass.quantity
                totalPrice=(totalPrice+s)
            }
            return totalPrice
        }else{
            return 0.0
        }

    }
}
