/*
 * Drives the home screen where the user picks delivery or pickup before choosing an outlet.
 * onViewCreated reads the host MainActivity's restaurant data, feature settings and shared
 * preferences to decide which cards and banners appear, clears any coupon held in the activity's
 * cart holder, then wires the buttons. Pickup goes straight to the outlet list, while delivery
 * first needs a location, taken from the activity's location LiveData, a bottom sheet, or the
 * Places autocomplete screen. A chosen place returns through onActivityResult, is stored on the
 * activity and leads to the outlet list. It also fetches the customer's reward when a user is
 * stored and the activity holds none yet.
 */
package com.lorsara.curetomerv3.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.viewpager.widget.ViewPager
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.google.android.material.button.MaterialButton
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.api.RetrofitBuilder
import com.lorsara.api.data.model.reward.RewardResponse
import com.lorsara.api.ui.base.ViewModelFactory
import com.lorsara.api.ui.main.viewmodel.GetRewardViewModel
import com.lorsara.api.utils.PrefKeys
import com.lorsara.api.utils.Resource
import com.lorsara.api.utils.SharedPrefUtils
import com.lorsara.api.utils.Status
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView
import com.lorsara.curetomerv3.location.BottomSheetLocation_Fragment
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator
import java.util.Timer
import java.util.TimerTask

class SelectOrderTypeFragment : Fragment() {
    /**
     * Kept across view re-creation: onCreateView inflates the layout only the first time, so
     * returning to this fragment reuses the same view tree.
     */
    lateinit var view_: View
    lateinit var navController: NavController
    lateinit var bottomSheet_fragment: BottomSheetLocation_Fragment
    /**
     * Index the banner auto-scroll runnable shows next; it is read and then incremented on each
     * tick.
     */
    var currentPage = 0
    var timer: Timer? = null
    /**
     * Timer start delay and repeat interval in milliseconds for startSchedule: the first tick
     * comes after 500 ms, then one every 3000 ms.
     */
    val DELAY_MS: Long = 500
    val PERIOD_MS: Long = 3000
    /**
     * Page count used by the auto-scroll wrap check; replaced with the number of banner images in
     * onViewCreated.
     */
    var NUM_PAGES = 3
    /**
     * Created by handler(); startSchedule posts update through it so page changes run on the
     * thread that created it rather than on the Timer thread.
     */
    var handler: Handler? = null
    var update: Runnable? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        if (!::view_.isInitialized) {
            // Inflate the layout for this fragment
            view_ = inflater.inflate(R.layout.fragment_select_order_type, container, false)
        }
        return view_
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = Navigation.findNavController(view)

        val sharedPrefUtils = SharedPrefUtils()
        // A stored batch number means an earlier order exists, so the last-order card is shown;
        // without one it is hidden.
        if (sharedPrefUtils.getStringData(requireContext(), PrefKeys.batchNumber) == null) {
            requireView().findViewById<CardView>(R.id.cardLastOrder).visibility = GONE
        } else {
            requireView().findViewById<CardView>(R.id.cardLastOrder).visibility = VISIBLE
        }
        (activity as MainActivity).cartSaveTempHoldersGlobal?.couponResponseItem = null


        requireView().findViewById<MaterialButton>(R.id.txtViewOrder).setOnClickListener {
            // The batch number is read again at click time and passed as the BatchNumber argument.
            navController.navigate(
                R.id.action_homeFragmentDashboard_to_viewOrder,
                bundleOf(
                    "BatchNumber" to sharedPrefUtils.getStringData(requireContext(), PrefKeys.batchNumber)
                )
            )
        }

        // One FragmentImage per banner, each given its image path under img_path and titled by its
        // index. With no banner images the loop body never runs, so the pager gets no adapter and
        // the dots are not linked.
        var adapter = ViewPagerAdapter(childFragmentManager)

        (0..(activity as MainActivity).resturantData_.bannerImages.size-1).forEach {
            var fragment = FragmentImage()
            val bundle = Bundle()
            bundle.putString(
                "img_path",
                (activity as MainActivity).resturantData_.bannerImages[it].imagePath
            )
            fragment.arguments = bundle
            adapter.addFragment(fragment, it.toString())

        // Sizes the auto-scroll range to the real banner count, e.g. 4 images make NUM_PAGES 4.
        NUM_PAGES = (activity as MainActivity).resturantData_.bannerImages.size

        requireView().findViewById<ViewPager>(R.id.viewpager).adapter = adapter

        requireView().findViewById<DotsIndicator>(R.id.dots_indicator)
            .setViewPager(requireView().findViewById<ViewPager>(R.id.viewpager))

        requireView().findViewById<ViewPager>(R.id.viewpager).visibility = View.VISIBLE
        requireView().findViewById<DotsIndicator>(R.id.dots_indicator).visibility = View.VISIBLE

        }

        // deliveryOption selects the visible cards: 1 shows delivery, 2 pickup, 3 both; any other
        // value leaves both as the layout sets them. A null deliveryOption makes the !! throw.
        if ((activity as MainActivity).featurer.deliveryOption?.equals(1)!!) {
            requireView().findViewById<CardView>(R.id.cardDelivery).visibility = VISIBLE
        } else if ((activity as MainActivity).featurer.deliveryOption?.equals(2)!!) {
            requireView().findViewById<CardView>(R.id.cardPickup).visibility = VISIBLE
        } else if ((activity as MainActivity).featurer.deliveryOption?.equals(3)!!) {
            requireView().findViewById<CardView>(R.id.cardDelivery).visibility = VISIBLE
            requireView().findViewById<CardView>(R.id.cardPickup).visibility = VISIBLE
        }

        // Places must be initialized with the API key before pickManualLocation builds the
        // autocomplete intent.
        Places.initialize(requireContext(), getString(R.string.google_maps_key))
        // Delivery mode is set before the location check, so it is already on the activity
        // whichever path follows.
        requireView().findViewById<MaterialButton>(R.id.b_delivery).setOnClickListener() {
            (activity as MainActivity).setDeliver(true)
            // No latitude means no known location: a user with no stored details goes straight to
            // autocomplete, while a stored user gets the location bottom sheet, which receives
            // this fragment. With a latitude the outlet list opens at once.
            if ((activity as MainActivity).viewModel_.locationLiveData.value?.latitude.isNullOrEmpty()) {
                if (sharedPrefUtils.getStringData(
                        requireContext(),
                        PrefKeys.key_UserDetails
                    ) == null
                ) {
                    pickManualLocation()
                } else {
                    bottomSheet_fragment = BottomSheetLocation_Fragment(this)
                    bottomSheet_fragment.show(
                        childFragmentManager,
                        bottomSheet_fragment.tag
                    )
                }
            } else {
                navController.navigate(R.id.action_homeFragmentDashboard_to_outletListFragment)
            }
        }

        // Pickup needs no location, so it only turns delivery off and opens the outlet list.
        requireView().findViewById<MaterialButton>(R.id.b_pickup).setOnClickListener() {
            (activity as MainActivity).setDeliver(false)
            navController.navigate(R.id.action_homeFragmentDashboard_to_outletListFragment)
        }

        (activity as MainActivity).viewModel_.locationLiveData.observe(
            viewLifecycleOwner,
            Observer {
                // The link span starts at the end of the address, so it covers the space and the
                // word Change; for a 10-character address the text is 17 long and the span runs
                // from 10 to 17.
                val ss = SpannableString(it.address + " Change")
                // "Change" link after the address lets the user pick another location
                val clickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        pickManualLocation()
                    }
                }
                // LinkMovementMethod is what makes the ClickableSpan react to taps.
                requireView().findViewById<TextView>(R.id.t_loca).movementMethod =
                    LinkMovementMethod.getInstance()
                ss.setSpan(
                    clickableSpan,
                    it.address.length,
                    (it.address + " Change").length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                requireView().findViewById<TextView>(R.id.t_loca).text = ss
                requireView().findViewById<TextView>(R.id.t_loca).visibility = GONE
            })
        requireView().findViewById<TextView>(R.id.t_loca).visibility = GONE
        (activity as MainActivity).location("order")

        // The reward is requested only when the activity holds none and a user is stored; after an
        // error it stays null, so it is fetched again the next time this view is created.
        if ((activity as MainActivity).rewardResponse == null) {
            if (sharedPrefUtils.getStringData(requireContext(), PrefKeys.key_UserDetails) != null)
                getReward()
        }

    }

    fun getReward() {
        // The ViewModel is scoped to this fragment and built by ViewModelFactory around an
        // ApiHelper for the Retrofit service.
        val rewardViewModel = ViewModelProviders.of(
            this,
            ViewModelFactory(ApiHelper(RetrofitBuilder.getApiService(requireContext())))
        ).get(GetRewardViewModel::class.java)

        // Each status toggles the activity's waiting bar and view_bg overlay together: they are
        // shown while loading and hidden on the other three statuses.
        rewardViewModel.getReward().observe(viewLifecycleOwner, Observer<Resource<RewardResponse>> {
            if (it != null) when (it.status) {
                // Caching the reward on the activity stops later views of this fragment from
                // fetching it again.
                Status.SUCCESS -> {
                    (activity as MainActivity).findViewById<GeometricProgressView>(R.id.waiting_bar).visibility =
                        View.GONE
                    (activity as MainActivity).findViewById<View>(R.id.view_bg).visibility =
                        View.GONE
                    (activity as MainActivity).rewardResponse = it.data
                }
                Status.ERROR -> {
                    (activity as MainActivity).findViewById<GeometricProgressView>(R.id.waiting_bar).visibility =
                        View.GONE
                    (activity as MainActivity).findViewById<View>(R.id.view_bg).visibility =
                        View.GONE
                }
                Status.LOADING -> {
                    (activity as MainActivity).findViewById<GeometricProgressView>(R.id.waiting_bar).visibility =
                        View.VISIBLE
                    (activity as MainActivity).findViewById<View>(R.id.view_bg).visibility =
                        View.VISIBLE
                }
                // Logout clears the stored user details and sends the user to login with from set
                // to cart_.
                Status.LOGOUT -> {
                    (activity as MainActivity).findViewById<GeometricProgressView>(R.id.waiting_bar).visibility =
                        View.GONE
                    (activity as MainActivity).findViewById<View>(R.id.view_bg).visibility =
                        View.GONE
                    SharedPrefUtils().saveData(requireContext(), PrefKeys.key_UserDetails, null)
                    val bundle = Bundle()
                    bundle.putString("from", "cart_")
                    navController.navigate(R.id.action_homeFragmentDashboard_to_loginFragment, bundle)
                }
            }
        })
    }

    private fun handler() {
        handler = Handler()
        // currentPage is shown and then incremented; once it equals NUM_PAGES - 1 it is first set
        // back to 0, so the scroll restarts from the first page.
        update = Runnable {
            if (currentPage == NUM_PAGES - 1) {
                currentPage = 0
            }
            requireView().findViewById<ViewPager>(R.id.viewpager).setCurrentItem(currentPage++, true)
        }
    }

    /**
     * handler() must run first, since handler and update are dereferenced with !! on every tick.
     */
    private fun startSchedule() {
        timer = Timer()
        // The TimerTask runs on the Timer's background thread; it only posts update to the handler
        // and touches no view itself.
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                handler!!.post(update!!)
            }
        }, DELAY_MS, PERIOD_MS)
    }

    fun pickManualLocation() {
        // The bottom sheet exists only if a stored user tapped delivery; dismissing it keeps it
        // from staying open behind the autocomplete screen.
        if (::bottomSheet_fragment.isInitialized) {
            bottomSheet_fragment.dismiss()
        }
        // Set the fields to specify which types of place data to
        // return after the user has made a selection.
        val fields = arrayListOf(
            Place.Field.ID,
            Place.Field.NAME,
            Place.Field.LAT_LNG,
            Place.Field.ADDRESS
        )
        // Start the autocomplete intent.
        val intent =
            Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
                .setTypeFilter(TypeFilter.ADDRESS)
                .setCountry("US")
                .build(requireContext())
        // The result comes back in onActivityResult, where the requested LAT_LNG and ADDRESS
        // fields supply the latitude, longitude and address. The search is limited to addresses in
        // the US.
        startActivityForResult(intent, 5545)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked, so any OK result is read as a place; a cancelled search
        // changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            // The place, its LatLng and its address are asserted non-null below; they rely on the
            // fields requested in pickManualLocation.
            val place = data?.let {
                Autocomplete.getPlaceFromIntent(it)
            }
            (activity as MainActivity).setlocation(
                place!!.latLng!!.latitude,
                place.latLng!!.longitude,
                0,
                place.address!!
            )
            // After the location is stored, the flow continues as a delivery with a known
            // location.
            navController.navigate(R.id.action_homeFragmentDashboard_to_outletListFragment)

        }
    }

    /**
     * Opens the outlet list through the same action the pickup button uses.
     */
    public fun moveToOutletList() {
        navController.navigate(R.id.action_homeFragmentDashboard_to_outletListFragment)
    }
}
