/*
 * Shows a web page in a WebView, using the URL and toolbar title passed in the fragment arguments
 * "Url" and "Title". The WebView has JavaScript, DOM storage, built-in zoom, overview mode and
 * wide viewport turned on. The activity's waiting overlay is shown before loading starts, and the
 * custom client hides it when the page finishes.
 */
package com.lorsara.curetomerv3

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView
import com.lorsara.curetomerv3.helper.BaseFragment

class WebView : BaseFragment() {
    lateinit var navController: NavController

    /**
     * The client's only custom behaviour is hiding the overlay when a page finishes loading; URL
     * overriding falls back to the default.
     */
    private val mWebViewClient = object : WebViewClient() {
        override fun onPageFinished(view: android.webkit.WebView, url: String) {
            activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.GONE
            activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
        }

        override fun shouldOverrideUrlLoading(view: android.webkit.WebView?, url: String?): Boolean {
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_payment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = Navigation.findNavController(view)

        requireView().findViewById<android.webkit.WebView>(R.id.webview).settings.javaScriptEnabled = true
        requireView().findViewById<android.webkit.WebView>(R.id.webview).settings.builtInZoomControls = true
        requireView().findViewById<android.webkit.WebView>(R.id.webview).settings.loadWithOverviewMode = true
        requireView().findViewById<android.webkit.WebView>(R.id.webview).settings.useWideViewPort = true
        requireView().findViewById<android.webkit.WebView>(R.id.webview).settings.domStorageEnabled = true
        // The client is set before loadUrl so that its onPageFinished callback runs for this first
        // load.
        requireView().findViewById<android.webkit.WebView>(R.id.webview).webViewClient = mWebViewClient

        // The overlay stays visible until onPageFinished hides it.
        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.VISIBLE
        activity?.findViewById<View>(R.id.view_bg)?.visibility = View.VISIBLE

        // A missing "Url" key gives the empty-string default, but if there are no arguments at
        // all, the !! throws.
        val url: String = arguments?.getString("Url", "")!!
        Log.e("URL TO LOAD", url!!)
        requireView().findViewById<android.webkit.WebView>(R.id.webview).loadUrl(url!!)

        // The title comes from the "Title" argument and is empty if the key is missing.
        setuptoolbar(arguments?.getString("Title", "")!!, navController)

    }

}
