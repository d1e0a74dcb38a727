/*
 * Displays a single coupon. The view is inflated from fragment_coupon_detail. Once it exists, the
 * toolbar is set up with the fragment's NavController, and three text views are filled from the
 * argument bundle under the keys "code", "desp" and "date".
 */
package com.lorsara.curetomerv3.applyCoupon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.Navigation
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.helper.BaseFragment

/** Shows the code, description and validity handed over by the coupon list. */
class CouponDetailFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_coupon_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setuptoolbar("Coupon Detail", Navigation.findNavController(view))
        // With no arguments or a missing key, getString yields null and that text view shows
        // nothing.
        view.findViewById<TextView>(R.id.txtCouponCode).text = arguments?.getString("code")
        view.findViewById<TextView>(R.id.txtCouponDesc).text = arguments?.getString("desp")
        view.findViewById<TextView>(R.id.txtCouponDate).text = arguments?.getString("date")
    }
}
