/*
 * Runs checkout payment in a WebView: it loads the payment URL for the batch number passed in the
 * arguments and watches for URLs containing PaymentFailed or PaymentSuccess. The outcome is
 * detected on two paths, the WebViewClient's shouldOverrideUrlLoading and a JavaScript bridge
 * named "android" through which the page reports URL changes. On success, both paths store the
 * batch number in shared preferences and then navigate to the home dashboard with "from" set to
 * "payment". On failure they show an alert. A progress overlay on the activity is shown before
 * loading and hidden whenever a page finishes.
 */
package com.lorsara.curetomerv3.checkout

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.lorsara.api.utils.PrefKeys
import com.lorsara.api.utils.SharedPrefUtils
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView
import com.lorsara.curetomerv3.helper.BaseFragment

class PaymentScreen : BaseFragment() {
    /**
     * Kept across view recreations, so returning to this fragment reuses the same WebView and its
     * loaded page.
     */
    lateinit var view_: View
    lateinit var navController: NavController
    /**
     * Filled in onViewCreated from the "batchno" argument, then used in the URL, handed to the
     * bridge and saved on success.
     */
    var batchNum = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate once and reuse the same view when coming back to this fragment
        if (!::view_.isInitialized) {
            view_ = inflater.inflate(R.layout.fragment_payment, container, false)
        }
        return view_
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // navController must be set here, before the bridge is built, because the bridge keeps
        // this reference.
        navController = Navigation.findNavController(view)

        // JavaScript must be enabled for the page to call the "android" bridge.
        requireView().findViewById<WebView>(R.id.webview).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.webview).webViewClient = mWebViewClient

        // The fragment requires a "batchno" string argument; if it is absent, the !! throws here.
        batchNum = arguments?.getString("batchno")!!
        // The page reaches this object as the global "android", so it can call
        // android.onUrlChange(url).
        requireView().findViewById<WebView>(R.id.webview).addJavascriptInterface(
            MyJavaScriptInterface(
                navController,
                requireContext(),
                batchNum
            ), "android"
        )

        // The overlay stays visible until mWebViewClient.onPageFinished hides it.
        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.VISIBLE
        activity?.findViewById<View>(R.id.view_bg)?.visibility = View.VISIBLE

        // With paymentUrl P and batch number 42, this loads P?Batchno=42. The host activity must
        // be MainActivity and featuresResponse.paymentUrl must be non-null.
        val finalUrl = "${(activity as MainActivity).featuresResponse?.paymentUrl!!}?Batchno=$batchNum"

        Log.e("urlToLoad", finalUrl)
        requireView().findViewById<WebView>(R.id.webview).loadUrl(
            finalUrl
        )
        setuptoolbar("Payment", navController)
    }

    /**
     * Created with the fragment; its callbacks reach activity and requireContext only when they
     * fire.
     */
    var mWebViewClient: WebViewClient = object : WebViewClient() {

        override fun onPageFinished(view: WebView, url: String) {
            // Fires for every finished page, including each step of a redirect chain, so the
            // overlay is hidden after the first page.
            activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.GONE
            activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            Log.e("request", request?.url.toString())

            // Matches case-insensitively anywhere in the full URL, query included. Failure is
            // checked first, so a URL containing both words counts as failed. Pressing OK pops
            // back off this screen.
            if (request?.url.toString().contains("PaymentFailed", ignoreCase = true)) {
                val alertDialogBuilder = AlertDialog.Builder(requireContext())
                alertDialogBuilder.setTitle("Fail").setMessage("Something Went Wrong")
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        navController.popBackStack()
                    }

                alertDialogBuilder.create().show()

            } else
                if (request?.url.toString().contains("PaymentSuccess", ignoreCase = true)) {

                    // Exceptions here are logged and swallowed, for example the one NavController
                    // throws when the action is not available from the current destination, such
                    // as a second success URL after navigating.
                    try {
                        // The batch number is saved before navigating, so the dashboard can read
                        // it.
                        SharedPrefUtils().saveData(requireContext(), PrefKeys.batchNumber, batchNum)
                        val bundle = bundleOf("from" to "payment")
                        navController.navigate(R.id.action_paymentScreen_to_homeFragmentDashboard, bundle)

                    } catch (e: Exception) {
                        Log.i("error--", "" + e.message)
                    }

                }
            // Returns the default decision, so the WebView still loads success and failure URLs
            // after they are handled.
            return super.shouldOverrideUrlLoading(view, request)

        }
    }

    /**
     * Holds copies of the fragment's navController, context and batch number taken when the bridge
     * was added.
     */
    class MyJavaScriptInterface(
        val navController: NavController,
        val context: Context,
        val batchNum: String,
    ) {

        @JavascriptInterface
        fun onUrlChange(url: String) {
            // The page calls this on the WebView's bridge thread; the dialog and the navigation
            // run on the main thread.
            Handler(Looper.getMainLooper()).post {
                Log.e("onUrlChange", url)
                // Unlike the WebViewClient path, this match is case-sensitive, and OK only
                // dismisses the dialog without leaving the screen.
                if (url.contains("PaymentFailed")) {
                    val alertDialogBuilder = AlertDialog.Builder(context)
                    alertDialogBuilder.setTitle("Fail").setMessage("Something Went Wrong")
                        .setPositiveButton(android.R.string.ok) { _, _ ->
                        }

                    alertDialogBuilder.create().show()

                } else if (url.contains("PaymentSuccess")) {

                    // Same save-then-navigate order as the client path, but with no try/catch
                    // around navigate.
                    SharedPrefUtils().saveData(context, PrefKeys.batchNumber, batchNum)

                    val bundle = bundleOf("from" to "payment")
                    navController.navigate(R.id.action_paymentScreen_to_homeFragmentDashboard, bundle)
                }
            }
        }
    }

}
