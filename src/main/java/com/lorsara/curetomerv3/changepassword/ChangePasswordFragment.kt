/*
 * Collects the old, new and confirmation passwords, checks them locally and sends a change request
 * through ChangePasswordViewModel. The button runs validate first and calls setupObservers only
 * when it passes. setupObservers builds the request from the current field text and observes its
 * result with the view lifecycle. The result drives the activity's waiting bar and overlay. A
 * successful response without errors ends in a dialog whose callback pops this screen off the back
 * stack.
 */
package com.lorsara.curetomerv3.changepassword

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.Navigation

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.api.RetrofitBuilder
import com.lorsara.api.data.model.changepassword.request.ChangePasswordRequest
import com.lorsara.api.ui.base.ViewModelFactory
import com.lorsara.api.ui.main.viewmodel.ChangePasswordViewModel
import com.lorsara.api.utils.Status
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView
import com.lorsara.curetomerv3.dialog.AlertMessage
import com.lorsara.curetomerv3.helper.BaseFragment

class ChangePasswordFragment : BaseFragment() {

    private lateinit var viewModel: ChangePasswordViewModel
    /**
     * Set in onViewCreated before the click listener is attached, so it is already initialized
     * when the dialog callback uses it.
     */
    private lateinit var navController: NavController
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_change_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = Navigation.findNavController(view)
        setupViewModel()
        // Each valid click starts a fresh request and adds one more observer, tied to the current
        // view's lifecycle.
        requireView().findViewById<AppCompatTextView>(R.id.btnChangePass).setOnClickListener { if (validate()) setupObservers() }
        this.setuptoolbar("Change Password", navController)
    }

    /**
     * Checks the fields in order (old, new, confirm, then confirm against new) and stops at the
     * first failure, putting its message on that field's layout. Blank means empty or whitespace
     * only. Example: old "a", new "b" and confirm "c" pass the three blank checks but fail the
     * last, so "Password  not same" appears under confirm. This method only ever sets errors; it
     * never clears one.
     */
    private fun validate(): Boolean {
        if (requireView().findViewById<TextInputEditText>(R.id.edtOldPassword).text.toString()
                .isBlank()
        ) {
            requireView().findViewById<TextInputLayout>(R.id.odl_password_layout).error =
                "Invalid Old Password!!"
            return false
        } else if (requireView().findViewById<TextInputEditText>(R.id.edtNewPassword).text.toString()
                .isBlank()
        ) {
            requireView().findViewById<TextInputLayout>(R.id.new_password_layout).error =
                "Invalid New Password!!"
            return false
        } else if (requireView().findViewById<TextInputEditText>(R.id.edtConfirmPassword).text.toString()
                .isBlank()
        ) {
            requireView().findViewById<TextInputLayout>(R.id.confi_password_layout).error =
                "Invalid Confirm Password!!"
            return false
        } else if (requireView().findViewById<TextInputEditText>(R.id.edtConfirmPassword).text.toString() != requireView().findViewById<TextInputEditText>(
                R.id.edtNewPassword
            ).text.toString()
        ) {
            requireView().findViewById<TextInputLayout>(R.id.confi_password_layout).error =
                "Password  not same"
            return false
        } else {
            return true
        }
    }

    /**
     * ViewModelProviders.of(this) is scoped to the fragment, so calling this on each view creation
     * returns the existing view model rather than a new one.
     */
    fun setupViewModel() {
        viewModel = ViewModelProviders.of(
            this,
            ViewModelFactory(
                ApiHelper(RetrofitBuilder.getApiService(requireContext()))
            )
        ).get(ChangePasswordViewModel::class.java)

    }

    fun setupObservers() {
        // Fields are passed in the order confirm, old, new, which must match the parameter order
        // of ChangePasswordRequest's constructor.
        val changePasswordRequest = ChangePasswordRequest(
            requireView().findViewById<TextInputEditText>(R.id.edtConfirmPassword).text.toString(),
            requireView().findViewById<TextInputEditText>(R.id.edtOldPassword).text.toString(),
            requireView().findViewById<TextInputEditText>(R.id.edtNewPassword).text.toString()
        )
        // viewLifecycleOwner removes the observer when the view is destroyed, so no callback
        // touches a destroyed view.
        viewModel.changepassword(changePasswordRequest).observe(viewLifecycleOwner, Observer {
            it?.let { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility =
                            View.GONE
                        activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE

                        // A SUCCESS status can still carry server errors. Both data and hasErrors
                        // must be non-null here, and only the first error in the list is shown.
                        if (resource.data?.hasErrors!!) {
                            Toast.makeText(context, resource.data?.errors!![0], Toast.LENGTH_SHORT)
                                .show()
                        } else {
                            Toast.makeText(
                                context,
                                "Password Changed Successfully",
                                Toast.LENGTH_SHORT
                            ).show()
                            // Prepending "" turns the Spanned from Html.fromHtml into a plain
                            // String, so the resource's markup is parsed but its styling is
                            // dropped.
                            AlertMessage(requireContext(),
                                "Change Password",
                                "" + Html.fromHtml(getString(R.string.password_changed_successfully_2)),
                                {
                                    // Returns to the previous screen once the dialog invokes this
                                    // callback.
                                    navController.popBackStack()
                                }).show()
                        }


                    }

                    // On ERROR the overlay is hidden and a failure message shown; the fields keep
                    // their input.
                    Status.ERROR -> {
                        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility =
                            View.GONE
                        activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                        Toast.makeText(context, "Something Went Wrong", Toast.LENGTH_SHORT).show()

                    }

                    // Shows the overlay while the request is in flight; SUCCESS and ERROR both
                    // hide it again.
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
