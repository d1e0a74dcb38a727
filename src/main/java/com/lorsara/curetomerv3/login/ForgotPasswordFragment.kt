/*
 * Runs a password-reset screen: it checks the typed email, sends a forgot-password request through
 * a view model backed by a Retrofit service, and reacts to the observed result. Loading, error and
 * success states show or hide a progress overlay that lives in the host activity. On success the
 * screen either reports that a link was sent and navigates back, or opens a details dialog whose
 * callback sends a second request. onViewCreated must set up the nav controller and view model
 * before any click can reach hitapi.
 */
package com.lorsara.curetomerv3.login

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.api.RetrofitBuilder
import com.lorsara.api.data.model.forgotpassword.ForgotpasswordRequest
import com.lorsara.api.ui.base.ViewModelFactory
import com.lorsara.api.ui.main.viewmodel.ForgotPasswordViewModel
import com.lorsara.api.utils.DefaultId
import com.lorsara.api.utils.Status
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView
import com.lorsara.curetomerv3.helper.BaseFragment

class ForgotPasswordFragment : BaseFragment() {


    /**
     * Both lateinit fields are assigned in onViewCreated; reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var forgotPasswordViewModel: ForgotPasswordViewModel
    private lateinit var navController: NavController


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_forgot_password, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = Navigation.findNavController(view)
        setupViewMode()
        setupClicks()
    }


    private fun setupClicks() {

        requireView().findViewById<MaterialButton>(R.id.btnSubmit).setOnClickListener {

            if (validate()) {
                // Fields this step does not use are sent as empty strings; the type is 2 when the
                // reset-password radio is checked and 1 otherwise.
                val forgotPasswordReq = ForgotpasswordRequest(
                    "",
                    requireView().findViewById<TextInputEditText>(R.id.et_email).text.toString(),
                    "",
                    if (requireView().findViewById<RadioButton>(R.id.rdRestPassword).isChecked) 2  else  1,
                    DefaultId.resturantId, "","")

                hitapi(forgotPasswordReq, 1)
            }
        }
    }


    /**
     * step tells which step this call is: 1 for the first request, 3 for the follow-up sent from the
     * details dialog. Only 3 shows the password-changed message.
     */
    private fun hitapi(forgotpasswordRequest: ForgotpasswordRequest, step: Int) {
        // Each call observes a fresh result stream tied to viewLifecycleOwner, so its observer is
        // dropped when the view is destroyed.
        forgotPasswordViewModel.forgotPassword(forgotpasswordRequest).observe(viewLifecycleOwner, Observer { it ->
            when (it.status) {
                Status.SUCCESS -> {

                    // The overlay is hidden before branching, so it closes whether the server
                    // accepted the request or not.
                    activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.GONE
                    activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE


                    val data = it.data
                    // The force unwrap throws if the response body or its success flag is null.
                    if (data?.isSuccess!!) {
                        // Step 3 is checked first, so a follow-up success never re-reads the radio
                        // buttons.
                        if (step == 3) {
                            showDialog("Success", "Password changed successfully!")

                        } else if (requireView().findViewById<RadioButton>(R.id.rdSendLink).isChecked) {
                            showDialog("Success", "An email with verification link has been sent on your email address. Please check your email !!")
                            // After the message is shown, the fragment is popped and the screen is
                            // left.
                            navController.popBackStack()

                        } else {

                            // The callback builds the step-3 request from confirmPassword, the
                            // current email, password, type 3, the restaurant id, the first entry
                            // of this first reply's responses, and the code; passing step 3 makes
                            // its success show the changed-password message.
                            val fragment = ForgotPasswordDetailsDialog { code, password, confirmPassword ->
                                hitapi(ForgotpasswordRequest(confirmPassword, requireView().findViewById<TextInputEditText>(R.id.et_email).text.toString(), password, 3, DefaultId.resturantId, it.data?.responses?.get(0), code), 3)

                            }
                            fragment.show(childFragmentManager, "")

                        }

                    } else {
                        // Only the first error message from the server is shown.
                        it.data?.errors?.get(0)?.let { it1 ->
                            showDialog(
                                "",
                                it1
                            )
                        }
                    }

                }
                Status.ERROR -> {
                    // Any error status shows this same email message, whatever the actual cause.
                    showDialog("", "Invalid Email address, Please try again!")
                    activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.GONE
                    activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                }
                Status.LOADING ->{
                    activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.VISIBLE
                    activity?.findViewById<View>(R.id.view_bg)?.visibility = View.VISIBLE
                }

            }
        })

    }


    private fun validate(): Boolean {
        when {
            // The blank check runs first, so empty input gets "Please Enter Email" instead of the
            // format error.
            requireView().findViewById<TextInputEditText>(R.id.et_email).text.toString().isBlank() -> {

                requireView().findViewById<TextInputLayout>(R.id.email_layout).error = "Please Enter Email"
                return false

            }
            !Patterns.EMAIL_ADDRESS.matcher(requireView().findViewById<TextInputEditText>(R.id.et_email).text.toString()).matches() ->{
                requireView().findViewById<TextInputLayout>(R.id.email_layout).error = "Invalid E-Mail Address!!"
                return false
            }

            else ->{
                return true
            }
        }


    }


    private fun setupViewMode() {
        // ViewModelProviders.of(this) scopes the view model to this fragment, and the factory
        // hands it an ApiHelper wrapped around the Retrofit service.
        val apiService = RetrofitBuilder.getApiService(requireContext())
        val apiHelper = ApiHelper(apiService)
        forgotPasswordViewModel = ViewModelProviders.of(this,
                ViewModelFactory(apiHelper)
        ).get(ForgotPasswordViewModel::class.java)
    }
}
