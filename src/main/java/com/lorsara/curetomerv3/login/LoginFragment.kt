/*
 * Runs the login screen: it checks that both fields hold text, then sends the user name and
 * password as a URL-encoded password-grant form through a Retrofit call. On HTTP 200 it stores the
 * response and the user's mobile and email in preferences and clears the batch number. It then
 * asks MainActivity for the address list, and once that LiveData emits it stores the list and
 * either pops back to the cart or opens the dashboard. On HTTP 400 it shows the server's "error"
 * text in a dialog. A second login path sends the same body through LoginViewModel and shows or
 * hides the activity's progress views by resource status.
 */
package com.lorsara.curetomerv3.login

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.api.ApiInterface2
import com.lorsara.api.data.api.RetrofitBuilder
import com.lorsara.api.data.api.RetrofitHelper
import com.lorsara.api.data.model.addresslist.AddressList
import com.lorsara.api.data.model.login.response.LoginResponse
import com.lorsara.api.ui.base.ViewModelFactory
import com.lorsara.api.ui.main.viewmodel.LoginViewModel
import com.lorsara.api.utils.PrefKeys
import com.lorsara.api.utils.SharedPrefUtils
import com.lorsara.api.utils.Status
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView
import java.net.URLEncoder
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginFragment : Fragment() {
    /**
     * Set by setupViewModel during onViewCreated; only loginApiCall reads it, so that call needs
     * the view to have been created first.
     */
    private lateinit var loginViewModel: LoginViewModel
    /**
     * Found from the fragment's view in onViewCreated; every click listener and both login paths
     * navigate through it.
     */
    private lateinit var navController: NavController

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = Navigation.findNavController(view)

        requireView().findViewById<TextView>(R.id.et_forgotpassword).setOnClickListener {
            navController.navigate(R.id.action_loginFragment_to_forgotPasswordFragment)
        }

        requireView().findViewById<MaterialButton>(R.id.et_sign_up).setOnClickListener {
            navController.navigate(R.id.action_loginFragment_to_signupFragment)
        }

        requireView().findViewById<MaterialButton>(R.id.et_continue_without_login).setOnClickListener {
            // The dashboard gets "from" = "splash" as its argument, using the same key this
            // fragment checks for "cart".
            val bundle = bundleOf("from" to "splash")
            navController.navigate(R.id.action_loginFragment_to_homeFragmentDashboard,bundle)
        }

        // Set up login button click listener
        requireView().findViewById<MaterialButton>(R.id.btnLogin).setOnClickListener {
            // Nothing is sent unless validate returns true, which needs both fields to hold
            // non-blank text.
            if (validate()) {
                loginApi()
            }
        }


        setupViewModel()

        // Coming from the cart, the user has to log in
        val bundle = arguments
        // With no arguments the bundle is null, the comparison is false and the skip button stays
        // visible; when opened from the cart the button is hidden, so the user can only log in or
        // leave.
        if (bundle?.getString("from") == "cart") {
            requireView().findViewById<MaterialButton>(R.id.et_continue_without_login).visibility = View.GONE
        }


    }

    private fun setupViewModel() {
        val apiService = RetrofitBuilder.getApiService(requireContext())
        val apiHelper = ApiHelper(apiService)
        // ViewModelProviders.of scoped to this fragment returns the same LoginViewModel across
        // configuration changes, and the factory supplies the ApiHelper built from the
        // context-bound service.
        loginViewModel = ViewModelProviders.of(this, ViewModelFactory(apiHelper))
            .get(LoginViewModel::class.java)
    }

    private fun loginApi(){
        // Each field is URL-encoded as UTF-8 so characters such as & or = cannot split the form,
        // e.g. a password "a&b" is sent as "a%26b". grant_type is always "password".
        val loginBody: RequestBody =
            ("userName=" + URLEncoder.encode(requireView().findViewById<TextInputEditText>(R.id.et_username).text.toString(), "UTF-8") + "&password=" + URLEncoder.encode(requireView().findViewById<TextInputEditText>(R.id.et_password).text.toString(), "UTF-8") + "&grant_type=password").toRequestBody(
                "text/plain".toMediaTypeOrNull()
            )

        // The call is enqueued, so the result arrives later in onResponse or onFailure rather than
        // blocking the click handler.
        RetrofitHelper.getInstance(requireContext()).create(ApiInterface2::class.java).login2(loginBody).enqueue(object :
            Callback<LoginResponse> {
            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                // Only status 400 and 200 are acted on; any other code, such as 401 or 500,
                // matches neither branch and produces no UI.
                if(response.code()==400) {
                    if (!response.isSuccessful) {
                        try {
                            // The error body is read once as a string and must be JSON with an
                            // "error" key. Otherwise a JSONException goes to the catch, which
                            // toasts the exception text.
                            val jObjError =
                                JSONObject(response.errorBody()!!.string())
                            val description = jObjError.getString("error")

                            val dialog: Dialog = Dialog(requireContext())
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                            // The dialog is not cancelable, so only the accountb button closes it.
                            dialog.setCancelable(false)
                            dialog.setContentView(R.layout.custom_alertdialog)
                            val acc: TextView = dialog.findViewById(R.id.accountd)
                            acc.text = description
                            val button: Button = dialog.findViewById(R.id.accountb)
                            button.setOnClickListener { v: View? ->
                                dialog.dismiss()
                            }
                            dialog.show()
                        } catch (e: JSONException) {
                            Toast.makeText(
                                context,
                                e.toString(),
                                Toast.LENGTH_SHORT
                            ).show()
                            e.printStackTrace()
                        }
                    }
                }else if (response.code()==200){
                    // The whole response body is saved as JSON under key_UserDetails.
                    context?.let { SharedPrefUtils().saveData(it,
                        PrefKeys.key_UserDetails,Gson().toJson(response.body())) }

                    // Mobile and email are also stored separately in the "my_preferences" file.
                    // apply writes asynchronously.
                    val sharedPreferences = requireContext().getSharedPreferences("my_preferences", Context.MODE_PRIVATE)
                    val editor = sharedPreferences.edit()
                    editor.putString("user_mobile", response.body()!!.mobile)
                    editor.putString("user_email", response.body()!!.email)
                    editor.apply()
                    Log.i("sharedpref_mobile", response.body()!!.mobile)
                    Log.i("sharedpref_et_email", response.body()!!.email)
                    // Each successful login resets the stored batchNumber to null.
                    SharedPrefUtils().saveData(requireContext(), PrefKeys.batchNumber, null)
                    (activity as MainActivity).getAddressListFromApi().locationLiveData.observe(viewLifecycleOwner) { addressList: AddressList ->
                        SharedPrefUtils().saveData(requireContext(), PrefKeys.key_Address, Gson().toJson(addressList))
                        // This observer is attached before getAddressListFromApi(this) starts the
                        // fetch. It runs on every emission while the view lifecycle is active,
                        // saving the list and then choosing the destination.
                        val bundle = arguments
                        if (bundle?.getString("from") == "cart") {
                            // A login started from the cart returns to the previous destination
                            // instead of pushing the dashboard.
                            navController.popBackStack()
                        } else {
                            navController.navigate(R.id.action_loginFragment_to_homeFragmentDashboard)
                        }
                    }

                    (activity as MainActivity).getAddressListFromApi(this)
                }
            }

            // Network or parse failures are only logged; the user sees nothing.
            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                Log.d("error: ", t.toString())
            }

        })
    }



    private fun loginApiCall(){
        val loginBody: RequestBody =
            ("userName=" + URLEncoder.encode(requireView().findViewById<TextInputEditText>(R.id.et_username).text.toString(), "UTF-8") + "&password=" + URLEncoder.encode(requireView().findViewById<TextInputEditText>(R.id.et_password).text.toString(), "UTF-8") + "&grant_type=password").toRequestBody(
                "text/plain".toMediaTypeOrNull()
            )

        // The LiveData from login is observed with viewLifecycleOwner, so updates stop when the
        // view is destroyed. Each resource's status selects a branch.
        loginViewModel.login(loginBody).observe(viewLifecycleOwner,  { it ->
            it?.let { resource ->
                when (resource.status) {
                    // This branch stores data and navigates like the HTTP 200 branch above, but
                    // does not write mobile and email to "my_preferences".
                    Status.SUCCESS -> {
                        context?.let { SharedPrefUtils().saveData(it,
                            PrefKeys.key_UserDetails,Gson().toJson(resource.data)) }


                        SharedPrefUtils().saveData(requireContext(), PrefKeys.batchNumber, null)
                        (activity as MainActivity).getAddressListFromApi().locationLiveData.observe(viewLifecycleOwner) { addressList: AddressList ->
                            SharedPrefUtils().saveData(requireContext(), PrefKeys.key_Address, Gson().toJson(addressList))
                            val bundle = arguments
                            if (bundle?.getString("from") == "cart") {
                                navController.popBackStack()
                            } else {
                                navController.navigate(R.id.action_loginFragment_to_homeFragmentDashboard)
                            }
                        }

                        (activity as MainActivity).getAddressListFromApi(this)
                    }
                    Status.ERROR -> {

                        // The progress bar and overlay belong to the activity's layout, so they
                        // are looked up through activity and null-checked before being hidden.
                        val waitingBar: GeometricProgressView? = activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)
                        if (waitingBar != null) {
                            waitingBar.visibility = View.GONE
                        }

                        val viewBg =  activity?.findViewById<View>(R.id.view_bg)
                        if (viewBg != null) {
                            viewBg.visibility = View.GONE
                        }

                        // Logs the resource's message, data and hash under one tag.
                        Log.i("error--160",resource.message.toString())
                        Log.i("error--160",resource.data.toString())
                        Log.i("error--160",resource.hashCode().toString())
                        if (resource.equals(400)){
                            Log.i("error--160",resource.data?.error_description.toString())
                        }
                    }
                    // LOADING shows both the waiting bar and the background overlay, and ERROR
                    // hides them again.
                    Status.LOADING ->{
                        val waitingBar: GeometricProgressView? = activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)
                        if (waitingBar != null) {
                            waitingBar.visibility = View.VISIBLE
                        }

                        val viewBg =  activity?.findViewById<View>(R.id.view_bg)
                        if (viewBg != null) {
                            viewBg.visibility = View.VISIBLE
                        }
                    }
                }
            }
        })



    }
    /**
     * Checks the user name first, then the password, and returns at the first blank one, so at
     * most one error is set per call. isBlank treats whitespace-only input such as "   " as empty.
     * An error set on a layout is not cleared here when a later call passes.
     */
    private fun validate(): Boolean {
        // Check if the user name is empty
        if (requireView().findViewById<TextInputEditText>(R.id.et_username).text.toString().isBlank()) {
            requireView().findViewById<TextInputLayout>(R.id.username_layout).error = "User Name is required"
            return false
        }

        // Check if the password is empty
        if (requireView().findViewById<TextInputEditText>(R.id.et_password).text.toString().isBlank()) {
            requireView().findViewById<TextInputLayout>(R.id.password_layout).error = "Password is required"
            return false
        }

        return true
    }

}
