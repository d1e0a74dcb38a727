/*
 * Shows a form for adding a new saved address or editing an existing one. Focusing the address
 * field opens the Places autocomplete picker, and onActivityResult stores the chosen place, fills
 * the field and enables submit. The Spinner listener keeps selected in step with the chosen
 * address type. On submit, updateAddressAPi builds an UpdateAddressRequest from pickedPlace, a
 * geocoded postal code, the "id" argument and the type. It sends the request through the view
 * model's add or update call, and on success stores MainActivity's address list as JSON in shared
 * preferences.
 */
package com.lorsara.curetomerv3

import android.app.Activity
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Spinner
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.api.RetrofitBuilder
import com.lorsara.api.data.model.address.request.UpdateAddressRequest
import com.lorsara.api.ui.base.ViewModelFactory
import com.lorsara.api.ui.main.viewmodel.UpdateAddressViewModel
import com.lorsara.api.utils.PrefKeys
import com.lorsara.api.utils.SharedPrefUtils
import com.lorsara.api.utils.Status
import com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView
import com.lorsara.curetomerv3.helper.BaseFragment
import java.util.ArrayList
import java.util.Locale

/**
 * The fragment is its own Spinner listener, so every type choice goes through onItemSelected.
 */
class UpdateAddressFragment : BaseFragment(),AdapterView.OnItemSelectedListener {

    private lateinit var navController: NavController
    private var autoCompleteTextView: AutoCompleteTextView? = null
    /**
     * Set once in onViewCreated from the "from" argument; it makes updateAddressAPi call
     * addNewAddress when true and updateAddress when false.
     */
    private var isNewAddress = false
    /**
     * Spinner positions match indexes in this array, and saved titles are mapped back with
     * indexOf, so a title must equal a label exactly; for example "Office" gives position 1.
     */
    var addressTypes =
        arrayOf("Home", "Office", "Others")
    var sp_position: Int = 0
    private lateinit var updateAddressViewModel: UpdateAddressViewModel
    var spinner_item: String? = null
    /**
     * The type string sent as address_type, set by onItemSelected; if it is still null,
     * selected.toString() sends "null".
     */
    var selected: String? = null

    /**
     * Set only in onActivityResult after a successful pick; updateAddressAPi reads its name,
     * address and coordinates.
     */
    var pickedPlace: Place? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_update_add, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Needed before the setuptoolbar calls below, which take this controller.
        navController = Navigation.findNavController(view)

        // A Spinner reports its initial position once after layout, so selected starts as the
        // shown type ("Home", or the saved one when editing) and et_address shows it.
        requireView().findViewById<Spinner>(R.id.coursesspinner).onItemSelectedListener = this


        // Built over addressTypes.toList(), so the item at each position is the label at the same
        // index.
        val ad: ArrayAdapter<*> = ArrayAdapter<Any?>(
            requireContext(),
            android.R.layout.simple_spinner_item,
            addressTypes.toList()
        )
        ad.setDropDownViewResource(
            android.R.layout
                .simple_spinner_dropdown_item
        )
        requireView().findViewById<Spinner>(R.id.coursesspinner).adapter = ad


        // A "from" argument means a new address is being added
        if (arguments?.getString("from")!=null){
            isNewAddress=true
            setuptoolbar("Add New Address", navController)
        }else{
            setuptoolbar("Update Address", navController)
            // A title that is missing or matches none of the three labels makes indexOf return -1.
            requireView().findViewById<Spinner>(R.id.coursesspinner).setSelection(addressTypes.indexOf(arguments?.getString("title")))
            // The saved type and address are shown, but pickedPlace stays null until the user
            // picks a place, so submit stays unclickable in edit mode too.
            requireView().findViewById<AutoCompleteTextView>(R.id.et_address)?.setText(arguments?.getString("title"))
            requireView().findViewById<TextInputEditText>(R.id.address_ed)
                .setText(arguments?.getString("address"))
        }


        // The Places SDK must be initialized before the Autocomplete intent below is built.
        Places.initialize(requireContext(), getString(R.string.google_maps_key));

        // The picker opens on focus, not on click. Focus is cleared at once and moved to the
        // submit button, so the field isn't still focused when the picker closes.
        requireView().findViewById<TextInputEditText>(R.id.address_ed).onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->

                if (hasFocus) {
                    requireView().findViewById<TextInputEditText>(R.id.address_ed).clearFocus()

                    // These are the fields onActivityResult and updateAddressAPi read: NAME,
                    // LAT_LNG and ADDRESS.
                    val fields = ArrayList<Place.Field?>()
                    fields.add(Place.Field.ID)
                    fields.add(Place.Field.NAME)
                    fields.add(Place.Field.LAT_LNG)
                    fields.add(Place.Field.ADDRESS)
                    val intent_auto = Autocomplete.IntentBuilder(
                        AutocompleteActivityMode.FULLSCREEN,
                        fields
                    )
                        .setTypeFilter(TypeFilter.ADDRESS)
                        .setCountry("US")
                        .build(requireContext())

                    // The pick comes back through onActivityResult.
                    startActivityForResult(intent_auto, 5555)
                    requireView().findViewById<AppCompatButton>(R.id.btnSubmit).requestFocus()
                }
            }


        // The view model must exist before a submit click can reach updateAddressAPi.
        setupViewModel()

        requireView().findViewById<AppCompatButton>(R.id.btnSubmit).setOnClickListener {

            updateAddressAPi()
        }
        // This comes after setOnClickListener, which makes a view clickable, so submit starts
        // disabled until onActivityResult enables it.
        requireView().findViewById<AppCompatButton>(R.id.btnSubmit).isClickable = false


    }

    /**
     * The factory wraps ApiHelper over the Retrofit service, and the view model is scoped to this
     * fragment.
     */
    private fun setupViewModel() {
        updateAddressViewModel = ViewModelProviders.of(
            this,
            ViewModelFactory(ApiHelper(RetrofitBuilder.getApiService(requireContext())))
        )[UpdateAddressViewModel::class.java]
    }

    /**
     * A place must have been picked first, since pickedPlace?.latLng!! throws when pickedPlace is null. The
     * geocoder only supplies the postal code.
     */
    private fun updateAddressAPi() {

        val name: String
        var address: String
        // Stays "" when the geocoder result has no postal code.
        var postalCode: String =""

        // The name is used only as the fallback address in the catch block.
        if (pickedPlace?.name!=null){
            name= pickedPlace?.name!!

        } else {
            name= ""

        }
        // getFromLocation asks for at most one result; an empty list makes addresses[0] throw,
        // which sends control to the catch.
        val geocoder = Geocoder(requireContext(), Locale.getDefault())
        try {

            val addresses: List<Address> =
                geocoder.getFromLocation(
                    pickedPlace?.latLng!!.latitude,
                    pickedPlace?.latLng!!.longitude, 1
                )!!

            val geocodedAddress = addresses[0]
            // The address text comes from the Place, not from the geocoder.
            address=pickedPlace?.address!!

            if (geocodedAddress.postalCode!=null){
                postalCode =geocodedAddress.postalCode!!
            }

        } catch (e: Exception) {
            // Any failure here, such as a null list, an empty list or a null place address, makes
            // the place name the address and sends an empty postal code, for example name "Main St
            // Cafe" with postal code "".
            e.printStackTrace()
            address = name
            postalCode = ""

        }

        // getInt returns 0 when "id" is absent, so addressId!! throws only when there are no
        // arguments at all.
        val addressId: Int? = arguments?.getInt("id")
        // These coordinates are read outside the try, so they are sent even when the geocoding
        // fell back.
        val lat: Double = pickedPlace?.latLng!!.latitude
        val lng: Double = pickedPlace?.latLng!!.longitude
        val address_type: String = selected.toString()

                // Arguments in order: address text, address id, latitude, longitude, type label,
                // postal code.
                val request = UpdateAddressRequest(address, addressId!!, lat, lng, address_type, postalCode)
        Log.i("Core",requireView().findViewById<AutoCompleteTextView>(R.id.et_address).toString())

        // Both branches handle the returned status the same way and differ only in which view
        // model call they make.
        if (isNewAddress){

            // Observed with viewLifecycleOwner, so updates stop once this view is destroyed.
            // LOADING shows the activity's waiting_bar and view_bg overlay; SUCCESS and ERROR hide
            // it.
            updateAddressViewModel.addNewAddress(request).observe(viewLifecycleOwner){
                it?.let { resource ->
                    when (resource.status) {
                        Status.SUCCESS -> {
                            activity?.findViewById<com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView>(
                                R.id.waiting_bar
                            )
                                ?.visibility = View.GONE
                            activity?.findViewById<View>(
                                R.id.view_bg
                            )?.visibility = View.GONE

                            // Each list that locationLiveData emits is saved as JSON under
                            // key_Address. Then getAddressListFromApi(this) is called to fetch the
                            // list again.
                            context?.let {
                                (activity as MainActivity).getAddressListFromApi().locationLiveData.observe(
                                    viewLifecycleOwner
                                ) {
                            SharedPrefUtils().saveData(
                                requireContext(),
                                PrefKeys.key_Address,
                                Gson().toJson(it)
                            )
                        }
                            }


                            (activity as MainActivity).getAddressListFromApi(this)
                        }
                        // An error only hides the overlay; the form stays as it was so the user
                        // can submit again.
                        Status.ERROR -> {
                            activity?.findViewById<com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView>(
                                R.id.waiting_bar
                            )
                                ?.setVisibility(View.GONE)
                            activity?.findViewById<View>(
                                R.id.view_bg
                            )?.visibility = View.GONE

                        }
                        Status.LOADING -> {
                            activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)
                                ?.visibility = View.VISIBLE
                            activity?.findViewById<View>(R.id.view_bg)?.visibility = View.VISIBLE
                        }

                    }
                }
            }

        }else {
            // Same status handling as the add branch, but it calls the update endpoint.
            updateAddressViewModel.updateAddress(request).observe(viewLifecycleOwner) {
                it?.let { resource ->
                    when (resource.status) {
                        Status.SUCCESS -> {
                            activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.GONE
                            activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE


                                // Refreshes the stored address list just like the add branch does.
                                context?.let {
                                    (activity as MainActivity).getAddressListFromApi().locationLiveData.observe(
                                        viewLifecycleOwner
                                    ) {
                                        SharedPrefUtils().saveData(
                                            requireContext(),
                                            PrefKeys.key_Address,
                                            Gson().toJson(it)
                                        )

                                    }
                                }

                            (activity as MainActivity).getAddressListFromApi(this)
                        }
                        Status.ERROR -> {
                            activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.setVisibility(View.GONE)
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

    private fun validate(): Boolean {

        if (requireView().findViewById<TextInputEditText>(R.id.et_username).text.toString().isNullOrBlank()){
            requireView().findViewById<TextInputLayout>(R.id.username_layout).setError("User Name is required")
            return false
        }else if (requireView().findViewById<TextInputEditText>(R.id.et_password).text.toString().isNullOrBlank()){
            requireView().findViewById<TextInputLayout>(R.id.password_layout).setError("Password is required")
            return false
        }

        return true
    }





    /**
     * Any RESULT_OK result is treated as a Places pick. A cancelled picker leaves the previous
     * place in pickedPlace.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any other result code leaves the field, pickedPlace and the submit state unchanged.
        if (resultCode == Activity.RESULT_OK) {

            val placeAddress: String

            // pickedPlace is replaced before the lookup below, so it holds the new place even if
            // that lookup fails.
            pickedPlace = Autocomplete.getPlaceFromIntent(data!!)


            // The lookup must return at least one address; otherwise the catch block skips filling
            // the field and enabling submit.
            val geocoder = Geocoder(requireContext(), Locale.getDefault())
            try {

                val addresses: List<Address> =
                    geocoder.getFromLocation(
                        pickedPlace?.latLng!!.latitude,
                        pickedPlace?.latLng!!.longitude, 1
                    )!!

                val obj = addresses[0]
                // The field shows the Place's address, the same text updateAddressAPi later sends.
                placeAddress= pickedPlace?.address!!

                requireView().findViewById<TextInputEditText>(R.id.address_ed).setText(placeAddress)
                // The new background marks the button as active, together with isClickable set to
                // true below.
                requireView().findViewById<AppCompatButton>(R.id.btnSubmit).background =
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.btn_bg_bs_location
                    )

                requireView().findViewById<AppCompatButton>(R.id.btnSubmit).isClickable = true

            } catch (e: Exception) {
                e.printStackTrace()

            }


        }


    }

    override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
        Log.i("--selected_data", "=" + p2)
        // This reads selectedItem rather than the position p2, which gives the same label for this
        // adapter; for example position 2 gives "Others".
        selected = requireView().findViewById<Spinner>(R.id.coursesspinner).selectedItem.toString()
        println(selected)
        // Shows the chosen type in et_address, matching what onViewCreated does with the saved
        // title.
        requireView().findViewById<AutoCompleteTextView>(R.id.et_address).setText(selected)
    }

    /**
     * Leaves selected as it was, so the last chosen type is still sent.
     */
    override fun onNothingSelected(p0: AdapterView<*>?) {
        Log.i("--selected_data", "=" + p0)
    }


}
