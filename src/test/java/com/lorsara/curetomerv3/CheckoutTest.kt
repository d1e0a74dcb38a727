/*
 * Drives the ordering app under Robolectric from login through cart, checkout and payment against
 * the in-memory BackendServer, then checks each price both on screen and in the order the backend
 * stored. The private helpers run in a fixed order. cart() logs in, picks the Downtown outlet and
 * fills the cart, checkout() opens the checkout screen from the cart, and placeOrder() taps the
 * final button and returns the stored order. Tests share server.state() with the backend: they
 * read its orders, accounts and gift cards after actions, and some edit its seed or its handlers
 * to change what the backend answers.
 */
package com.lorsara.curetomerv3

import android.net.Uri
import android.os.Looper
import android.text.Spannable
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.lorsara.curetomerv3.checkout.PaymentScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.BackendServer
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import kotlin.concurrent.thread

/**
 * Checkout on a cart of two Classic Burgers with cheddar ($23.00) at Downtown: 8% tax, a $2
 * service fee, a 3% card fee on the net for online payment, a 15% default tip.
 */
@Config(qualifiers = "w360dp-h2400dp-xhdpi")
class CheckoutTest : AppTest() {

    /** Taps the view [id] in the list row that shows [t]. */
    private fun tapIn(t: String, id: Int) {
        // Climbs from the matched view to the direct child of the RecyclerView, so [id] is looked
        // up only inside that row and never in another row that has a button with the same id,
        // such as each outlet's or each coupon's.
        var v = find(t) ?: throw AssertionError("no \"$t\" in:\n" + screenText())
        while (v.parent !is RecyclerView) v = v.parent as View
        v.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Each text is matched as a substring of screenText(), and a failure prints that whole text;
     * the tests write a label and its value joined by a line break, as in "Sub Total\n$23.00".
     */
    private fun shows(vararg texts: String) = screenText().let { s -> texts.forEach { assertTrue("\"$it\" not in:\n$s", s.contains(it)) } }

    /**
     * For the default cart this reads "$30.29": 23.00 + 1.84 tax + 2.00 service fee + 3.45 tip
     * (15% of 23.00).
     */
    private fun toPay() = view<TextView>(R.id.txtSubTotalPrices).text.toString()

    /**
     * saveOrder on the backend puts the totals, discounts, tip, voucher, note and payment mode in
     * this object.
     */
    private fun JsonObject.billing() = getAsJsonObject("view").getAsJsonObject("billing")

    /** Logs in, picks Downtown and adds [qty] Classic Burgers with cheddar through the menu, ending on the cart. */
    private fun cart(qty: Int = 2, delivery: Boolean = false) {
        loginAs()
        // For delivery, "Home" is picked from the dialog that follows the delivery button; pickup
        // goes straight to the outlet list.
        if (delivery) {
            click(R.id.b_delivery)
            tap("Home", dialogView())
        } else click(R.id.b_pickup)
        waitFor { find("Downtown") != null }
        tapIn("Downtown", R.id.btnOrderNow)
        waitForDestination(R.id.menuFragment)
        addBurgers(qty)
        toCart()
    }

    private fun addBurgers(qty: Int) {
        // The menu may open with its categories collapsed or with the item already showing, so
        // each expand tap runs only when its header is present.
        waitFor { find("+ Mains") != null || find("Classic Burger") != null }
        if (find("+ Mains") != null) tap("+ Mains")
        if (find("+ Burgers") != null) tap("+ Burgers")
        tap("Classic Burger")
        waitForDestination(R.id.addOnsFragment)
        // The add-ons screen is taken to start at quantity one, so qty - 1 taps on plus reach qty;
        // the default 2 gives two burgers, $23.00.
        repeat(qty - 1) { click(R.id.imgQtyPlus) }
        click(R.id.txtAddToCart)
        waitForDestination(R.id.menuFragment)
    }

    private fun toCart() {
        click(R.id.layCartView)
        waitForDestination(R.id.viewCartFragment)
        // Subtotal appearing marks the cart as loaded.
        waitFor { find("Subtotal") != null }
    }

    private fun checkout() {
        click(R.id.txtCheckout)
        waitForDestination(R.id.checkoutFragment)
        // The adapter being set marks the checkout list as filled from the server's data.
        waitFor { view<RecyclerView>(R.id.recyclerViewCheckout).adapter != null }
    }

    /** Taps the checkout button and returns the order the server stored. */
    private fun placeOrder(): JsonObject {
        // Keeps the live orders array that the backend appends to, so its growth shows the save
        // reached the server, and index before is the first order stored after the tap.
        val orders = server.state().orders
        val before = orders.size()
        click(R.id.txtCheckout_)
        waitFor { orders.size() > before }
        return orders.get(before).asJsonObject
    }

    /** HomeFragment opens the order's details 100 ms after it shows. */
    private fun waitForOrderView() = waitFor {
        // Each check advances the main looper by 100 ms, so the delayed navigation fires without
        // real waiting; the order id view is also required, so the details are inflated and not
        // just navigated to.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        destination() == R.id.viewOrder && activity.findViewById<View>(R.id.txtOrderId) != null
    }

    /**
     * Callers pass the sign that the server has answered, because the answer may be a toast, a
     * dialog or a new total.
     */
    private fun enterCoupon(code: String, answered: () -> Boolean) {
        type(R.id.edttxt_coupon, code)
        click(R.id.applycouponbtn)
        waitFor(condition = answered)
    }

    @Test
    fun couponFromTheListIsAppliedOrRefusedBelowItsMinimum() {
        cart()
        // Leaving the list before it has loaded, then coming back, still shows it.
        synchronized(server.state()) {
            // The backend logs and routes each request while holding this lock, so the coupon list
            // cannot be answered until the test has moved to the detail screen and released it.
            tap("Apply Coupon")
            navController.navigate(R.id.action_applyCouponListFragment_to_couponDetailFragment)
            idle()
        }
        activity.onBackPressed()
        // OLD20 is left out because the backend lists only coupons within their valid dates.
        waitFor { find("Code: SAVE10") != null }
        shows("Code: FLAT5", "Code: FREEDRINK")
        assertFalse(screenText().contains("OLD20"))
        // FREEDRINK needs $25 after discount and the cart is $23.00, so it is refused and the list
        // stays open.
        tapIn("Free lemonade", R.id.btnApplyCoupon)
        waitForDialog("After discount total should be of minimum $25")
        assertEquals(R.id.applyCouponListFragment, destination())
        ok()

        tap("10% off")
        waitForDestination(R.id.couponDetailFragment)
        shows("SAVE10", "10% off orders of \$20 or more", "Jan 01,2024 to Dec 31,2099")
        activity.onBackPressed()
        waitFor { find("Code: SAVE10") != null }
        tapIn("10% off", R.id.btnApplyCoupon)
        waitForDestination(R.id.viewCartFragment)
        shows("Coupon SAVE10 applied")

        checkout()
        // SAVE10 takes 10% of $23.00, which is $2.30; tax is 8% of $20.70, which is $1.66; so
        // 20.70 + 1.66 + 2.00 + 3.45 = $27.81.
        shows("Coupon Discount\n$2.30", "To Pay\n$27.81")
        click(R.id.btncoupons)
        waitFor { find("Code: FLAT5") != null }
        // Picking FLAT5 from checkout replaces SAVE10: 18.00 + 1.44 + 2.00 + 3.45 = $24.89, and
        // the stored order carries only the $5 discount.
        tapIn("$5 off", R.id.btnApplyCoupon)
        waitForDestination(R.id.checkoutFragment)
        assertEquals("$24.89", toPay())
        val billing = placeOrder().billing()
        assertEquals(5.0, billing["couponDiscount"].asDouble, 0.0)
        assertEquals(24.89, billing["totalAmount"].asDouble, 0.0)
    }

    @Test
    fun checkoutShowsItemsChargesAndTotalFromTheServersData() {
        cart()
        waitFor { find("Tap to use it on this order") != null }
        // Applies the $5.00 reward; the tip stays at $3.45 because it is 15% of the $23.00
        // subtotal, not of the discounted amount.
        tap("Tap to use it on this order")
        checkout()
        // The $0.90 credit is 5% of the $18.00 left after the reward.
        shows("Downtown", "Classic Burger", "Qty:- 2", "Sub Total\n$23.00", "Reward Discount\n$5.00", "Total After Discount\n$18.00",
            "credit your account with $0.90", "Pickup", "Sales Tax (8%)\n$1.44", "Service Fee\nKitchen service\n$2.00", "To Pay\n$24.89")
        assertFalse(screenText().contains("Card Fee"))
        assertEquals("$24.89", toPay())
        // Online payment adds the 3% card fee on the net payable: 3% of 24.89 is 0.7467, rounded
        // to $0.75, for $25.64.
        click(R.id.radioButtonPayOnline)
        shows("Card Fee\nOnline card processing\n$0.75", "To Pay\n$25.64")
        val billing = placeOrder().billing()
        assertEquals(5.0, billing["rewardsDiscount"].asDouble, 0.0)
        assertEquals(25.64, billing["totalAmount"].asDouble, 0.0)
        // The balance ends at 0.90, so the $5.00 used was the whole starting balance and only the
        // new credit is left.
        assertEquals(0.9, server.state().account("jane@example.com")["reward"].asDouble, 0.0)
    }

    @Test
    fun deliveryIsChargedAndTaxedBelowTheFreeDeliveryMinimumOnly() {
        cart(delivery = true)
        checkout()
        // Below the free-delivery threshold the $4.99 charge is taxed with the food: 8% of 27.99
        // is 2.2392, rounded to $2.24, and 23.00 + 4.99 + 2.24 + 2.00 + 3.45 = $35.68.
        shows("Delivery\nDelivery Charges\n$4.99", "Tax Details\nDelivery Charges\n$4.99\nSales Tax (8%)\n$2.24", "To Pay\n$35.68")
        // The two backs leave checkout, then the cart, for the menu.
        activity.onBackPressed()
        activity.onBackPressed()
        waitForDestination(R.id.menuFragment)
        // Three more burgers make five, $57.50, which is past the threshold, so no charge shows
        // and tax is 8% of 57.50 alone, $4.60.
        addBurgers(3)
        toCart()
        checkout()
        shows("Sub Total\n$57.50", "Tax Details\nSales Tax (8%)\n$4.60")
        assertFalse(screenText().contains("Delivery Charges"))
    }

    @Test
    fun presetAndCustomTipsChangeTheTotal() {
        cart()
        checkout()
        assertEquals("$30.29", toPay())
        // 10% gives a 2.30 tip and $29.14; a flat $2.00 gives $28.84; clearing gives 23.00 + 1.84
        // + 2.00 = $26.84.
        tap("10%")
        assertEquals("$29.14", toPay())
        tap("$2.0")
        assertEquals("$28.84", toPay())
        click(R.id.txtTipClear)
        assertEquals("$26.84", toPay())

        click(R.id.card_viewCustomTip)
        val dialog = dialogView()
        val amount = dialog.findViewById<EditText>(R.id.editTextTextPersonName)
        assertEquals("Custom Tip (Max to 99.99%)", dialog.findViewById<TextView>(R.id.textView).text.toString())
        // 150 is above the 99.99% cap, so the field shows an error and submit leaves the dialog
        // open; an empty field is then refused with a toast.
        amount.setText("150")
        assertEquals("Invalid tip amount (99.99%)", amount.error.toString())
        dialog.findViewById<View>(R.id.bt_submit).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        amount.setText("")
        dialog.findViewById<View>(R.id.bt_submit).performClick()
        assertEquals("Please Enter Tip Amount", ShadowToast.getTextOfLatestToast())
        // 20% of 23.00 is 4.60, so the total is 26.84 + 4.60 = $31.44, and the stored tip is named
        // by its percentage.
        amount.setText("20")
        dialog.findViewById<View>(R.id.bt_submit).performClick()
        idle()
        assertEquals("$31.44", toPay())

        val billing = placeOrder().billing()
        assertEquals(4.6, billing["tipAmount"].asDouble, 0.0)
        assertEquals("Tip Amount (20%)", billing["tip"].asJsonObject["name"].asString)
        assertEquals(31.44, billing["totalAmount"].asDouble, 0.0)
    }

    @Test
    fun couponCodeIsCheckedByTheServerThenAgainstTheTotal() {
        cart()
        checkout()
        // The first two refusals come from the server's coupon check; the minimum-total refusal
        // comes as a dialog and leaves the field usable and the total unchanged.
        enterCoupon("NOPE") { ShadowToast.getTextOfLatestToast() == "Invalid coupon code." }
        enterCoupon("OLD20") { ShadowToast.getTextOfLatestToast() == "This coupon has expired." }
        enterCoupon("FREEDRINK") { latestDialogText().contains("After discount total should be of minimum $25") }
        ok()
        assertTrue(view<View>(R.id.edttxt_coupon).isEnabled)
        assertEquals("$30.29", toPay())
        // An applied coupon locks the field until btncancle removes it, which brings back $30.29.
        enterCoupon("SAVE10") { toPay() == "$27.81" }
        shows("Coupon Applied", "Coupon Discount\n$2.30")
        assertFalse(view<View>(R.id.edttxt_coupon).isEnabled)
        click(R.id.btncancle)
        assertEquals("coupon Removed!", ShadowToast.getTextOfLatestToast())
        assertEquals("$30.29", toPay())
    }

    @Test
    fun giftCardPaysPartOfTheBillAndItsBalanceFallsWhenTheOrderIsSaved() {
        cart()
        checkout()
        click(R.id.radioButtonPayOnline)
        // Online payment: 30.29 plus 3% of it (0.9087, rounded to 0.91) is $31.20.
        assertEquals("$31.20", toPay())
        tap("Apply Gift Card")
        val sheet = dialogView()
        val amount = sheet.findViewById<EditText>(R.id.edittextpay1)
        val redeem = sheet.findViewById<View>(R.id.giftcardbtn1)
        fun check(card: String, answered: () -> Boolean) {
            sheet.findViewById<EditText>(R.id.giftnovalidate).setText(card)
            sheet.findViewById<View>(R.id.checkhit).performClick()
            waitFor(condition = answered)
        }
        // GIFT0 gets the backend's no-balance message; "Insufficient Balance" for GIFT25 is the
        // app's wording, not the backend's "Insufficient balance.".
        check("GIFT0") { ShadowToast.getTextOfLatestToast() == "This gift card has no balance left." }
        check("GIFT25") { ShadowToast.getTextOfLatestToast() == "Insufficient Balance" }
        check("GIFT100") { redeem.isShown }
        assertEquals("$100.0", sheet.findViewById<TextView>(R.id.baltxt).text.toString())
        // The amount starts at the full $31.20 due, which fits in the $100 balance.
        assertEquals("31.2", amount.text.toString())
        // Empty, zero, above the $100 balance, and above the $31.20 due each keep redeem disabled.
        for (bad in listOf("", "0", "150", "50")) {
            amount.setText(bad)
            assertFalse(redeem.isEnabled)
        }
        amount.setText("10")
        assertTrue(redeem.isEnabled)
        redeem.performClick()
        idle()
        // $10 off $31.20 leaves $21.20 to pay and $90.00 on the card.
        assertEquals("$21.20", toPay())
        shows("Gift Card\nGIFT100", "Remaining Balance\n$90.00")

        val billing = placeOrder().billing()
        // The backend lowers the card's balance only when the order is saved, and by the voucher
        // amount.
        waitForDestination(R.id.paymentScreen)
        assertEquals(90.0, server.state().giftCard("GIFT100")["amount"].asDouble, 0.0)
        assertEquals(10.0, billing["voucher"].asJsonObject["amount"].asDouble, 0.0)
        assertEquals(21.2, billing["totalAmount"].asDouble, 0.0)
    }

    @Test
    fun paymentModeOrderNoteAndTermsThenTheOrderPaidLaterIsStoredWithItsTotalAndShownAfterwards() {
        cart()
        checkout()
        val button = view<TextView>(R.id.txtCheckout_)
        // Pay later is the default, with a confirm button and no gift card option; online switches
        // both, and pay later switches them back.
        assertEquals("Confirm Order", button.text.toString())
        assertEquals(null, find("Apply Gift Card"))
        click(R.id.radioButtonPayOnline)
        assertEquals("Proceed to Pay", button.text.toString())
        assertTrue(find("Apply Gift Card") != null)
        click(R.id.radioButtonPayLater)
        assertEquals("Confirm Order", button.text.toString())
        assertFalse(screenText().contains("Card Fee"))
        assertEquals("$30.29", toPay())

        (find { it.id == R.id.ed_note_order } as TextView).text = "Ring the bell"
        // The terms link is a ClickableSpan inside the text, so the test calls its onClick
        // directly; it opens the in-app web view on the backend's terms page.
        val terms = view<TextView>(R.id.tv_tc)
        (terms.text as Spannable).getSpans(0, terms.length(), ClickableSpan::class.java)[0].onClick(terms)
        idle()
        assertEquals(R.id.webView, destination())
        assertEquals(server.baseUrl() + "terms", shadowOf(view<WebView>(R.id.webview)).lastLoadedUrl)
        activity.onBackPressed()
        waitForDestination(R.id.checkoutFragment)
        // The note typed before leaving survives the trip to the terms page and back.
        assertEquals("Ring the bell", (find { it.id == R.id.ed_note_order } as TextView).text.toString())

        // The outlet stops taking cash: the server refuses and says why.
        val cash = server.state().seed.getAsJsonObject("outletFeatures").getAsJsonObject("1")
        // saveOrder reads outletFeatures from this same seed object on each call, so the change
        // takes effect at once; it is set back before the real order.
        cash.addProperty("cash", false)
        click(R.id.txtCheckout_)
        waitForDialog("This payment mode is not available.")
        ok()
        assertEquals(R.id.checkoutFragment, destination())
        cash.addProperty("cash", true)

        val order = placeOrder()
        assertEquals("Ring the bell", order.billing()["specialNote"].asString)
        // In the backend's billing, paymentMode 1 is pay later, and the order stays unpaid.
        assertEquals(1, order.billing()["paymentMode"].asInt)
        assertEquals(30.29, order.billing()["totalAmount"].asDouble, 0.0)
        assertFalse(order["paid"].asBoolean)
        waitForOrderView()
        assertTrue(latestDialogText().contains("Your order has been placed. It will be ready for pickup in 15 minutes"))
        ok()
        val orderId = order.billing()["orderId"].asString
        // The order view labels tax with a space before the parenthesis, unlike checkout; the
        // amount is 8% of 23.00, $1.84.
        shows("Downtown\nOrder No.\n$orderId", "Payment\nUNPAID", "Classic Burger", "Sales Tax (8% )\n$1.84", "Payable Amount\n$30.29")

        activity.onBackPressed()
        waitForDestination(R.id.homeFragmentDashboard)
        // The home screen's last-order card leads back to the same order.
        waitFor { activity.findViewById<View>(R.id.cardLastOrder)?.isShown == true }
        click(R.id.txtViewOrder)
        waitFor { destination() == R.id.viewOrder && find(orderId) != null }
    }

    @Test
    fun onlinePaymentStaysOnFailureAndGoesHomeOncePaid() {
        cart()
        checkout()
        click(R.id.radioButtonPayOnline)
        val unpaid = placeOrder()
        waitForDestination(R.id.paymentScreen)
        // The page's script reports its address from the WebView's own thread.
        val bridge = shadowOf(view<WebView>(R.id.webview)).getJavascriptInterface("android") as PaymentScreen.MyJavaScriptInterface
        // Called on a separate thread and joined, the way the page's script would call it off the
        // main thread; the failure address makes the app show its error.
        thread { bridge.onUrlChange(server.baseUrl() + "payment/PaymentFailed") }.join()
        waitForDialog("Something Went Wrong")
        ok()
        // The backend's default payment page always redirects to PaymentFailed, so this redirect
        // fails the same way and the app returns to checkout.
        answerPaymentPage()
        waitForDialog("Something Went Wrong")
        ok()
        waitForDestination(R.id.checkoutFragment)
        assertFalse(unpaid["paid"].asBoolean)

        // Only here does the payment service take the payment.
        server.http().removeContext(BackendServer.PAYMENT_PATH)
        // The old handler is removed first because HttpServer refuses a second context on the same
        // path; the new one marks the batch paid in the state the test reads and redirects to
        // PaymentSuccess.
        server.http().createContext(BackendServer.PAYMENT_PATH) { ex ->
            val batch = ex.requestURI.query.substringAfter("Batchno=")
            server.state().markPaid(batch)
            ex.responseHeaders.add("Location", server.baseUrl() + "payment/PaymentSuccess?Batchno=$batch")
            ex.sendResponseHeaders(302, -1)
            ex.close()
        }
        val paid = placeOrder()
        waitForDestination(R.id.paymentScreen)
        answerPaymentPage()
        waitForOrderView()
        // paid is the backend's live order object, so markPaid's change shows here without
        // fetching the order again.
        assertTrue(paid["paid"].asBoolean)
        ok()
        shows("Order No.\n" + paid.billing()["orderId"].asString, "Payment\nPAID", "Payable Amount\n$31.20")
    }

    /** The WebView stand-in loads nothing: fetch the page the app asked for and hand its redirect to the app's client. */
    private fun answerPaymentPage() {
        val web = view<WebView>(R.id.webview)
        val page = URL(shadowOf(web).lastLoadedUrl).openConnection() as HttpURLConnection
        // Redirects are not followed, so the Location header is the payment page's own answer;
        // reading that header sends the request.
        page.instanceFollowRedirects = false
        val next = Uri.parse(page.getHeaderField("Location"))
        // Handed to the app's client as a main-frame redirect, the form in which the redirect
        // reaches it here.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
            override fun getUrl() = next
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        // Runs what the client posted in response to the redirect.
        idle()
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun orderHistoryShowsTenOrdersAtATimeAndOpensOne() {
        cart()
        checkout()
        val first = placeOrder()
        waitForOrderView()
        ok()
        activity.onBackPressed()
        waitForDestination(R.id.homeFragmentDashboard)
        // A list shorter than the screen asks once more, gets an empty page and stops there.
        click(R.id.tab_profile)
        click(R.id.tv_order_his)
        waitForDestination(R.id.orderHistoryFragment)
        // Counts order-list calls in the backend's log; with one order, the first page returns it
        // and a second page returns nothing.
        val pages = { server.state().calls.count { it.startsWith("POST api/order/list") } }
        waitFor { pages() == 2 }
        // Real time passes so that any further request could arrive; the count staying at 2 shows
        // the list stops after the empty page.
        Thread.sleep(300)
        idle()
        assertEquals(2, pages())
        assertEquals(1, view<RecyclerView>(R.id.recyclerViewOrderHistory).adapter?.itemCount)
        activity.onBackPressed()
        waitForDestination(R.id.homeFragmentDashboard)

        // Eleven copies with ids 2001 to 2011 and totals 1.00 to 11.00 make twelve orders; the
        // backend lists newest first, so 2011 heads page one.
        for (n in 1..11) server.state().orders.add(first.deepCopy().apply {
            addProperty("id", 2000 + n)
            addProperty("batchNumber", "${900000 + n}")
            billing().addProperty("orderId", "${2000 + n}")
            billing().addProperty("totalAmount", n.toDouble())
        })
        click(R.id.tab_profile)
        click(R.id.tv_order_his)
        waitForDestination(R.id.orderHistoryFragment)
        val list = view<RecyclerView>(R.id.recyclerViewOrderHistory)
        // A page holds ten rows, and the remaining two arrive only after scrolling to the end.
        waitFor { list.adapter?.itemCount == 10 }
        shows("Order #2011", "Total: 11.00")
        list.scrollBy(0, 100000)
        waitFor { list.adapter?.itemCount == 12 }
        // Position 11 is the oldest row, the order placed at the start of this test.
        list.scrollToPosition(11)
        idle()
        tap("Order #${first.billing()["orderId"].asString}")
        waitForDestination(R.id.navi_order_status)
        waitFor { find(first.billing()["orderId"].asString) != null }
    }
}
