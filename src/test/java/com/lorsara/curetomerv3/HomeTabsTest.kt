/*
 * Drives the home screen's bottom tabs and the Go Out flows (table booking and events) against the
 * test server, checking both the rendered screen text and what the server stored. The private
 * helpers build on AppTest: rows reads the laid-out children of a list, clickRow waits for a row
 * holding a text and clicks it, and pickItem picks an entry in the latest alert dialog.
 * relaunchWithFeatures switches restaurant features off in the server seed and restarts the app as
 * a guest. openBookingForm walks from the Go Out tab to one outlet's booking form. Several tests
 * change server.state() mid-test so that the app sees the new data on its next request.
 */
package com.lorsara.curetomerv3

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.LocalDate

/** Home tabs: notifications, offers, go out (table booking and events). */
class HomeTabsTest : AppTest() {

    /**
     * Only children that are currently laid out are returned, in child order rather than adapter
     * position, so a row scrolled off screen is not found here.
     */
    private fun rows(id: Int): List<View> = view<RecyclerView>(id).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }

    private fun clickRow(id: Int, text: String) {
        // The list fills asynchronously, so the test waits for a matching row first; without the
        // wait, first below would throw when no row matches yet.
        waitFor { rows(id).any { screenText(it).contains(text) } }
        // When several rows contain the text, the first child in layout order is clicked, so the
        // text must be specific enough to pick one row.
        rows(id).first { screenText(it).contains(text) }.performClick()
        idle()
    }

    private fun pickItem(index: Int) {
        // Acts on whichever alert dialog was shown last, so the previous click must have opened
        // the picker; the index counts from 0.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index)
        idle()
    }

    private fun relaunchWithFeatures(vararg off: String) {
        // Each named feature is set to false in the seed before the restart, and these edits stay
        // for the rest of the test, so later calls add to earlier ones.
        off.forEach { server.state().seed.getAsJsonObject("restaurantFeatures").addProperty(it, false) }
        activity.finish()
        // The restarted activity has to be taken past the entry screen again before any tab can be
        // checked.
        relaunch()
        continueAsGuest()
    }

    private fun openBookingForm(outlet: String) {
        click(R.id.tab_go_out)
        click(R.id.btnBookTable)
        // Each wait gates the next click on the navigation having finished, because the next click
        // targets a view of the new fragment.
        waitForDestination(R.id.bookTableOutletListFragment)
        clickRow(R.id.recyclerViewOutletList, outlet)
        waitForDestination(R.id.bookTableRequestDetailFragment)
    }

    @Test
    fun tabsShowEachScreenAndFollowTheRestaurantFeatures() {
        continueAsGuest()
        // screenText separates texts with newlines, so one substring check fixes both the tab
        // labels and their order.
        assertTrue(screenText().contains("Order Now\nGo Out\nOffers\nProfile"))
        click(R.id.tab_go_out)
        assertTrue(screenText().contains("Book a table\nJoin an event"))
        click(R.id.tab_offer)
        assertTrue(screenText().contains("Tap an outlet to see its coupons"))
        click(R.id.tab_order_now)
        assertTrue(view<View>(R.id.b_delivery).isShown && view<View>(R.id.b_pickup).isShown)
        click(R.id.tab_profile)
        assertTrue(view<View>(R.id.b_login).isShown)

        // With coupons and events off, the Offers tab is gone and Go Out keeps only the
        // table-booking button.
        relaunchWithFeatures("isCoupon", "isEvent")
        assertTrue(screenText().contains("Order Now\nGo Out\nProfile"))
        click(R.id.tab_go_out)
        assertTrue(view<View>(R.id.btnBookTable).isShown)
        assertFalse(view<View>(R.id.btnJoinEvent).isShown)

        // The earlier two features are still off, so turning table booking off as well leaves Go
        // Out with nothing to offer and its tab disappears.
        relaunchWithFeatures("isTableBooking")
        assertTrue(screenText().contains("Order Now\nProfile"))
    }

    @Test
    fun turningTheDeviceKeepsTheHomeTabsAndTheScreenAboveThem() {
        continueAsGuest()
        click(R.id.tab_go_out)
        controller.recreate()
        // The controller builds a new activity on recreate, and the helpers look views up through
        // activity, so it must be reassigned.
        activity = controller.get()
        idle()
        // After recreation the order buttons show again rather than Go Out, so the test selects Go
        // Out once more before going on.
        assertTrue(screenText().contains("Order Now\nGo Out\nOffers\nProfile"))
        assertTrue(view<View>(R.id.b_delivery).isShown)
        click(R.id.tab_go_out)
        click(R.id.btnBookTable)
        waitForDestination(R.id.bookTableOutletListFragment)
        controller.recreate()
        activity = controller.get()
        idle()
        // Going back from the recreated outlet list must reach the dashboard, which checks that
        // the back stack survived recreation.
        activity.onBackPressed()
        waitForDestination(R.id.homeFragmentDashboard)
        assertTrue(view<View>(R.id.b_delivery).isShown)
    }

    @Test
    fun notificationBellOpensTheListWithDatesAndADetail() {
        loginAs()
        click(R.id.ic_group)
        waitForDestination(R.id.notificationListFragment)
        // The first message comes from the seed rather than a literal, and the expected string
        // then fixes the date format and the order of the list.
        val first = server.state().seed.getAsJsonArray("notifications")[0].asJsonObject["message"].asString
        waitFor { screenText().contains("$first\nMay 01, 2024 09:00 AM\nOur summer menu is here.\nJun 01, 2024 12:30 PM") }
        // The notification list uses the recyclerViewOutletList id, so clickRow reaches it by that
        // id.
        clickRow(R.id.recyclerViewOutletList, "summer")
        waitForDestination(R.id.notificationDetailsFragment)
        assertTrue(screenText().contains("Our summer menu is here."))
        assertTrue(screenText().contains("Jun 01, 2024 12:30 PM"))
    }

    @Test
    fun offersTabShowsTheOutletsAndTheirCoupons() {
        loginAs()
        click(R.id.tab_offer)
        clickRow(R.id.recyclerViewCoupon, "Downtown")
        waitFor { screenText().contains("FREEDRINK") }
        val text = screenText()
        // The expected text fixes the coupon row layout, including the two spaces before the
        // bracketed code.
        assertTrue(text.contains("10% off  [SAVE10]\n10% off orders of \$20 or more\n10% off"))
        assertTrue(text.contains("\$5 off  [FLAT5]"))
        assertFalse(text.contains("OLD20"))
        // Coupons open under their outlet, so FREEDRINK must come before the next outlet,
        // Riverside, in the screen text.
        assertTrue(text.indexOf("FREEDRINK") < text.indexOf("Riverside"))
        // A second click on the same outlet closes its coupons again.
        clickRow(R.id.recyclerViewCoupon, "Downtown")
        assertFalse(screenText().contains("FREEDRINK"))
    }

    @Test
    fun bookATable() {
        loginAs()
        openBookingForm("Harbor")
        // Riverside is expected to be missing from the booking outlet list.
        assertFalse(screenText().contains("Riverside"))
        // For a signed-in user the name field is already filled in.
        assertEquals("Jane Doe", text(R.id.et_username))
        click(R.id.et_bookdate)
        // Index 1 takes the second offered date; the stored date is later only required to be
        // today or later.
        pickItem(1)
        click(R.id.et_booktime)
        pickItem(0)
        type(R.id.et_numberPeople, "4")
        type(R.id.et_noteLayout, "Window seat")
        click(R.id.txtSubmit)
        waitForDialog("Request submitted successfully")
        // bookings holds the requests the server accepted, so these checks read what the app
        // really sent; the id and the people count arrive as strings.
        val booking = server.state().bookings[0].asJsonObject
        assertEquals("3", booking["outletId"].asString)
        assertEquals("jane@example.com", booking["email"].asString)
        assertEquals("4", booking["numberOfPeople"].asString)
        assertEquals("Window seat", booking["note"].asString)
        assertFalse(LocalDate.parse(booking["date"].asString).isBefore(LocalDate.now()))
        // The slot depends on what the picker offered, so it is compared with the field rather
        // than with a fixed time.
        assertEquals(text(R.id.et_booktime), booking["time"].asString)
        ok()
        // Dismissing the success dialog goes back to the outlet list.
        assertEquals(R.id.bookTableOutletListFragment, destination())
    }

    @Test
    fun bookingFormShowsTheFirstBlankFieldsErrorAndARefusalBooksNothing() {
        continueAsGuest()
        openBookingForm("Downtown")
        click(R.id.txtSubmit)
        // Each submit reports only the first blank field in form order, so the test fills the
        // fields one at a time.
        assertEquals("Name is required", error(R.id.username_layout))
        type(R.id.et_username, "Sam")
        click(R.id.txtSubmit)
        assertEquals("Email is required", error(R.id.email_layout))
        type(R.id.et_email, "sam@example.com")
        click(R.id.txtSubmit)
        assertEquals("Mobile number is required", error(R.id.mobile_layout))
        type(R.id.et_mobile, "5550000")
        click(R.id.txtSubmit)
        assertEquals("Booking date is required", error(R.id.bookdate_layout))
        click(R.id.et_bookdate)
        // Cancelling the date picker leaves the date empty, and the time field stays hidden until
        // a date is picked.
        ShadowAlertDialog.getLatestAlertDialog().cancel()
        idle()
        assertFalse(view<View>(R.id.booktime_layout).isShown)
        click(R.id.et_bookdate)
        pickItem(0)
        click(R.id.txtSubmit)
        assertEquals("Booking time is required", error(R.id.booktime_layout))
        click(R.id.et_booktime)
        pickItem(0)
        click(R.id.txtSubmit)
        assertEquals("Number of people is required", error(R.id.numberPeople_layout))
        // The old error is cleared by hand, so the next check proves that "0" sets the error again
        // rather than reading the leftover message.
        view<TextInputLayout>(R.id.numberPeople_layout).error = null
        type(R.id.et_numberPeople, "0")
        click(R.id.txtSubmit)
        assertEquals("Number of people is required", error(R.id.numberPeople_layout))
        // None of the rejected submits reached the server.
        assertEquals(0, server.state().bookings.size())

        // The outlet stops taking bookings after the list was loaded: the server refuses.
        server.state().seed.getAsJsonArray("outlets")[0].asJsonObject.addProperty("isReservation", false)
        // A valid count passes the form's own checks, so the request goes out, and only the
        // server's refusal keeps bookings empty.
        type(R.id.et_numberPeople, "2")
        click(R.id.txtSubmit)
        // The waiting bar hides when the request ends; only then is the dialog text read.
        waitFor { !view<View>(R.id.waiting_bar).isShown }
        assertFalse(latestDialogText().contains("Request submitted"))
        // After the refusal the form stays open.
        assertEquals(R.id.bookTableRequestDetailFragment, destination())
        assertEquals(0, server.state().bookings.size())
    }

    @Test
    fun eventsOfAnOutlet() {
        continueAsGuest()
        click(R.id.tab_go_out)
        click(R.id.btnJoinEvent)
        waitForDestination(R.id.joinEventOutletListFragment)
        waitFor { screenText().contains("Riverside") }
        // Harbor is left out of the event outlet list while Riverside is shown.
        assertFalse(screenText().contains("Harbor"))
        clickRow(R.id.recyclerViewOutletList, "Riverside")
        waitForDestination(R.id.outletEventListFragment)
        // An event row shows the name, then start and end as a range, then the description.
        waitFor { screenText().contains("Latte Art Class\nJun 25, 2099 10:00 AM - Jun 25, 2099 12:00 PM\nLearn to pour a rosetta") }
        assertFalse(screenText().contains("Jazz Night"))

        // Leaving the outlet list before it has loaded, then coming back, still shows it.
        activity.onBackPressed()
        activity.onBackPressed()
        waitForDestination(R.id.homeFragmentDashboard)
        click(R.id.tab_go_out)
        // While the test holds the lock on server.state(), any server reply that needs the same
        // lock has to wait, so the outlet list is left before it loads.
        synchronized(server.state()) {
            click(R.id.btnJoinEvent)
            waitForDestination(R.id.joinEventOutletListFragment)
            // The test navigates by the action because no outlet row exists yet to click.
            navController.navigate(R.id.action_joinEventOutletListFragment_to_outletEventListFragment)
            idle()
        }
        activity.onBackPressed()
        // Once the lock is released and the delayed load finishes, the outlet list must show
        // Riverside.
        waitFor { screenText().contains("Riverside") }
    }
}
