/*
 * A screen for editing the user's profile. It fills the name, mobile and email fields from the
 * login response stored as JSON in shared preferences, then asks the view model for the server
 * profile to fill the date of birth. A date picker capped at today sets the birth date. The update
 * button validates the fields, checks connectivity and posts the request. On success the edited
 * values are written back into the same stored JSON before the screen pops back. The progress
 * widgets belong to the activity, and both observers turn them on and off for each resource
 * status.
 */
package com.lorsara.curetomerv3.updateprofile

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.api.RetrofitBuilder
import com.lorsara.api.data.model.login.response.LoginResponse
import com.lorsara.api.data.model.profileupdate.UpdateProfileRequest
import com.lorsara.api.ui.base.ViewModelFactory
import com.lorsara.api.ui.main.viewmodel.UpdateProfileViewModel
import com.lorsara.api.utils.CommonUtils
import com.lorsara.api.utils.PrefKeys
import com.lorsara.api.utils.SharedPrefUtils
import com.lorsara.api.utils.Status
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView
import com.lorsara.curetomerv3.dialog.AlertMessage
import com.lorsara.curetomerv3.helper.BaseFragment
import java.util.Calendar

/**
 * Extends BaseFragment, which supplies setuptoolbar and is expected to host the views found
 * through activity.
 */
class UpdateProfile : BaseFragment() {
    /**
     * Assigned in onViewCreated and used both for the toolbar and to pop back after an update
     * dialog closes.
     */
    lateinit var navController: NavController
    private lateinit var updateProfileViewModel: UpdateProfileViewModel
    /**
     * Hold the last date chosen in the picker; month_ keeps the zero-based month the picker
     * reports, so March is stored as 2.
     */
    var day = 0
    var month_: Int = 0
    var year_: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_update_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Needs the created view, so this cannot move to onCreateView.
        navController = Navigation.findNavController(view)
        setuptoolbar(getString(R.string.update_profile), navController)
        setupclickes()
        val gson = Gson()
        val sharedPrefUtils = SharedPrefUtils()
        // The stored login response is the local source for name, mobile and email; email is shown
        // but is never sent in the update request.
        val userDetailesData = sharedPrefUtils.getStringData(requireContext(), PrefKeys.key_UserDetails)
        val userdata = gson.fromJson(userDetailesData, LoginResponse::class.java)
        requireView().findViewById<TextInputEditText>(R.id.edtUserName).setText(userdata.fullName)
        requireView().findViewById<TextInputEditText>(R.id.edtMobileNumber).setText(userdata.mobile)
        requireView().findViewById<TextInputEditText>(R.id.ed_email).setText(userdata.email)
        // Must run before getUserProfile, because updateProfileViewModel is lateinit and reading
        // it first throws UninitializedPropertyAccessException.
        setupViewModel()
        getUserProfile()
    }




    fun setupclickes() {
        // Validation and the network check happen in hitApi, so a tap with invalid input only
        // shows field errors.
        requireView().findViewById<AppCompatButton>(R.id.btnupdateprofile).setOnClickListener {
            hitApi()

        }

        requireView().findViewById<TextInputEditText>(R.id.edtDOB).setOnClickListener {
            // Today's date serves both as the picker's initial selection and as its upper bound.
            val calendar: Calendar = Calendar.getInstance()
            val currentYear = calendar.get(Calendar.YEAR)
            val currentMonth = calendar.get(Calendar.MONTH)
            val currentDay = calendar.get(Calendar.DAY_OF_MONTH)


            val datePickerDialog = DatePickerDialog(requireContext(), object : DatePickerDialog.OnDateSetListener{
                override fun onDateSet(
                    view: DatePicker?,
                    year: Int,
                    monthOfYear: Int,
                    dayOfMonth: Int
                ) {
                    // The parameters are non-null Int, so each let block always runs and simply
                    // copies the value.
                    year?.let{
                        this@UpdateProfile.year_ = year
                    }
                    monthOfYear?.let {
                        this@UpdateProfile.month_ = monthOfYear
                    }
                    dayOfMonth?.let {
                        day = dayOfMonth
                    }
                    // Formats with the picked year, the zero-based month and day, so choosing 5
                    // March 1990 passes 1990, 2, 5.
                    requireView().findViewById<TextInputEditText>(R.id.edtDOB)
                        .setText(CommonUtils.formatDate(year, monthOfYear, day))
                }

            }, currentYear, currentMonth, currentDay
        )

        // Setting maxDate to now disables future dates in the picker.
        datePickerDialog.datePicker.maxDate = calendar.timeInMillis
        datePickerDialog.show()
        }
    }


    private fun hitApi() {
        if (validation()) {
            // When offline the dialog's close handler does nothing, so the request is not sent and
            // the user stays on the form.
            if (!CommonUtils().isNetworkConnected(requireContext())) {
                val newDialog: AlertMessage =
                    AlertMessage(
                        requireContext(),
                        getString(R.string.no_internet_title),
                        getString(R.string.no_internet_body),
                        object : AlertMessage.Ionclose {
                            override fun onclose() {

                            }
                        })
                newDialog.show()

            } else {
                updateProfile()
            }
        }
    }

    private fun setupViewModel() {
        // Scoping to this fragment keeps the view model across configuration changes; the factory
        // receives an ApiHelper wrapping the Retrofit service.
        updateProfileViewModel = ViewModelProviders.of(
            this,
            ViewModelFactory(ApiHelper(RetrofitBuilder.getApiService(requireContext())))
        ).get(UpdateProfileViewModel::class.java)
    }

    private fun getUserProfile() {

        // Observing with viewLifecycleOwner drops the observer when the view is destroyed, so
        // re-creating the view registers a fresh one.
        updateProfileViewModel.getUserProfile().observe(this.viewLifecycleOwner, Observer {
            it?.let { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        // The spinner and dimming overlay live in the activity; the safe calls
                        // skip them when the fragment is detached.
                        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.GONE
                        activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE


                        try{

                            // Keeps only the part before "T", so "1990-03-05T00:00:00" shows as
                            // "1990-03-05"; a null dob makes the non-null assertion throw, the
                            // empty catch absorbs it, and the field keeps its current text.
                            requireView().findViewById<TextInputEditText>(R.id.edtDOB)
                                .setText(resource.data?.dob?.split("T")!![0])

                        }

                        catch (ee : Exception){
                        }

                    }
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




    private fun updateProfile() {
        // Arguments go in the order mobile, name, date of birth; name and mobile are trimmed
        // through getText while the date text is sent as shown.
        val payload = UpdateProfileRequest(getText(requireView().findViewById<TextInputEditText>(R.id.edtMobileNumber)),getText(requireView().findViewById<TextInputEditText>(R.id.edtUserName)),requireView().findViewById<TextInputEditText>(R.id.edtDOB).text.toString())
        // Each tap creates and observes a new LiveData from the view model.
        updateProfileViewModel.updateProfile(payload).observe(this@UpdateProfile.viewLifecycleOwner, Observer {
            it?.let { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.GONE
                        activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                            // When the server reports errors, only the first message is shown,
                            // nothing is saved locally, and closing the dialog still leaves the
                            // screen.
                            if(resource.data?.hasErrors!!){
                                val newDialog: AlertMessage =
                                    AlertMessage(
                                        this@UpdateProfile.activity,
                                        "",
                                        resource.data?.errors?.get(0),
                                        object : AlertMessage.Ionclose {
                                            override fun onclose() {
                                                navController.popBackStack()
                                            }
                                        })
                                newDialog.show()
                            }else {
                                val newDialog: AlertMessage =
                                    AlertMessage(
                                        this@UpdateProfile.activity,
                                        getString(R.string.update_profile),
                                        getString(R.string.profile_update_success),
                                        object : AlertMessage.Ionclose {
                                            // Re-reads the stored JSON instead of reusing the copy
                                            // from onViewCreated, changes only name, mobile and
                                            // date of birth, and saves it back so the next visit
                                            // shows the new values; email and other fields keep
                                            // their stored values.
                                            override fun onclose() {
                                                val gson = Gson()
                                                val sharedPrefUtils = SharedPrefUtils()
                                                val userDetailesData = sharedPrefUtils.getStringData(requireContext(), PrefKeys.key_UserDetails)
                                                val userdata = gson.fromJson(userDetailesData, LoginResponse::class.java)
                                                userdata.fullName = getText(requireView().findViewById<TextInputEditText>(R.id.edtUserName))
                                                userdata.mobile = getText(requireView().findViewById<TextInputEditText>(R.id.edtMobileNumber))
                                                // The date is stored as displayed, either the
                                                // server's date part or the formatDate output.
                                                userdata.dob = getText(requireView().findViewById<TextInputEditText>(R.id.edtDOB))
                                                SharedPrefUtils().saveData(
                                                    requireContext(),
                                                    PrefKeys.key_UserDetails,
                                                    Gson().toJson(userdata)
                                                )
                                                navController.popBackStack()
                                            }
                                        })
                                newDialog.show()
                            }

                    }
                    // An error only hides the progress widgets; no message is shown and the form
                    // stays filled for another try.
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

    /**
     * Checks run in order, and only the first failing field gets an error; earlier errors are
     * cleared first. DOB is not validated.
     */
    private fun validation():Boolean{
        // Both errors are cleared first so a field fixed since the last attempt loses its old
        // message.
        requireView().findViewById<TextInputLayout>(R.id.username_layout).error = null
        requireView().findViewById<TextInputLayout>(R.id.mobile_layout).error = null

        when {
            // getText never returns null, so this is an emptiness check after trimming; a name of
            // only spaces counts as missing.
            getText(requireView().findViewById<TextInputEditText>(R.id.edtUserName)).isNullOrEmpty() -> {
                requireView().findViewById<TextInputLayout>(R.id.username_layout).error =
                    this.getText(R.string.user_name_required)
                return false
            }

            getText(requireView().findViewById<TextInputEditText>(R.id.edtMobileNumber)).isNullOrEmpty() -> {
                requireView().findViewById<TextInputLayout>(R.id.mobile_layout).error =
                    this.getText(R.string.mobile_required)
                return false
            }
            // Length is counted after trimming, so "9876543210" passes while "98765 43210" (11)
            // and "+919876543210" (13) fail.
            getText(requireView().findViewById<TextInputEditText>(R.id.edtMobileNumber)).length!=10 -> {
                requireView().findViewById<TextInputLayout>(R.id.mobile_layout).error =
                    this.getText(R.string.mobile_invalid)
                return false
            }

            else -> return true
        }
    }

    // Text of the field without leading and trailing whitespace or control characters
    private fun getText(editText : EditText):String{
        // For example "  Ann\n" becomes "Ann", while inner spaces such as in "Ann Lee" stay.
        return editText.text.toString().trim() { it <= ' ' }

    }

}
