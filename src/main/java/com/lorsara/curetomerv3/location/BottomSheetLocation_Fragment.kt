/*
 * Bottom sheet for choosing a location. One row is built for each address stored as JSON in shared
 * preferences, plus a pick-location row that hands off to the hosting fragment. Every tap
 * dismisses the sheet before acting.
 */
package com.lorsara.curetomerv3.location

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.lorsara.api.data.model.addresslist.AddressList
import com.lorsara.api.data.model.addresslist.AddressListItem
import com.lorsara.api.utils.PrefKeys
import com.lorsara.api.utils.SharedPrefUtils
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.home.SelectOrderTypeFragment
import com.lorsara.curetomerv3.outletlist.LocationListFragment
import com.lorsara.curetomerv3.viewcart.ViewCartFragment

/**
 * Lists the saved addresses plus a row that opens the host's place picker. Without a callback the
 * chosen address becomes the activity's location.
 */
class BottomSheetLocation_Fragment(val fragment: Fragment, val callback: BottomSheetCallback? = null) :
    BottomSheetDialogFragment() {

    interface BottomSheetCallback {
        fun onSelectAddress(latitiue: Double, longitude: Double, index: Int, addressListItem: AddressListItem)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_bottom_sheet_location, container, false)
        view.findViewById<TextView>(R.id.txtPickLocation).setOnClickListener {
            dismiss()
            // Only these three host fragment types are handled; for any other host the sheet
            // closes and nothing more happens.
            when (fragment) {
                is SelectOrderTypeFragment -> fragment.pickManualLocation()
                is LocationListFragment -> fragment.pickManualLocation()
                is ViewCartFragment -> fragment.pickManualLocation()
            }
        }
        val layAddressList = view.findViewById<LinearLayout>(R.id.layAddressList)
        // With no stored addresses Gson returns null, the forEachIndexed is skipped, and only the
        // pick-location row remains.
        val addressList = Gson().fromJson(
            SharedPrefUtils().getStringData(requireContext(), PrefKeys.key_Address), AddressList::class.java
        )
        addressList?.forEachIndexed { index, item ->
            val row = inflater.inflate(R.layout.adapter_simple_row, layAddressList, false)
            row.findViewById<TextView>(R.id.txtRowTitle).text = item.title
            row.findViewById<TextView>(R.id.txtRowDetail).text = item.address
            // index is the position in the stored list and is passed to the callback along with
            // the item.
            row.setOnClickListener { selectAddress(index, item) }
            layAddressList.addView(row)
        }
        return view
    }

    private fun selectAddress(index: Int, item: AddressListItem) {
        // Latitude and longitude must be present; a null value throws here, before the sheet is
        // dismissed.
        val lat = item.latitude!!.toDouble()
        val lng = item.longitude!!.toDouble()
        dismiss()
        if (callback != null) {
            callback.onSelectAddress(lat, lng, index, item)
        } else {
            (fragment.activity as MainActivity).setlocation(lat, lng, item.id, item.address)
            // Only SelectOrderTypeFragment continues to the outlet list; other hosts just get the
            // new location.
            if (fragment is SelectOrderTypeFragment) fragment.moveToOutletList()
        }
    }
}
