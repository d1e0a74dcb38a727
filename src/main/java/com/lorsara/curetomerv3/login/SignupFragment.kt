/*
 * Implements a sign-up screen that checks the name, email, mobile and password fields in order,
 * then sends them as a SignupRequest through SignupViewModel and reacts to the LiveData status it
 * returns. onViewCreated sets the navController and viewModel fields, so both exist before any
 * click handler reads them. Loading, success and error states show or hide a progress overlay that
 * lives in the host activity. The terms text is one clickable span that opens a web view with a
 * URL read from shared preferences.
 */
package com.lorsara.curetomerv3.login

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.Navigation

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.api.RetrofitBuilder
import com.lorsara.api.data.model.signup.request.SignupRequest
import com.lorsara.api.ui.base.ViewModelFactory
import com.lorsara.api.ui.main.viewmodel.SignupViewModel
import com.lorsara.api.utils.DefaultId
import com.lorsara.api.utils.PrefKeys
import com.lorsara.api.utils.SharedPrefUtils
import com.lorsara.api.utils.Status
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView
import com.lorsara.curetomerv3.dialog.AlertMessage

class SignupFragment : Fragment() {
    /**
     * Assigned in onViewCreated and read by the close button, the terms link and the success
     * dialog callback.
     */
    private lateinit var navController: NavController
    /**
     * Set by setupViewModel; setupObservers reads it, so setupViewModel must run first.
     */
    private lateinit var viewModel: SignupViewModel
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_signup, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the listeners below, since each of them uses navController.
        navController = Navigation.findNavController(view)
        setupViewModel()
        requireView().findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            navController.popBackStack()
        }
        requireView().findViewById<MaterialButton>(R.id.btnNext).setOnClickListener {
            // Each tap that passes validation builds a new request, calls signup again and adds
            // another observer.
            if(validate()) setupObservers()
        }

        // The span below covers this whole sentence, so a tap anywhere on it opens the terms page.
        val tv_tc_temp = "By Signup you agree to our Terms & Condition"
        val ss: SpannableString = SpannableString(tv_tc_temp)
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // url is null when the fragment has no context; it is still passed on as the "Url"
                // argument.
                val url = context?.let {
                    SharedPrefUtils().getStringData(
                        it,
                        PrefKeys.termUrl
                    )
                }
                navController.navigate(
                    R.id.action_signupFragment_to_webView, bundleOf(
                        "Url" to url,
                        "Title" to "Terms And Condition"
                    )
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // super sets the link colour; this line also underlines the text so it reads as a
                // link.
                ds.isUnderlineText = true
            }
        }
        // Without LinkMovementMethod the TextView does not route taps to the ClickableSpan.
        requireView().findViewById<AppCompatTextView>(R.id.tv_tc).movementMethod =
            LinkMovementMethod.getInstance()
        // Starts at 0 and ends at ss.length; the exclusive flags keep text inserted at either edge
        // outside the span.
        ss.setSpan(clickableSpan, 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<AppCompatTextView>(R.id.tv_tc).setText(ss)
    }


    /**
     * Checks run in field order and stop at the first failure, so only that field's layout gets an
     * error message; earlier messages are cleared first.
     */
    private fun validate(): Boolean {
        // Clears messages left from an earlier tap so only the current failure is shown.
        for (layout in listOf(R.id.full_name_layout, R.id.email_layout, R.id.mobile_layout, R.id.password_layout))
            requireView().findViewById<TextInputLayout>(layout).error = null
        if(requireView().findViewById<TextInputEditText>(R.id.et_full_name_signup).text.toString().isBlank())
        {
            requireView().findViewById<TextInputLayout>(R.id.full_name_layout).error =
                "Full Name required!!"
            return false
        }
        // A blank email gets the same message as a malformed one.
        if(requireView().findViewById<TextInputEditText>(R.id.et_email).text.toString().isBlank())
        {
            requireView().findViewById<TextInputLayout>(R.id.email_layout).error =
                "Invalid E-Mail Address!!"
            return false
        }
        if(!Patterns.EMAIL_ADDRESS.matcher(
                requireView().findViewById<TextInputEditText>(
                    R.id.et_email
                ).text.toString()).matches())
        {
            requireView().findViewById<TextInputLayout>(R.id.email_layout).error =
                "Invalid E-Mail Address!!"
            return false
        }
        // Only blankness is checked here, so any non-blank text is accepted as a mobile number.
        if(requireView().findViewById<TextInputEditText>(R.id.et_contact_number).text.toString().isBlank())
        {
            requireView().findViewById<TextInputLayout>(R.id.mobile_layout).error =
                "Invalid Mobile Number!!"
            return false
        }
        if(requireView().findViewById<TextInputEditText>(R.id.et_password_signup).text.toString().isBlank())
        {
            requireView().findViewById<TextInputLayout>(R.id.password_layout).error =
                "Password length should be between 6 to 20 character"
            return false
        }
        // The range is inclusive: a 5-character password fails, 6 or 20 characters pass and 21
        // fails. Spaces count toward the length.
        if(requireView().findViewById<TextInputEditText>(
                R.id.et_password_signup).text.toString().length
            < 6 || requireView().findViewById<TextInputEditText>(
                R.id.et_password_signup).text.toString().length > 20)
        {
            requireView().findViewById<TextInputLayout>(R.id.password_layout).error =
                "Password length should be between 6 to 20 character"
            return false
        }
        return true
    }

    fun setupViewModel() {
        // A fresh ApiHelper is built each time; the factory hands it to SignupViewModel, which is
        // scoped to this fragment.
        val apiService = RetrofitBuilder.getApiService(requireContext())
        val apiHelper = ApiHelper(apiService)
        viewModel = ViewModelProviders.of(this, ViewModelFactory(apiHelper))[SignupViewModel::class.java]
    }

    fun setupObservers() {
        // The form has a single password field, so its text fills both password and
        // password_confirmation.
        val signupRequest =
            SignupRequest(
                password = requireView().findViewById<TextInputEditText>(
                    R.id.et_password_signup
                ).text.toString(),
                email = requireView().findViewById<TextInputEditText>(
                    R.id.et_email
                ).text.toString(),
                mobile = requireView().findViewById<TextInputEditText>(
                    R.id.et_contact_number
                ).text.toString(),
                name = requireView().findViewById<TextInputEditText>(
                    R.id.et_full_name_signup
                ).text.toString(),
                password_confirmation = requireView().findViewById<TextInputEditText>(
                    R.id.et_password_signup
                ).text.toString(),
                restaurant_id = DefaultId.resturantId
            )
       // Mobile and email are stored before the request is sent, so they are kept even if signup
       // fails. apply() writes them asynchronously.
       val sharedPreferences = requireContext()
            .getSharedPreferences("my_preferences", Context.MODE_PRIVATE)
        sharedPreferences.edit().apply {
            putString("user_mobile",requireView().findViewById<TextInputEditText>(
            R.id.et_contact_number
            ).text.toString())
            putString("user_email",requireView().findViewById<TextInputEditText>(
            R.id.et_email
            ).text.toString())
            apply()
        }
        // The observer is tied to the view lifecycle and stops receiving updates once the view is
        // destroyed.
        viewModel.signup(signupRequest).observe(viewLifecycleOwner) {
            // Null emissions are ignored.
            it ?: return@observe
            when (it.status) {
                Status.SUCCESS -> {
                    // The overlay views belong to the host activity; the safe calls skip them if
                    // the activity or view is missing.
                    activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)
                        ?.visibility = View.GONE
                    activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                    // The !! throws if data or hasErrors is null. When errors are reported, only
                    // the first one is shown.
                    if (it.data?.hasErrors!!) {
                        Toast.makeText(
                            context,
                            it.data!!.errors[0],
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            context,
                            "Signup Successful",
                            Toast.LENGTH_SHORT
                        ).show()
                        // Html.fromHtml's result is joined to a String with +, so only its plain
                        // text reaches the dialog. The callback pops back to the previous screen.
                        AlertMessage(requireContext(),getString(R.string.registration),
                            getString(R.string.registration_successfully)+Html.fromHtml(
                            resources.getString(R.string.registration_successfully_2)+
                                    getString(R.string.registration_successfully_3))
                        ) { navController.popBackStack() }.show()
                    }
                    it.data?.errors?.size!!
                }
                // The server's error detail is not shown; the user sees only a generic message.
                Status.ERROR -> {
                    activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)
                        ?.visibility = View.GONE
                    activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                    Toast.makeText(context, "Something Went Wrong", Toast.LENGTH_SHORT).show()
                }
                // The overlay stays visible until a SUCCESS or ERROR emission hides it.
                Status.LOADING -> {
                    activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)
                        ?.visibility = View.VISIBLE
                    activity?.findViewById<View>(R.id.view_bg)?.visibility = View.VISIBLE
                }
            }
        }
    }


}
