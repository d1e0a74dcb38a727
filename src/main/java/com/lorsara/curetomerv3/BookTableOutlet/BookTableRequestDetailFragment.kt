/*
 * Table-booking form for one outlet. It reads the outlet from a JSON argument, offers that
 * outlet's working days and each day's pickup time slots in pick-list dialogs, and pre-fills the
 * contact fields from stored login details. On submit it validates the fields, sends a
 * TableBookingRequest through TableBookingViewModel, and reacts to the returned status. The date
 * dialog's choice sets selectedDate and clears selectedTime, the time dialog fills selectedTime,
 * and setupObservers reads both when it builds the request. onViewCreated must run setupViewModel
 * before a submit click can reach setupObservers.
 */
package com.lorsara.curetomerv3.BookTableOutlet

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.Navigation

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.api.RetrofitBuilder
import com.lorsara.api.data.model.login.response.LoginResponse
import com.lorsara.api.data.model.restaurantData.OutListDataItem
import com.lorsara.api.data.model.tableBooking.request.TableBookingRequest
import com.lorsara.api.ui.base.ViewModelFactory
import com.lorsara.api.ui.main.viewmodel.TableBookingViewModel
import com.lorsara.api.utils.DefaultId
import com.lorsara.api.utils.PrefKeys
import com.lorsara.api.utils.SharedPrefUtils
import com.lorsara.api.utils.Status
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView
import com.lorsara.curetomerv3.helper.BaseFragment

/**
 * Fragment that lets the user request a table at the outlet passed in its arguments and returns to
 * the previous screen once the request is accepted.
 */
class BookTableRequestDetailFragment : BaseFragment() {
    /**
     * Becomes true only when stored user details exist. No shown code sets it back to false.
     */
    var isLogedIn: Boolean = false
    /**
     * Holds the date value of the chosen working day, not the day label shown in the date field,
     * and is sent as the booking date.
     */
    public var selectedDate: String = ""
    /**
     * Emptied whenever a new date is picked, so a slot chosen for an earlier day is not sent with
     * the new date.
     */
    public var selectedTime: String = ""
    lateinit var navController: NavController

    private lateinit var viewModel: TableBookingViewModel
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_book_table, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assigned before anything else uses it: the toolbar setup and the success dialog's back
        // navigation both depend on it.
        navController = Navigation.findNavController(view)
        setuptoolbar("Book Table", navController)
        val json = arguments?.getString("outletDate")
        val gson = Gson()
        // outlet is parsed from the JSON string passed under "outletDate" and supplies the
        // working days and slots offered below.
        val outlet = gson.fromJson<OutListDataItem>(json , OutListDataItem::class.java)
        // The date dialog builds two parallel arrays from workingDays, index by index, so the row
        // index the user taps in the label list points to the same entry's date. With entries
        // (Mon, d1) and (Tue, d2), tapping row 1 shows "Tue" in the field and stores d2.
        requireView().findViewById<TextInputEditText>(R.id.et_bookdate).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val builder = AlertDialog.Builder(requireContext())
                builder.setTitle("Date")
                val workingDays = outlet.workingDays
                val array = arrayOfNulls<CharSequence>(workingDays.size)
                val dateArray = arrayOfNulls<CharSequence>(workingDays.size)
                for (i in array.indices) {
                    array[i] = workingDays[i].day
                    dateArray[i] = workingDays[i].date
                }
                builder.setItems(array,
                    DialogInterface.OnClickListener { dialog, which ->
                        requireView().findViewById<TextInputEditText>(R.id.et_bookdate).setText(array[which])
                        requireView().findViewById<TextInputEditText>(R.id.et_booktime).setText("")
                        selectedDate = dateArray.get(which).toString()
                        selectedTime = ""
                        // The time field is only revealed once a date has been picked.
                        requireView().findViewById<TextInputLayout>(R.id.booktime_layout).visibility = View.VISIBLE
                        dialog.dismiss()
                    })
                builder.show()
            }
        })



        requireView().findViewById<TextInputEditText>(R.id.et_booktime).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val builder = AlertDialog.Builder(requireContext())
                builder.setTitle("Time")
                // The working day is found again by comparing the date field's text with each
                // entry's day label, and the slots come from the first match. The time field is
                // hidden until a date has been chosen.
                val workingDays = outlet.workingDays.filter {
                    it.day == requireView().findViewById<TextInputEditText>(R.id.et_bookdate).getText().toString()
                }
                val array = arrayOfNulls<CharSequence>(workingDays.get(0).pickupTimeSlots.size)
                for (i in array.indices) {
                    array[i] = workingDays.get(0).pickupTimeSlots.get(i)
                }
                builder.setItems(array,
                    DialogInterface.OnClickListener { dialog, which ->
                        requireView().findViewById<TextInputEditText>(R.id.et_booktime).setText(array[which])
                        selectedTime = array[which].toString()
                        dialog.dismiss()
                    })
                builder.show()
            }
        })




        // The request is sent only when every check in validateBookingForm passes. Otherwise the
        // first failing field shows its error.
        requireView().findViewById<AppCompatButton>(R.id.txtSubmit).setOnClickListener(View.OnClickListener {
            if(validateBookingForm()) {
                setupObservers()
            }
        })
        setupViewModel()
        // Any non-null stored user-details string counts as logged in.
        if (SharedPrefUtils().getStringData(requireContext(), PrefKeys.key_UserDetails) != null) {
            isLogedIn = true
        }
        if (isLogedIn) {
            // The stored string is parsed as a LoginResponse to pre-fill name, email and mobile.
            // The user can still edit these fields before submitting.
            var res: LoginResponse? = Gson().fromJson<LoginResponse>(
                SharedPrefUtils().getStringData(requireContext(), PrefKeys.key_UserDetails),
                LoginResponse::class.java
            )
            requireView().findViewById<TextInputEditText>(R.id.et_username).setText(res?.fullName)
            requireView().findViewById<TextInputEditText>(R.id.et_email).setText(res?.email)
            requireView().findViewById<TextInputEditText>(R.id.et_mobile).setText(res?.mobile)
        }


    }


    /**
     * Checks the fields in a fixed order (name, email, mobile, date, time, people) and stops at
     * the first failure. It sets that field's layout error and returns false. The trim lambda
     * strips leading and trailing characters at or below a space, so a value of only spaces counts
     * as empty. Errors set here are not cleared by this method.
     */
    private fun validateBookingForm(): Boolean {
        if (requireView().findViewById<TextInputEditText>(R.id.et_username).text.toString().trim { it <= ' ' } == "") {
            requireView().findViewById<TextInputLayout>(R.id.username_layout).error =
                getString(R.string.name_required)
            return false
        }

        else if (requireView().findViewById<TextInputEditText>(R.id.et_email).text.toString().trim { it <= ' ' } == "") {
            requireView().findViewById<TextInputLayout>(R.id.email_layout).error =
                getString(R.string.email_required)
            return false
        }

        else if (requireView().findViewById<TextInputEditText>(R.id.et_mobile).text.toString().trim { it <= ' ' } == "") {
            requireView().findViewById<TextInputLayout>(R.id.mobile_layout).error =
                getString(R.string.mobile_required)
            return false
        }

        else if (requireView().findViewById<TextInputEditText>(R.id.et_bookdate).text.toString().trim { it <= ' ' } == "") {
            requireView().findViewById<TextInputLayout>(R.id.bookdate_layout).error =
                getString(R.string.booking_date_required)
            return false
        }
        else if (requireView().findViewById<TextInputEditText>(R.id.et_booktime).text.toString().trim { it <= ' ' } == "") {
            requireView().findViewById<TextInputLayout>(R.id.booktime_layout).error =
                getString(R.string.booking_time_required)
            return false
        }
        else if (requireView().findViewById<TextInputEditText>(R.id.et_numberPeople).text.toString().trim { it <= ' ' } == "") {
            requireView().findViewById<TextInputLayout>(R.id.numberPeople_layout).error =
                getString(R.string.number_of_required)
            return false
        }
        else if(requireView().findViewById<TextInputEditText>(R.id.et_numberPeople).text.toString().toInt() == 0) {
            requireView().findViewById<TextInputLayout>(R.id.numberPeople_layout).error =
                getString(R.string.number_of_required)
            return false
        }
        else {
            return true
        }
    }


    /**
     * The view model is scoped to this fragment and created through a factory that wraps an
     * ApiHelper built on the Retrofit service for this context.
     */
    private fun setupViewModel() {
        viewModel = ViewModelProviders.of(
            this,
            ViewModelFactory(ApiHelper(RetrofitBuilder.getApiService(requireContext())))
        ).get(TableBookingViewModel::class.java)
    }

    /**
     * Shows the progress overlay at once, builds the request from the current field values and the
     * selected date and time, and observes the view model's result.
     */
    private fun setupObservers() {
        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility =
            View.VISIBLE
        activity?.findViewById<View>(R.id.view_bg)?.visibility = View.VISIBLE


        // Arguments are positional: email, mobile, name, note, outlet id, date, time, restaurant
        // id and number of people. The outlet id is read as an Int from the "outId" argument and
        // turned into a string.
        var request = TableBookingRequest(
            requireView().findViewById<TextInputEditText>(R.id.et_email).text.toString(),
            requireView().findViewById<TextInputEditText>(R.id.et_mobile).text.toString(),
            requireView().findViewById<TextInputEditText>(R.id.et_username).text.toString(),
            requireView().findViewById<TextInputEditText>(R.id.et_noteLayout).text.toString(),
             arguments?.getInt("outId").toString()  ,
            selectedDate,
            selectedTime,
            DefaultId.resturantId,
            requireView().findViewById<TextInputEditText>(R.id.et_numberPeople).text.toString(),
        )
        // The observer is bound to viewLifecycleOwner, so updates stop once this fragment's view
        // is destroyed. Each status below sets the overlay's visibility.
        viewModel.booktable(request).observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            it?.let { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility =
                            View.GONE
                        activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE

                        // The success dialog appears only when the response data reports
                        // isSuccess. If it does not, the overlay is hidden and nothing else
                        // happens.
                        if (resource.data?.isSuccess!!)  {
                            var builder = androidx.appcompat.app.AlertDialog.Builder(requireContext())
                            builder.setTitle("Success")
                                .setMessage("Request submitted successfully, you will get an email confirmation once it is accepted by restaurant")
                                .setPositiveButton(
                                    android.R.string.ok
                                ) { dialog, which ->
                                    navController.popBackStack()
                                }
                            builder.create().show()
                        }
                    }
                    // On error the overlay is hidden and the form stays as filled, so the user can
                    // submit again.
                    Status.ERROR -> {
                        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility =
                            View.GONE
                        activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                    }
                    // While loading, the overlay stays visible, matching what setupObservers
                    // showed before observing.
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
