/*
 * Robolectric tests of the address flows: adding, editing and deleting saved addresses from the
 * profile tab, and choosing a delivery location as a signed-in user or a guest. FedGeocoder
 * replaces the platform Geocoder so any point resolves to postal code 10002, the zip code the add
 * test expects to be saved. The tests drive the app through AppTest's helpers and check both the
 * server's stored account and the screen. Network calls finish on IO threads, so each check goes
 * through waitFor instead of asserting at once.
 */
package com.lorsara.curetomerv3

import android.location.Address
import android.location.Geocoder
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import java.util.Locale

/** The device's geocoder: every point lies in postal code 10002. */
@Implements(Geocoder::class)
class FedGeocoder {
    /**
     * Returns a single Address carrying the requested coordinates and postal code 10002, whatever
     * maxResults is.
     */
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        listOf(Address(Locale.US).also { it.latitude = latitude; it.longitude = longitude; it.postalCode = "10002" })
}

/**
 * Registering the shadow here sends every Geocoder call the app makes during these tests to
 * FedGeocoder.
 */
@Config(shadows = [FedGeocoder::class])
class AddressTest : AppTest() {

    /**
     * Reads the seeded account's addresses from the server state on every call, so waitFor can
     * poll it until a save or delete lands.
     */
    private fun saved() = server.state().account("jane@example.com").getAsJsonArray("addresses").map { it as JsonObject }

    /**
     * Indexes the list's attached child views, so index 0 is the first row currently laid out.
     */
    private fun row(index: Int, id: Int): View =
        view<RecyclerView>(R.id.recyclerView).getChildAt(index).findViewById(id)

    /** Taps the address field, types into the Places picker it opens and uses the address. */
    private fun pickAddress(text: String) {
        // Focusing the address field is what opens the place picker that pickPlace then fills in
        // and returns.
        view<View>(R.id.address_ed).requestFocus()
        pickPlace(text)
    }

    /**
     * Sends a DOWN and then an UP event at (1,1) with one timestamp, so a view that reacts to
     * touch events sees a complete press, then runs the main looper.
     */
    private fun tap(v: View) {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1f, 1f, 0))
        idle()
    }

    private fun backToProfile() {
        activity.onBackPressed()
        // Screen checks run only after the home dashboard, which holds the profile tab, is current
        // again.
        waitForDestination(R.id.homeFragmentDashboard)
    }

    @Test
    fun addsAnAddressFromTheProfileTab() {
        openProfile()
        click(R.id.layAddNewAddressSelcted)
        waitForDestination(R.id.updateAddressFragment)
        // Item 1 of the label spinner is saved as the title "Office", as checked below.
        view<Spinner>(R.id.coursesspinner).setSelection(1)
        idle()
        // Submit does nothing until a place is picked.
        tap(view(R.id.btnSubmit))
        // Still only the seeded address, because no place has been picked yet.
        assertEquals(1, saved().size)
        pickAddress("5 Elm Street, Springfield@40.72,-74.01")
        assertEquals("5 Elm Street, Springfield", text(R.id.address_ed))
        tap(view(R.id.btnSubmit))
        waitFor { saved().size == 2 }
        val added = saved()[1]
        assertEquals("Office", added["title"].asString)
        assertEquals("5 Elm Street, Springfield", added["address"].asString)
        assertEquals("10002", added["zipCode"].asString)
        assertEquals(40.72, added["latitude"].asDouble, 1e-9)
        // The activity's address list must hold both entries before going back, or the profile
        // would not show the new row.
        waitFor { activity.getAddressListFromApi().locationLiveData.value?.size == 2 }
        backToProfile()
        waitFor { screenText().contains("Office\n5 Elm Street, Springfield") }
    }

    @Test
    fun editsASavedAddressKeepingItsLabel() {
        openProfile()
        row(0, R.id.b_edit_address).performClick()
        waitForDestination(R.id.updateAddressFragment)
        assertEquals("20 Main Street, Springfield", text(R.id.address_ed))
        // Item 2 of the spinner is the label "Others".
        view<Spinner>(R.id.coursesspinner).setSelection(2)
        idle()
        pickAddress("7 Oak Road, Springfield@40.71,-74.0")
        tap(view(R.id.btnSubmit))
        waitFor { saved()[0]["address"].asString == "7 Oak Road, Springfield" }
        // Editing replaces the entry in place, so the count stays at 1.
        assertEquals(1, saved().size)
        assertEquals("Others", saved()[0]["title"].asString)
        waitFor { activity.getAddressListFromApi().locationLiveData.value?.get(0)?.title == "Others" }
        backToProfile()
        waitFor { screenText().contains("Others\n7 Oak Road, Springfield") }
        // Opening it again shows its saved label, and saving keeps it.
        row(0, R.id.b_edit_address).performClick()
        waitForDestination(R.id.updateAddressFragment)
        assertEquals("Others", view<Spinner>(R.id.coursesspinner).selectedItem)
        assertEquals("Others", text(R.id.et_address))
        pickAddress("9 Pine Road, Springfield@40.7,-74.0")
        tap(view(R.id.btnSubmit))
        waitFor { saved()[0]["address"].asString == "9 Pine Road, Springfield" }
        assertEquals("Others", saved()[0]["title"].asString)
    }

    @Test
    fun deletingAnAddressTheServerNoLongerHasShowsItsErrorThenDeletesASavedAddress() {
        openProfile()
        // The test edits the server's stored array directly: without the entry the delete is
        // refused with "Address not found." while the row stays on screen. Putting it back lets
        // the second delete succeed.
        val addresses = server.state().account("jane@example.com").getAsJsonArray("addresses")
        val home = addresses.remove(0)
        row(0, R.id.b_delete_address).performClick()
        waitForToast("Address not found.")
        assertTrue(screenText().contains("20 Main Street, Springfield"))
        addresses.add(home)
        row(0, R.id.b_delete_address).performClick()
        waitFor { saved().isEmpty() }
        waitFor { !screenText().contains("20 Main Street") }
    }

    @Test
    fun signedInUserDeliversToASavedAddress() {
        loginAs()
        click(R.id.b_delivery)
        val sheet = latestDialogText()
        assertTrue(sheet, sheet.contains("Pick a new location") && sheet.contains("Home\n20 Main Street, Springfield"))
        tap("20 Main Street, Springfield", dialogView())
        waitForDestination(R.id.outletListFragment)
        // The location keeps latitude as text, and id 1 is the seeded Home address.
        assertEquals("40.715", activity.viewModel_.locationLiveData.value!!.latitude)
        assertEquals(1, activity.viewModel_.locationLiveData.value!!.id)
        waitFor { screenText().contains("20 Main Street, Springfield Change Location") && screenText().contains("Miles") }
        // With a location known, Delivery goes straight to the outlet list.
        activity.onBackPressed()
        waitForDestination(R.id.homeFragmentDashboard)
        // The dialog count is taken before the second tap; an unchanged count afterwards shows
        // that no sheet opened.
        val dialogs = ShadowDialog.getShownDialogs().size
        click(R.id.b_delivery)
        waitForDestination(R.id.outletListFragment)
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun signedInUserPicksANewPlaceFromTheSheet() {
        loginAs()
        click(R.id.b_delivery)
        tap("Pick a new location", dialogView())
        pickPlace("7 Oak Road, Springfield@40.71,-74.0")
        waitForDestination(R.id.outletListFragment)
        assertEquals("7 Oak Road, Springfield", activity.deliveryAddress)
        waitFor { screenText().contains("7 Oak Road, Springfield Change Location") }
    }

    @Test
    fun guestGoesStraightToThePickerAndCancellingKeepsHome() {
        continueAsGuest()
        click(R.id.b_delivery)
        // A guest gets no bottom sheet; the place picker is started at once.
        assertFalse(ShadowDialog.getLatestDialog() is BottomSheetDialog)
        val request = shadowOf(activity).nextStartedActivityForResult
        // Cancelling the picker leaves the app on home with no location set.
        shadowOf(activity).receiveResult(request.intent, android.app.Activity.RESULT_CANCELED, null)
        idle()
        assertEquals(R.id.homeFragmentDashboard, destination())
        assertNull(activity.viewModel_.locationLiveData.value)
        click(R.id.b_delivery)
        pickPlace("3 Harbor Way, Springfield@40.69,-74.04")
        waitForDestination(R.id.outletListFragment)
        waitFor { screenText().contains("3 Harbor Way, Springfield Change Location") }
    }
}
