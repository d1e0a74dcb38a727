/*
 * Shows the restaurant's outlets for the user's current location as a list and, when the
 * restaurant data turns the map on, as map markers. Each location emitted by MainActivity's view
 * model rewrites the location line with a tappable "Change Location" link and requests the outlet
 * list again. The response from MainViewModel is filtered by delivery mode, stored on
 * MainActivity, shown through LocationListAdapter and drawn on the map. Tapping the link opens
 * Places Autocomplete, and the chosen place goes back through MainActivity.setlocation.
 */
package com.lorsara.curetomerv3.outletlist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.api.RetrofitBuilder
import com.lorsara.api.data.model.outletListDataRequest.OutletListDataRequest
import com.lorsara.api.data.model.restaurantData.OutListData
import com.lorsara.api.ui.base.ViewModelFactory
import com.lorsara.api.ui.main.viewmodel.GetConditionsByDistanceViewModel
import com.lorsara.api.ui.main.viewmodel.MainViewModel
import com.lorsara.api.utils.DefaultId
import com.lorsara.api.utils.Status
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView
import com.lorsara.curetomerv3.helper.BaseFragment
import com.lorsara.curetomerv3.location.BottomSheetLocation_Fragment

import java.util.ArrayList

/**
 * The fragment keeps its inflated view and view models for its whole life, so views rebuilt after
 * back navigation reuse the same map and list.
 */
class LocationListFragment : BaseFragment() {

    lateinit var navController: NavController
    private var searchView: SearchView? = null
    private var queryTextListener: SearchView.OnQueryTextListener? = null
    private lateinit var viewModel: MainViewModel
    lateinit var mapview: MapView
    lateinit var view_: View
    lateinit var getConditionsByDistanceViewModel : GetConditionsByDistanceViewModel
    var isFirstTime = true
    /**
     * One list object is refilled on each successful response, and that same object is shared with
     * MainActivity and the adapter.
     */
    private var outlets = OutListData()
    /**
     * Stays null until getMapAsync delivers the map, so drawMarker adds no markers before then or
     * when the map is disabled.
     */
    var googleMap_: GoogleMap? = null
    lateinit var bottomSheet_fragment: BottomSheetLocation_Fragment

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The view is inflated only on the first call, so the MapView is created and set up once
        // per fragment instance.
        if (!this::view_.isInitialized) {
            view_ = inflater.inflate(R.layout.fragment_outlet_list, container, false)

            mapview = view_.findViewById(R.id.mapview)
            // MapView needs onCreate before any of the lifecycle calls forwarded below.
            mapview.onCreate(savedInstanceState)
            // The map stays hidden until onViewCreated checks showMap again.
            mapview.visibility = View.GONE
            // Comparing with true means a false or null showMap skips the map request entirely.
            if (((activity as MainActivity).resturantData_.showMap == true)) {
                mapview.getMapAsync(OnMapReadyCallback { googleMap ->
                    googleMap_ = googleMap
                    googleMap_?.uiSettings?.isMyLocationButtonEnabled = true
                    googleMap_?.uiSettings?.isZoomControlsEnabled = true
                    try {
                        MapsInitializer.initialize(activity!!)
                    } catch (e: GooglePlayServicesNotAvailableException) {
                        e.printStackTrace()
                    }
                })
            }

        }
            (activity as MainActivity).featuresResponse = null
        return view_
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as MainActivity).cartSaveTempList.clear()
        // This matches the check in onCreateView, so the map is shown only when it was actually
        // requested.
        if (((activity as MainActivity).resturantData_.showMap == true)) {
            mapview.visibility = View.VISIBLE
        }

        // The location line is used only in delivery mode, so it is hidden for pickup.
        if (!(activity as MainActivity).isDeliver)
            requireView().findViewById<TextView>(R.id.t_loca).visibility = View.GONE

        (activity as MainActivity).viewModel_.locationLiveData.observe(viewLifecycleOwner) { locationListItem ->

            val locationText = SpannableString(locationListItem.address + " Change Location")
            // Tapping "Change Location" lets the user pick another address
            val changeLocationSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    pickManualLocation()
                }
            }
            // LinkMovementMethod is what lets the TextView pass taps to the ClickableSpan.
            requireView().findViewById<TextView>(R.id.t_loca).setMovementMethod(LinkMovementMethod.getInstance());
            // The span runs from the end of the address to the end of the text, so the leading
            // space and "Change Location" are tappable. For an address "12 Main St" (length 10),
            // the span covers 10 to 26.
            locationText.setSpan(changeLocationSpan, locationListItem.address.length, (locationListItem.address + " Change Location").length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            requireView().findViewById<TextView>(R.id.t_loca).text = locationText

            // LiveData delivers to this observer only after the view is started, which is after
            // setupViewModel has set viewModel. The current location therefore triggers a request
            // on top of the one made in setupViewModel.
            getOutletListFromApi()
        }

        isFirstTime = true

        // Initialise Navigation Controller
        navController = Navigation.findNavController(view)

        // Creates the view models and makes the first outlet request, but only on the first view
        // of this fragment instance.
        setupViewModel()

        requireView().findViewById<RecyclerView>(R.id.recyclerViewOutletList).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewOutletList).itemAnimator = DefaultItemAnimator()

        // Adding Toolbar to the fragment
        isFirstTime = false
        // Both modes use the same toolbar title.
        if ((activity as MainActivity).isDeliver) {
            setuptoolbar("Pick Your Location", navController)
        } else {
            setuptoolbar("Pick Your Location", navController)
        }
    }

    private fun setupViewModel() {
        // The guard keeps the view models and the initial fetch from repeating when the view is
        // rebuilt.
        if (!::viewModel.isInitialized) {
            viewModel = ViewModelProviders.of(
                this,
                ViewModelFactory(ApiHelper(RetrofitBuilder.getApiService(requireContext())))
            )[MainViewModel::class.java]
            getConditionsByDistanceViewModel = ViewModelProviders.of(
                this, ViewModelFactory(
                    ApiHelper(
                        RetrofitBuilder.getApiService(requireContext())
                    )
                )
            )[GetConditionsByDistanceViewModel::class.java]
            getOutletListFromApi()
        }
    }

    private fun getOutletListFromApi() {

        // Each call gets a new LiveData from getOutletList and observes it with the view's
        // lifecycle. Several requests can report back while the same view is alive.
        viewModel.getOutletList(
            when ((activity as MainActivity).viewModel_.locationLiveData?.value?.latitude) {
                // The latitude is held as a string. With no location, or an empty latitude, the
                // request is sent with its flag set to false and 0.0 coordinates.
                null, "" -> {
                    OutletListDataRequest(
                        DefaultId.resturantId, false, 0.0, 0.0
                    )
                }

                else -> {
                    // With a latitude present, both latitude and longitude strings are parsed to
                    // Double and the flag is set to true.
                    OutletListDataRequest(
                        DefaultId.resturantId,
                        true,
                        (activity as MainActivity).viewModel_.locationLiveData?.value?.latitude?.toDouble()!!,
                        (activity as MainActivity).viewModel_.locationLiveData?.value?.longitude?.toDouble()!!
                    )
                }
            }
        ).observe(viewLifecycleOwner, Observer {
            // A null resource is ignored.
            it?.let { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        // The progress bar and background overlay belong to the activity, not this
                        // fragment.
                        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility =
                            View.GONE
                        activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE

                        // outlets is one list reused across responses. It is cleared first so a
                        // repeated SUCCESS does not append the same outlets again. The same list
                        // object is then handed to MainActivity and the adapter.
                        outlets.clear()

                        // deliveryOption 1 means delivery, 2 means pickup and 3 means both. For
                        // options [1, 2, 3], delivery mode keeps 1 and 3, and pickup keeps 2 and
                        // 3.
                        resource.data!!.forEach { data ->
                            if ((activity as MainActivity).isDeliver) {
                                // Delivery or both
                                if (data.deliveryOption == 1|| data.deliveryOption == 3) {
                                    outlets?.add(data)
                                }
                            } else {
                                // Pickup or both
                                if (data.deliveryOption == 2|| data.deliveryOption == 3) {
                                    outlets?.add(data)
                                }
                            }
                        }
                        (activity as MainActivity).outletListData_ = outlets
                        // A new adapter is built on each success and receives the fragment twice,
                        // plus the nav controller and the delivery flag.
                        requireView().findViewById<RecyclerView>(R.id.recyclerViewOutletList).adapter = LocationListAdapter(
                            outlets, this, navController, requireContext(), (activity as MainActivity).isDeliver, this
                        )
                        drawMarker(outlets)
                    }
                    // An error only hides the progress views, so any list and markers from an
                    // earlier success stay on screen.
                    Status.ERROR -> {
                        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility =
                            View.GONE
                        activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE


                    }
                    // LOADING covers the screen with the activity's progress overlay until SUCCESS
                    // or ERROR hides it.
                    Status.LOADING -> {
                        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility =
                            View.VISIBLE
                        activity?.findViewById<View>(R.id.view_bg)?.visibility = View.VISIBLE
                    }
                    else -> {

                    }
                }
            }
        })
    }

    private fun drawMarker(outletListData: OutListData) {
        // Markers of an earlier list are removed first.
        googleMap_?.clear()
        // Coordinates are a "lat,lng" string. For example, "40.7,-74.0" gives LatLng(40.7, -74.0).
        // Null values, or strings that do not split into exactly two parts, are skipped.
        for(index in 0 until outletListData.size) {
            if (outletListData[index].outletCoordinates != null) {
                val latLngParts = outletListData[index].outletCoordinates!!.split(",")
                if (latLngParts.size==2) {
                    // Add a marker at the outlet and move the camera
                    val outletLatLng = LatLng(latLngParts[0].toDouble(), latLngParts[1].toDouble())
                    val markerOptions = MarkerOptions().position(outletLatLng).title(outletListData[index].name)
                    googleMap_?.addMarker(markerOptions)
                    // The camera moves for every marker, so it ends up at zoom 15 on the last
                    // outlet drawn.
                    googleMap_?.moveCamera(CameraUpdateFactory.newLatLngZoom(outletLatLng, 15f))
                    Log.e("Long Lat Tag", "${index+1} Long & Lat : " + latLngParts.toString())
                }
            }
        }
    }

    /**
     * Each lifecycle callback from here down is forwarded to the MapView, which needs them to run
     * its map.
     */
    override fun onStart() {
        super.onStart()
        mapview.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapview.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapview.onPause()
    }

    override fun onStop() {
        super.onStop()
        mapview.onStop()
    }

    /**
     * The map is destroyed with the fragment, not with its view, because the same view is reused
     * across view recreation.
     */
    override fun onDestroy() {
        super.onDestroy()
        mapview.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapview.onSaveInstanceState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapview.onLowMemory()
    }

    fun pickManualLocation() {

        // The bottom sheet is dismissed only if it has been assigned. Otherwise, accessing it
        // would throw.
        if (::bottomSheet_fragment.isInitialized)
        bottomSheet_fragment.dismiss()

        // Set the fields to specify which types of place data to
        // return after the user has made a selection.
        val fields: MutableList<Place.Field> = ArrayList()
        fields.add(Place.Field.ID)
        fields.add(Place.Field.NAME)
        fields.add(Place.Field.LAT_LNG)
        fields.add(Place.Field.ADDRESS)

        // Start the autocomplete intent.
        val intent = Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
            .setTypeFilter(TypeFilter.ADDRESS)
            .setCountry("US")
            .build(requireContext())
        // The Autocomplete activity's result comes back through onActivityResult below.
        startActivityForResult(intent, 5545)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed Autocomplete results are ignored, so the current location stays
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            val place = data?.let { Autocomplete.getPlaceFromIntent(it) }
            Log.e(
                "TAG", "Place: " + place!!.name + ", " + place.id.toString() + ", " + place.address
            )

            (activity as MainActivity).setlocation(
                place.latLng!!.latitude, place.latLng!!.longitude, 0, place.address!!
            )

        }
    }
}
