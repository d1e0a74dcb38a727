/*
 * Covers ordering from the home cards through the outlet list, scheduling, menu, add-ons and cart
 * up to the checkout screen, checking both the screen text and the request bodies the server
 * recorded. lastCall parses the JSON body of the latest recorded call whose "METHOD path" begins
 * with a prefix. row scrolls a list one position at a time until a row matches, and cartRow picks
 * cart rows by adapter view type. deliverTo, openMenu, addItem and openCart each wait for their
 * target fragment before returning, so tests chain them in the order of the flow. Most tests edit
 * the server seed before the app asks for the data.
 */
package com.lorsara.curetomerv3

import android.Manifest
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lorsara.api.data.model.cart.request.GuestUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Ordering: delivery or pickup, outlet list, schedule, menu, add-ons and the cart. */
class OrderingTest : AppTest() {

    /**
     * Returns the seed's own outlet object for an id, so edits made before the app loads outlets
     * are seen by it; throws if no outlet has that id.
     */
    private fun outlet(id: Int) = server.state().seed.getAsJsonArray("outlets").map { it.asJsonObject }.first { it["id"].asInt == id }

    /** The body of the last call the server got whose "METHOD path" starts so. */
    private fun lastCall(prefix: String): JsonObject =
        server.state().calls.last { it.startsWith(prefix) }.let { JsonParser().parse(it.substring(it.indexOf('{'))).asJsonObject }

    /** The list's first row (scrolled into view) that matches by view type and view. */
    private fun row(listId: Int, match: (Int, View) -> Boolean): View {
        val list = view<RecyclerView>(listId)
        // Goes by adapter position rather than by child, so rows that start off screen are found
        // too.
        for (i in 0 until list.adapter!!.itemCount) {
            // Only bound rows have view holders, so each position is scrolled into view first; a
            // position that still has no holder is skipped.
            list.scrollToPosition(i)
            idle()
            val row = list.findViewHolderForAdapterPosition(i)?.itemView ?: continue
            if (match(list.adapter!!.getItemViewType(i), row)) return row
        }
        // The failure message carries the screen text, so the assertion error shows what was
        // actually listed.
        throw AssertionError("no such row in: " + screenText())
    }

    /**
     * Matches a whole line of the row's text, so a line that only contains the wanted text does
     * not count.
     */
    private fun row(listId: Int, text: String) = row(listId) { _, v -> screenText(v).lines().contains(text) }

    /**
     * Cart sections differ by view type; the tests below use 1 for the outlet and schedule, 3 for
     * reward credit, 6 for pickup options and subtotal, and 7 for the delivery address.
     */
    private fun cartRow(type: Int) = row(R.id.recyclerViewCheckout) { t, _ -> t == type }

    private fun waitForOutlets() {
        waitForDestination(R.id.outletListFragment)
        // The fragment can show before the outlet request returns, so the test also waits for at
        // least one row.
        waitFor { (view<RecyclerView>(R.id.recyclerViewOutletList).adapter?.itemCount ?: 0) > 0 }
    }

    private fun deliverTo(address: String) {
        click(R.id.b_delivery)
        // pickPlace takes an address and its coordinates joined by '@'.
        pickPlace(address)
        waitForOutlets()
    }

    private fun openMenu(outlet: String, button: String = "Order Now") {
        // The button text picks the mode, for example Order Now for an open outlet or View Menu
        // for a closed one.
        tap(button, row(R.id.recyclerViewOutletList, outlet))
        waitForDestination(R.id.menuFragment)
        // The menu adapter is set only once the menu has loaded.
        waitFor { view<RecyclerView>(R.id.recyclerViewMenu).adapter != null }
    }

    /** Opens the menu item and adds it with its preselected add-ons. */
    private fun addItem(name: String) {
        tap(name)
        waitForDestination(R.id.addOnsFragment)
        // No add-on is touched, so only the preselected ones go into the cart.
        click(R.id.txtAddToCart)
        waitForDestination(R.id.menuFragment)
    }

    private fun openCart() {
        click(R.id.layCartView)
        waitForDestination(R.id.viewCartFragment)
        waitFor { view<RecyclerView>(R.id.recyclerViewCheckout).adapter != null }
    }

    private fun markers(): Set<String> {
        var map: GoogleMap? = null
        // The map must be handed over at once under the test; if the callback were deferred, map
        // would stay null and the !! below would throw.
        view<MapView>(R.id.mapview).getMapAsync { map = it }
        // Markers are compared by title as a set, so their order and any repeats do not matter.
        return map!!.markers.map { it.title }.toSet()
    }

    @Test
    fun pickupAndDeliveryListTheOutletsOfTheirMode() {
        continueAsGuest()
        assertTrue(view<View>(R.id.cardDelivery).isShown && view<View>(R.id.cardPickup).isShown)
        // Two ViewPager pages back the home cards, with a dots indicator below them.
        assertEquals(2, view<ViewPager>(R.id.viewpager).adapter!!.count)
        assertTrue(view<View>(R.id.dots_indicator).isShown)

        click(R.id.b_pickup)
        waitForOutlets()
        // Pickup lists all three outlets.
        assertEquals(3, view<RecyclerView>(R.id.recyclerViewOutletList).adapter!!.itemCount)
        val open = screenText(row(R.id.recyclerViewOutletList, "Downtown"))
        // The row text is passed as the assertion message, so a failure shows what the row said;
        // an open outlet offers both ordering now and scheduling.
        assertTrue(open, open.contains("Pickup Time: 15 Min") && open.contains("Order Now\nSchedule Order"))
        val scheduled = screenText(row(R.id.recyclerViewOutletList, "Riverside"))
        // An outlet taking scheduled orders only offers Schedule Order and no View Menu.
        assertTrue(scheduled, scheduled.contains("Now taking scheduled orders only\nSchedule Order") && !scheduled.contains("View Menu"))
        val closed = screenText(row(R.id.recyclerViewOutletList, "Harbor"))
        // A closed outlet can only be browsed.
        assertTrue(closed, closed.contains("Closed\nView Menu") && !closed.contains("Schedule Order"))
        assertEquals(setOf("Downtown", "Riverside", "Harbor"), markers())

        activity.onBackPressed()
        waitForDestination(R.id.homeFragmentDashboard)
        deliverTo("20 Main Street, Springfield@40.7150,-74.0010")
        assertEquals("20 Main Street, Springfield Change Location", text(R.id.t_loca))
        // For delivery from this point only two outlets are listed, and Riverside is left out.
        assertEquals(2, view<RecyclerView>(R.id.recyclerViewOutletList).adapter!!.itemCount)
        val downtown = screenText(row(R.id.recyclerViewOutletList, "Downtown"))
        // A delivery row shows the distance with two decimals, followed by the delivery service
        // buttons.
        assertTrue(downtown, downtown.contains("0.30Miles\nQuickEats\nDoorRun"))
        assertTrue(screenText(row(R.id.recyclerViewOutletList, "Harbor")).contains("Closed\nView Menu"))
        assertEquals(setOf("Downtown", "Harbor"), markers())
        val request = lastCall("POST api/outlet")
        // The delta of 0.0 asks for an exact match, so "40.7150" must be sent as 40.715;
        // isLocation marks the search as based on a location.
        assertEquals(40.715, request["latitude"].asDouble, 0.0)
        assertTrue(request["isLocation"].asBoolean)
    }

    @Test
    fun orderNowChecksTheDistanceFirst() {
        // Third-party delivery is turned off for outlet 1, so Order Now uses the outlet's own
        // distance check.
        outlet(1).addProperty("isThirdPartyDelivery", false)
        continueAsGuest()
        deliverTo("9 Far Road@40.8000,-74.0000")
        tap("Order Now", row(R.id.recyclerViewOutletList, "Downtown"))
        // The refusal dialog keeps the user on the outlet list.
        waitForDialog("Sorry, Downtown delivers within 5 miles only. Your address is 6.03 miles away.")
        assertEquals(R.id.outletListFragment, destination())
        ok()

        // Calling the clickable span's onClick on the location label has the same effect as
        // tapping its change-location link.
        val tLoca = view<TextView>(R.id.t_loca)
        (tLoca.text as Spanned).getSpans(0, tLoca.text.length, ClickableSpan::class.java)[0].onClick(tLoca)
        pickPlace("5 Oak Avenue@40.7200,-74.0000")
        // Waits for the new address and for view_bg to hide before it opens the menu.
        waitFor { text(R.id.t_loca).startsWith("5 Oak Avenue") && !view<View>(R.id.view_bg).isShown }
        openMenu("Downtown")
        // Order Now sent the distance check with type 1, the new latitude 40.72 and isScheduled
        // false.
        val check = lastCall("POST api/address/distance")
        assertEquals(1, check["type"].asInt)
        assertEquals(40.72, check["addressLatitude"].asDouble, 0.0)
        assertFalse(check["isScheduled"].asBoolean)
        assertTrue(screenText().contains("+ Mains\n"))
    }

    @Test
    fun scheduledOrderTakesADayAndASlot() {
        continueAsGuest()
        click(R.id.b_pickup)
        waitForOutlets()
        tap("Schedule Order", row(R.id.recyclerViewOutletList, "Riverside"))
        waitForDestination(R.id.selectDateFragment)
        // Schedule Order sends the same distance check, but flagged as scheduled.
        assertTrue(lastCall("POST api/address/distance")["isScheduled"].asBoolean)
        // The day and slot are taken from the outlet the activity holds, so the test follows
        // whatever working days the seed gives.
        val day = activity.outletListDataItem!!.workingDays[0]
        tap(day.day!!)
        tap(day.pickupTimeSlots!![0])
        waitForDestination(R.id.menuFragment)
        waitFor { view<RecyclerView>(R.id.recyclerViewMenu).adapter != null }
        val menu = lastCall("POST api/menu")
        assertEquals(2, menu["outletId"].asInt)
        assertTrue(menu["isScheduled"].asBoolean)
        // The menu request carries the chosen day's date and its first slot.
        assertEquals(day.date, menu["date"].asString)
        assertEquals(day.pickupTimeSlots!![0], menu["time"].asString)

        // A menu without a third level lists its subcategories as the top rows.
        assertTrue(screenText().contains("+ Coffee\n+ Bakery\n"))
        tap("+ Coffee")
        addItem("Latte")
        // The cart line still stores both levels of the item, category 30 and subcategory 301,
        // although the menu showed the subcategory as a top row.
        val line = activity.cartSaveTempList[0].addOnDataClass
        assertEquals(30, line.categoryId)
        assertEquals(301, line.subCategoryId)
        openCart()
        // The cart header shows the schedule as the date followed by the slot.
        assertTrue(screenText(cartRow(1)).contains("Pickup on ${day.date} ${day.pickupTimeSlots!![0]}"))
    }

    @Test
    fun closedOutletMenuIsForBrowsingOnly() {
        // A restaurant that only offers pickup shows only the pickup card.
        server.state().seed.getAsJsonObject("restaurantFeatures").addProperty("deliveryOption", 2)
        // The app reads the changed features only after a relaunch.
        relaunch()
        continueAsGuest()
        assertFalse(view<View>(R.id.cardDelivery).isShown)
        click(R.id.b_pickup)
        waitForOutlets()
        openMenu("Harbor", "View Menu")
        // View Menu asks for the menu with isOffline true, and a closed notice appears.
        assertTrue(lastCall("POST api/menu")["isOffline"].asBoolean)
        assertTrue(screenText().contains("This outlet is closed now. You can browse the menu."))
        tap("+ Plates")
        assertTrue(screenText().contains("Fish and Chips\nCod, fries\n$15.00"))
        tap("Fish and Chips")
        waitForDestination(R.id.addOnsFragment)
        // The bottom bar is hidden, and a notice says that nothing can be added.
        assertFalse(view<View>(R.id.layBottom).isShown)
        assertTrue(screenText().contains("This outlet is closed now. Items cannot be added to the cart."))

        activity.onBackPressed()
        // Two backs lead from add-ons through the menu back to the outlet list.
        activity.onBackPressed()
        waitForOutlets()
        openMenu("Downtown")
        // Ordering from an open outlet sends isOffline false and shows no closed notice.
        assertFalse(lastCall("POST api/menu")["isOffline"].asBoolean)
        assertFalse(view<View>(R.id.txtTextClose).isShown)
    }

    @Test
    fun thirdPartyAndCallButtonsOpenTheirIntents() {
        continueAsGuest()
        deliverTo("20 Main Street, Springfield@40.7150,-74.0010")
        // Removes the intents that were started earlier, so the checks below see only the intents
        // these taps start.
        while (shadowOf(activity).nextStartedActivity != null) Unit
        tap("DoorRun", row(R.id.recyclerViewOutletList, "Downtown"))
        // The third-party button asks for confirmation first, and only OK starts the browser
        // intent.
        assertTrue(latestDialogText().contains("You will be routed to third party delivery service"))
        ok()
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://doorrun.example/demo-bistro", browser.dataString)

        // Without the call permission the button does nothing.
        row(R.id.recyclerViewOutletList, "Downtown").findViewById<View>(R.id.btnCall)!!.performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        // Once CALL_PHONE is granted, the same button starts an ACTION_CALL intent with a tel:
        // URI.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CALL_PHONE)
        row(R.id.recyclerViewOutletList, "Downtown").findViewById<View>(R.id.btnCall)!!.performClick()
        val call = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:5550111", call.dataString)
    }

    @Test
    fun menuShowsCategoriesItemsAndPricesOrSaysItIsEmpty() {
        continueAsGuest()
        click(R.id.b_pickup)
        waitForOutlets()
        openMenu("Downtown")
        // Categories start closed and are marked with +.
        assertTrue(screenText().contains("+ Mains\n+ Drinks\n"))
        tap("+ Mains")
        tap("+ Burgers")
        // An open category turns its mark to -, lists each item's name, description, price and
        // Add, and its closed siblings follow.
        assertTrue(screenText().contains("- Mains\n- Burgers\nClassic Burger\nBeef patty, lettuce, tomato\n$10.00\nAdd\nVeggie Burger\nBean patty, avocado\n$9.00\nAdd\n+ Pasta\n+ Drinks\n"))
        tap("- Mains")
        // Closing Mains hides its subcategories and items again.
        assertTrue(screenText().contains("+ Mains\n+ Drinks\n"))

        // Deleting seed menu "3" makes Harbor's menu come back empty, which ends in an info dialog
        // and no navigation.
        server.state().seed.getAsJsonObject("menus").remove("3")
        activity.onBackPressed()
        waitForOutlets()
        tap("View Menu", row(R.id.recyclerViewOutletList, "Harbor"))
        waitForDialog("Info\nSorry! No Menu Items")
        ok()
        assertEquals(R.id.outletListFragment, destination())
    }

    @Test
    fun addOnsFollowTheGroupRulesAndTheCartCountsThem() {
        // Limits the second add-on group of the first burger to one choice; on screen this group
        // is Extras.
        server.state().seed.getAsJsonObject("menus").getAsJsonArray("1")[0].asJsonObject.getAsJsonArray("subCategory")[0].asJsonObject
            .getAsJsonArray("menuItems")[0].asJsonObject.getAsJsonArray("menuAddons")[1].asJsonObject.addProperty("maxChoice", 1)
        continueAsGuest()
        click(R.id.b_pickup)
        waitForOutlets()
        openMenu("Downtown")
        tap("+ Mains")
        tap("+ Burgers")
        tap("Classic Burger")
        waitForDestination(R.id.addOnsFragment)
        waitFor { view<View>(R.id.layNote).isShown }
        // The starting price is 11.50: the 10.00 burger plus the preselected Cheddar at 1.50.
        assertEquals("$11.50", text(R.id.txtTotalPrice))
        assertTrue(screenText().contains("Cheese (choose up to 1)\nCheddar\n$1.50\nSwiss\n$2.00\nExtras (choose up to 1)\n"))

        // One cheese at most: Swiss replaces the preselected Cheddar.
        tap("Swiss")
        assertFalse((find("Cheddar") as CheckBox).isChecked)
        // 10.00 plus Swiss at 2.00 makes 12.00.
        assertEquals("$12.00", text(R.id.txtTotalPrice))
        // At least one cheese.
        tap("Swiss")
        // Unchecking Swiss leaves no cheese, so the price falls back to 10.00.
        assertEquals("$10.00", text(R.id.txtTotalPrice))
        click(R.id.txtAddToCart)
        // A required group left empty is refused with a toast naming the group, and the cart stays
        // empty.
        assertEquals("Cheese", ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.addOnsFragment, destination())
        assertTrue(activity.cartSaveTempList.isEmpty())

        tap("Swiss")
        tap("Bacon")
        tap("Fried Egg")
        // Bacon takes the only Extras choice, so Fried Egg is refused and the price does not
        // change.
        assertEquals("You can choose up to 1 here", ShadowToast.getTextOfLatestToast())
        // 14.50 is 10.00 plus Swiss at 2.00 plus Bacon, so Bacon costs 2.50.
        assertEquals("$14.50", text(R.id.txtTotalPrice))
        click(R.id.imgQtyMinus)
        // The quantity does not go below 1.
        assertEquals("1", text(R.id.txtQty))
        click(R.id.imgQtyPlus)
        assertEquals("2", text(R.id.txtQty))
        // The total follows the quantity: 2 × 14.50 = 29.00.
        assertEquals("$29.00", text(R.id.txtTotalPrice))
        type(R.id.et_note, "No onions")
        click(R.id.txtAddToCart)

        waitForDestination(R.id.menuFragment)
        assertEquals("$29.00", text(R.id.txtSubTotalPrice))
        // The badge counts units (2), even though the cart holds one line.
        assertEquals("2", text(R.id.badgeCount))
        val line = activity.cartSaveTempList.single()
        // Only the chosen add-ons are flagged as selected, listed in menu order.
        assertEquals(listOf("Swiss", "Bacon"), line.addOnDataClassList.filter { it.isSelected }.map { it.name })
        assertEquals("No onions", line.addOnDataClass.note)
    }

    @Test
    fun signedInCartShowsCreditNoteAndPickupQuestionsThenChecksOut() {
        // Adds a second question to the first pickup option of outlet 1, so checkout needs two
        // answers.
        server.state().seed.getAsJsonObject("outletRules").getAsJsonObject("1").getAsJsonArray("pickupInfo")[0].asJsonObject
            .getAsJsonArray("questions").add(JsonObject().apply { addProperty("id", 2); addProperty("question", "Parking bay?") })
        loginAs()
        click(R.id.b_pickup)
        waitForOutlets()
        openMenu("Downtown")
        tap("+ Mains")
        tap("+ Burgers")
        addItem("Classic Burger")
        addItem("Veggie Burger")
        openCart()
        assertEquals("Checkout", text(R.id.txtCheckout))
        // 20.50 is the Classic Burger at 11.50 with Cheddar plus the Veggie Burger at 9.00.
        assertEquals("$20.50", text(R.id.txtSubTotalPrice))
        assertTrue(screenText(cartRow(1)).contains("Downtown\n12 Main Street, Springfield"))
        assertTrue(screenText(row(R.id.recyclerViewCheckout, "Classic Burger")).contains("Classic Burger\n$11.50\nCheddar (+$1.50)\nQty: 1"))
        // The reward credit row fills in later than the cart, hence the wait.
        waitFor { screenText(cartRow(3)).contains("Reward credit: $5.00\nTap to use it on this order") }
        tap("Reward credit: $5.00", cartRow(3))
        // Tapping the row puts the 5.00 credit into the shared cart holder.
        assertEquals(5.0, activity.cartSaveTempHoldersGlobal.rewardPoint, 0.0)
        cartRow(5).findViewById<EditText>(R.id.edtOrderNote)!!.setText("Ring twice")
        tap("Curbside pickup", cartRow(6))
        // Answers are EditText children of recyclervQuestion, read by index, so index 0 is the
        // first question.
        val answer = { n: Int -> view<RecyclerView>(R.id.recyclervQuestion).getChildAt(n) as EditText }
        assertEquals("Car colour and model?", answer(0).hint.toString())

        // One answer of two is not enough.
        answer(1).setText("Bay 4")
        click(R.id.txtCheckout)
        // Only the blank answer gets an error, and checkout stays on the cart.
        assertEquals("Please answer this question", answer(0).error.toString())
        assertNull(answer(1).error)
        assertEquals(R.id.viewCartFragment, destination())

        tap("Remove", row(R.id.recyclerViewCheckout, "Veggie Burger"))
        assertEquals("$11.50", text(R.id.txtSubTotalPrice))
        assertEquals(1, activity.cartSaveTempList.size)
        // Removing the Veggie Burger brings both the bar and the pickup row's subtotal down to
        // 11.50.
        assertTrue(screenText(cartRow(6)).contains("Subtotal\n$11.50"))

        answer(0).setText("Red sedan")
        click(R.id.txtCheckout)
        waitForDestination(R.id.checkoutFragment)
        // The checkout destination gets the note and the order amount as arguments, while the
        // chosen pickup option and its answers stay on the activity.
        val args = navController.currentBackStackEntry!!.arguments!!
        assertEquals("Ring twice", args.getString("specialNote"))
        assertEquals(11.5, args.getDouble("orderAmount"), 0.0)
        assertEquals("Curbside pickup", activity.pickupInfo!!.title)
        assertEquals("Red sedan", activity.pickupDetailsList!![0].answer)
        // The exact entry, trailing space included, shows that a GET for outlet 1's fees and taxes
        // was made.
        assertTrue(server.state().calls.contains("GET api/payment/feeTaxes/1 "))
    }

    @Test
    fun deliveryCartKeepsTheMinimumAndChangesTheAddress() {
        outlet(1).addProperty("isThirdPartyDelivery", false)
        continueAsGuest()
        deliverTo("20 Main Street, Springfield@40.7150,-74.0010")
        openMenu("Downtown")
        tap("+ Mains")
        tap("+ Burgers")
        addItem("Classic Burger")
        addItem("Veggie Burger")
        openCart()
        // Cart row type 7 shows the delivery address and a prompt to change it.
        assertEquals("20 Main Street, Springfield\nTap to change the delivery address\n", screenText(cartRow(7)))
        // At a subtotal of 20.50 the minimum notice is absent.
        assertFalse(screenText(cartRow(6)).contains("Delivery is available"))
        tap("Remove", row(R.id.recyclerViewCheckout, "Classic Burger"))
        assertEquals("$9.00", text(R.id.txtSubTotalPrice))
        // Removing the Classic Burger leaves 9.00, below the 15.00 delivery minimum, so the notice
        // appears.
        assertTrue(screenText(cartRow(6)).contains("Delivery is available for orders above $15.00"))
        click(R.id.txtCheckout)
        // Checkout is refused with a toast whose amount is formatted differently from the row
        // text.
        assertEquals("Delivery is available for orders above $ 15.0", ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.viewCartFragment, destination())

        // An address out of range is refused and the old one kept.
        tap("Tap to change the delivery address", cartRow(7))
        pickPlace("9 Far Road@40.8000,-74.0000")
        // A confirmation dialog comes first, and the distance check runs only after OK.
        assertTrue(latestDialogText().contains("Are you sure to change the delivery address"))
        ok()
        waitForDialog("Sorry, Downtown delivers within 5 miles only.")
        ok()
        // The location LiveData still holds the old latitude, stored as a string.
        assertEquals("40.715", activity.viewModel_.locationLiveData.value!!.latitude)

        tap("Tap to change the delivery address", cartRow(7))
        pickPlace("5 Oak Avenue@40.7200,-74.0000")
        // Confirms the address that is within range.
        ok()
        waitFor { screenText(cartRow(7)).startsWith("5 Oak Avenue\n") }
        assertEquals("40.72", activity.viewModel_.locationLiveData.value!!.latitude)
        // The last distance check used the new latitude.
        assertEquals(40.72, lastCall("POST api/address/distance")["addressLatitude"].asDouble, 0.0)
    }

    @Test
    fun guestsGiveTheirDetailsOrLogInToCheckOut() {
        continueAsGuest()
        click(R.id.b_pickup)
        waitForOutlets()
        openMenu("Downtown")
        tap("+ Drinks")
        tap("+ Cold Drinks")
        addItem("Lemonade")
        openCart()
        // A guest's checkout button reads Guest Checkout.
        assertEquals("Guest Checkout", text(R.id.txtCheckout))
        click(R.id.txtCheckout)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.btnGuestContinue)!!.performClick()
        // Continuing with empty fields puts an error on the name field.
        assertTrue(dialog.findViewById<EditText>(R.id.edtGuestName)!!.error != null)
        dialog.findViewById<EditText>(R.id.edtGuestName)!!.setText("Sam Lee")
        dialog.findViewById<EditText>(R.id.edtGuestEmail)!!.setText("sam@example.com")
        dialog.findViewById<EditText>(R.id.edtGuestMobile)!!.setText("5550000")
        dialog.findViewById<View>(R.id.btnGuestContinue)!!.performClick()
        waitForDestination(R.id.checkoutFragment)
        // The guest user is built from the three fields, with an empty string first.
        assertEquals(GuestUser("", "sam@example.com", "5550000", "Sam Lee"), activity.guestUser)

        // Where the outlet takes no guest orders, the guest logs in and comes back to the cart.
        server.state().seed.getAsJsonObject("outletFeatures").getAsJsonObject("1").addProperty("guestUser", false)
        // Pops back to the menu and keeps it, so opening the cart again reads the changed outlet
        // features.
        navController.popBackStack(R.id.menuFragment, false)
        idle()
        openCart()
        // Without guest orders, the checkout button turns into a login link.
        assertEquals("Login/Signup", text(R.id.txtCheckout))
        click(R.id.txtCheckout)
        waitForDestination(R.id.loginFragment)
        type(R.id.et_username, "jane@example.com")
        type(R.id.et_password, "Secret123")
        click(R.id.btnLogin)
        waitForDestination(R.id.viewCartFragment)
        // After login the app comes back to the cart, and the label switches to Checkout once the
        // user is known.
        waitFor { text(R.id.txtCheckout) == "Checkout" }
        click(R.id.txtCheckout)
        waitForDestination(R.id.checkoutFragment)
        // The server issued a token for the signed-in account.
        assertTrue(server.state().tokens.containsValue("jane@example.com"))
    }
}
