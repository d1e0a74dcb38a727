/*
 * Builds the profile screen and chooses between a logged-in layout and a login prompt, based on
 * whether a user-details JSON string is stored in shared preferences. When logged in, it shows the
 * stored name, mobile number and email, a reward balance read from the hosting MainActivity, and a
 * saved-address list parsed from preferences into a LocalAddressAdapter. Click listeners on the
 * menu items navigate through the NavController found in onViewCreated, so navController must be
 * set before setLocationAdapter or deleteAddress run. deleteAddress sends the server request, then
 * fetches the address list again, stores it and rebuilds the adapter.
 */
package com.lorsara.curetomerv3.home

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.api.RetrofitBuilder
import com.lorsara.api.data.model.addresslist.AddressList
import com.lorsara.api.data.model.login.response.LoginResponse
import com.lorsara.api.ui.base.ViewModelFactory
import com.lorsara.api.ui.main.viewmodel.DeleteAddressViewModel
import com.lorsara.api.utils.CommonUtils
import com.lorsara.api.utils.PrefKeys
import com.lorsara.api.utils.SharedPrefUtils
import com.lorsara.api.utils.Status
import com.lorsara.curetomerv3.CommonUtilsApp
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.address.LocalAddressAdapter
import com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView
import com.lorsara.curetomerv3.helper.ConfirmationAlert

class ProfileFragment: Fragment() {

    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException,
     * and setLocationAdapter hands it to the address adapter.
     */
    lateinit var navController: NavController
    /**
     * Starts false and is only ever set to true, in onViewCreated, when a user-details string is
     * found in preferences.
     */
    var isLogedIn = false
    /**
     * Reassigned on every deleteAddress call.
     */
    private lateinit var viewModelDeleteAddress: DeleteAddressViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
       // attachToRoot is false because the fragment manager adds the returned view to the
       // container itself.
       return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws unless this view sits inside a navigation host, which every listener below
        // depends on.
        navController = Navigation.findNavController(view)

        requireView().findViewById<TextView>(R.id.tv_order_his).setOnClickListener {
            navController.navigate(R.id.action_homeFragmentDashboard_to_orderHistoryFragment)
        }

        requireView().findViewById<TextView>(R.id.tv_change_pass).setOnClickListener {
            navController.navigate(R.id.action_homeFragmentDashboard_to_changePasswordFragment)
        }

        requireView().findViewById<TextView>(R.id.tv_deactivateAccount).setOnClickListener {
            navController.navigate(R.id.action_homeFragmentDashboard_to_accountDeselect)
        }

        requireView().findViewById<TextView>(R.id.txtRateUs).setOnClickListener {
            CommonUtils.launchMarket(context)
        }

        requireView().findViewById<TextView>(R.id.txtShareApp).setOnClickListener {
            CommonUtilsApp.shareAppLink(activity)
        }

        requireView().findViewById<TextView>(R.id.txtTerms).setOnClickListener {
            // url stays null if the fragment has no context; it is passed on under the "Url" key
            // either way.
            val url =  context?.let { it1 -> SharedPrefUtils().getStringData(it1, PrefKeys.termUrl) }
            val bundle = bundleOf("Url" to url,"Title" to "Terms And Condition")
            navController.navigate(R.id.action_homeFragmentDashboard_to_webView,bundle)
        }

        // Sends "from" = "Profile" with a capital P, unlike the lowercase "profile" the login
        // button sends.
        requireView().findViewById<LinearLayout>(R.id.layAddNewAddressSelcted).setOnClickListener {
            val bundle = bundleOf("from" to "Profile")
            navController.navigate(R.id.action_homeFragmentDashboard_to_updateAddressFragment,bundle)
        }

        requireView().findViewById<TextView>(R.id.tv_signout).setOnClickListener {
            // The positive callback runs only after the user confirms the logout dialog.
            val alertDialog = ConfirmationAlert(activity, getString(R.string.logout), getString(R.string.logout_msg),
                { dialog, id ->
                    SharedPrefUtils().saveData(requireContext(), PrefKeys.key_UserDetails, null)
                      // Writes null under the user-details key (the key whose presence decides the
                      // logged-in layout) and under three more keys, then restarts the app through
                      // MainActivity.
                      SharedPrefUtils().saveData(requireContext(), PrefKeys.key_Profile, null)
                      SharedPrefUtils().saveData(requireContext(), PrefKeys.key_Address, null)
                    SharedPrefUtils().saveData(requireContext(), PrefKeys.batchNumber, null)
                    (activity as MainActivity).restartApp()
                },3)
            alertDialog.show()
        }

        requireView().findViewById<Button>(R.id.b_login).setOnClickListener {
            val bundle = bundleOf("from" to "profile")
            navController.navigate( R.id.action_homeFragmentDashboard_to_loginFragment,bundle)
        }

        // Login state depends only on this stored string being non-null; its content is not
        // checked here.
        if (SharedPrefUtils().getStringData(requireContext(), PrefKeys.key_UserDetails) != null) {
            isLogedIn = true
        }

        if (isLogedIn) {

            // The cast throws ClassCastException if this fragment is hosted by any activity other
            // than MainActivity; the reward card follows that activity's isRewardPoints flag.
            if ((activity as MainActivity).resturantData_.isRewardPoints){
                requireView().findViewById<ConstraintLayout>(R.id.cl_reward).visibility = View.VISIBLE
            }else{
                requireView().findViewById<ConstraintLayout>(R.id.cl_reward).visibility = View.GONE
            }



         // Tapping the user-details block opens profile editing, but this listener is only set in
         // the logged-in branch.
         requireView().findViewById<ConstraintLayout>(R.id.detail_layout).setOnClickListener {
             navController.navigate( R.id.action_homeFragmentDashboard_to_updateProfile)
         }

            // The currency string is prefixed to the formatted reward value; if rewardResponse is
            // null, the text "null" reaches the formatter because of the safe call followed by
            // toString().
            requireView().findViewById<TextView>(R.id.tv_reward).text = (activity as MainActivity).currency+CommonUtils.decimalFormatFromSting((activity as MainActivity).rewardResponse?.value.toString())
            requireView().findViewById<ConstraintLayout>(R.id.detail_layout).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.cl_address).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_settings).visibility = View.VISIBLE
            requireView().findViewById<CardView>(R.id.cv_order_history).visibility = View.VISIBLE
            requireView().findViewById<CardView>(R.id.cv_login).visibility = View.GONE
            val data = Gson().fromJson(SharedPrefUtils().getStringData(requireContext(), PrefKeys.key_UserDetails), LoginResponse::class.java)
            requireView().findViewById<TextView>(R.id.tv_name).text = data.fullName
            requireView().findViewById<TextView>(R.id.tv_mob_no).text = data.mobile
            requireView().findViewById<TextView>(R.id.tv_emial_id).text = data.email
            // Prepares the RecyclerView before setLocationAdapter attaches its adapter.
            CommonUtils().setRecyclerView(requireView().findViewById(R.id.recyclerView), requireContext())
            setLocationAdapter()
        }else{
            requireView().findViewById<CardView>(R.id.cv_login).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.detail_layout).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.cl_reward).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.cl_address).visibility = View.GONE
            // Settings stay visible for guests too, so rate, share and terms work without logging
            // in.
            requireView().findViewById<LinearLayout>(R.id.ll_settings).visibility = View.VISIBLE
            requireView().findViewById<CardView>(R.id.cv_order_history).visibility = View.GONE
        }

    }

     /**
      * Rebuilds the address list from the key_Address JSON; if nothing is stored, Gson returns
      * null and that null goes to the adapter as it is. Called when the view is created and after
      * each successful delete.
      */
     fun setLocationAdapter(){
         val addressList = Gson().fromJson(SharedPrefUtils().getStringData(requireActivity(), PrefKeys.key_Address),
             AddressList::class.java)

          val addressListAdapter = LocalAddressAdapter(addressList,"profile",(activity as MainActivity),navController,this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = addressListAdapter

    }

    /**
     * The dialog cannot be closed by back or outside taps; OK only shows a toast and leaves it
     * open, so Cancel is the only way out.
     */
    private fun showDialog() {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.custom_tip_dialog)
        dialog.setCancelable(false)
        val nameEditText = dialog.findViewById<View>(R.id.editTextTextPersonName) as EditText
        val btnOk = dialog.findViewById<View>(R.id.bt_submit) as Button
        val btnCancel = dialog.findViewById<View>(R.id.bt_cancel) as Button
        btnOk.setOnClickListener {
            val name = nameEditText.text.toString()
            if (name.isEmpty()) {
                Toast.makeText(requireContext(), "Please Enter in Field", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(requireContext(), "$name is Entered", Toast.LENGTH_SHORT).show()

            }
        }
        btnCancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * A new factory is built on each call, but ViewModelProviders.of(this, ...) returns the
     * ViewModel already held for this fragment once one exists.
     */
    fun deleteAddress(address_id: Int){
        val factory =
            ViewModelFactory(ApiHelper(RetrofitBuilder.getApiService(requireContext())))
        viewModelDeleteAddress = ViewModelProviders.of(this, factory)[DeleteAddressViewModel::class.java]

        // Observing with viewLifecycleOwner stops updates once the view is destroyed. LOADING
        // shows the activity's progress overlay, and SUCCESS or ERROR hide it.
        viewModelDeleteAddress.deleteAddress(address_id).observe(viewLifecycleOwner, Observer {
            it?.let { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.GONE
                        activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                        // The !! throws NullPointerException if data or hasErrors is null; when
                        // errors are reported, only the first message is shown.
                        if(resource.data?.hasErrors!!){
                            Toast.makeText(requireContext(), resource.data!!.errors.get(0), Toast.LENGTH_SHORT).show()
                        }else{
                            // Refresh the stored address list once the server has deleted the address
                            (activity as MainActivity).getAddressListFromApi().locationLiveData.observe(viewLifecycleOwner){
                                // Stores the fresh list as JSON first, so that setLocationAdapter
                                // reads the updated addresses from preferences.
                                SharedPrefUtils().saveData(requireContext(), PrefKeys.key_Address, Gson().toJson(it))
                                setLocationAdapter()
                            }
                            (activity as MainActivity).getAddressListFromApi(this)
                        }
                    }

                    // On failure the overlay is hidden and nothing else is shown to the user.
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
        })
    }
}
