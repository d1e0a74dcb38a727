/*
 * Deactivates the signed-in account after confirmation. The button opens a yes/cancel alert, and
 * its yes handler reads the stored user and sends a deactivate request with that email while a
 * progress overlay shows. On success, the stored user, profile, address and batch values are
 * cleared and the activity restarts the app. An API error or an exception hides the overlay and
 * shows the message in a dialog.
 */
package com.lorsara.curetomerv3.deactivate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.api.RetrofitBuilder
import com.lorsara.api.data.model.deactivateaccount.DeactivateAccountRequest
import com.lorsara.api.data.model.login.response.LoginResponse
import com.lorsara.api.utils.PrefKeys
import com.lorsara.api.utils.SharedPrefUtils
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView
import com.lorsara.curetomerv3.helper.BaseFragment
import com.lorsara.curetomerv3.helper.ConfirmationAlert
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AccountDeselectFragment : BaseFragment() {

    private lateinit var navController: NavController

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_account_deselect, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // navController is lateinit and assigned here, so it exists only once the view has been
        // created.
        navController = Navigation.findNavController(view)
        setuptoolbar(getString(R.string.acc_deactivate_account), navController)
        requireView().findViewById<MaterialButton>(R.id.btnDeactivate).setOnClickListener {
            ConfirmationAlert(activity, getString(R.string.acc_deactivate_account), getString(R.string.acc_deactivate_confirm_msg),
                { _, _ -> deactivate() }, 3).show()
        }
    }

    private fun deactivate() {
        // The user is parsed from the stored JSON; if nothing is stored, Gson returns null and an
        // empty email is sent.
        val user = Gson().fromJson(SharedPrefUtils().getStringData(requireContext(), PrefKeys.key_UserDetails), LoginResponse::class.java)
        val apiHelper = ApiHelper(RetrofitBuilder.getApiService(requireContext()))
        showOverlay(View.VISIBLE)
        // Launched on the main dispatcher, so the overlay, dialog and preference calls after the
        // suspending request all run on the UI thread.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val response = apiHelper.getDeactivate(DeactivateAccountRequest(user?.email ?: ""))
                // The overlay is hidden before branching so it is removed on both the error and
                // the success path.
                showOverlay(View.GONE)
                if (response.hasErrors) {
                    // Only the first error message from the response is shown.
                    showDialog("", response.errors[0])
                } else {
                    // Same clean-up as sign-out, then a fresh start without a session.
                    SharedPrefUtils().saveData(requireContext(), PrefKeys.key_UserDetails, null)
                    SharedPrefUtils().saveData(requireContext(), PrefKeys.key_Profile, null)
                    SharedPrefUtils().saveData(requireContext(), PrefKeys.key_Address, null)
                    SharedPrefUtils().saveData(requireContext(), PrefKeys.batchNumber, null)
                    (activity as MainActivity).restartApp()
                }
            } catch (e: Exception) {
                // Any exception from the request, such as a network failure, also hides the
                // overlay and shows the exception's message.
                showOverlay(View.GONE)
                showDialog("", e.message.toString())
            }
        }
    }

    private fun showOverlay(visibility: Int) {
        // The overlay views live in the host activity's layout; the ?. calls do nothing if the
        // fragment has no activity or a view is not found.
        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = visibility
        activity?.findViewById<View>(R.id.view_bg)?.visibility = visibility
    }
}
