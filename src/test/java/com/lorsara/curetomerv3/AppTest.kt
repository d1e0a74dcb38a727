package com.lorsara.curetomerv3

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.google.android.material.textfield.TextInputLayout
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.BackendServer

/**
 * Runs MainActivity under Robolectric against the stand-in server, started in-process on a free
 * port, and drives it as a user would.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class AppTest {
    lateinit var server: BackendServer
    lateinit var controller: ActivityController<MainActivity>
    lateinit var activity: MainActivity

    @Before
    fun startApp() {
        // Retrofit hands Call callbacks to the main thread only on a Dalvik VM, as on a device.
        val vmName = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        Class.forName("retrofit2.Platform")
        System.setProperty("java.vm.name", vmName)
        server = BackendServer.start(0)
        System.setProperty("api.base.url", server.baseUrl())
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        waitFor { activity.featurer != null && activity.resturantData_ != null }
    }

    @After
    fun stopServer() = server.stop()

    /** Runs the main looper until the condition holds; the app's calls run on real IO threads. */
    fun waitFor(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out; screen shows: " + screenText())
            Thread.sleep(20)
        }
    }

    fun idle() = waitFor { true }

    val navController get() =
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

    fun destination() = navController.currentDestination?.id

    fun waitForDestination(id: Int) = waitFor { destination() == id }

    fun <T : View> view(id: Int): T = activity.findViewById<T>(id)

    fun click(id: Int) {
        view<View>(id).performClick()
        idle()
    }

    fun type(id: Int, text: String) {
        view<TextView>(id).text = text
    }

    /** Every visible text of the activity's window, in layout order. */
    fun screenText(root: View = activity.window.decorView): String {
        if (root.visibility != View.VISIBLE) return ""
        val own = if (root is TextView) root.text.toString() + "\n" else ""
        if (root !is ViewGroup) return own
        return own + (0 until root.childCount).joinToString("") { screenText(root.getChildAt(it)) }
    }

    /** Logs in on the login screen with the seed's user and waits for the home screen. */
    fun loginAs(user: String = "jane@example.com", password: String = "Secret123") {
        type(R.id.et_username, user)
        type(R.id.et_password, password)
        click(R.id.btnLogin)
        waitForDestination(R.id.homeFragmentDashboard)
    }

    fun continueAsGuest() {
        click(R.id.et_continue_without_login)
        waitForDestination(R.id.homeFragmentDashboard)
    }

    fun latestDialogText(): String {
        val dialog = ShadowDialog.getLatestDialog() ?: return ""
        return screenText(dialog.window!!.decorView)
    }

    fun clickDialogButton(which: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        idle()
    }

    fun ok() = clickDialogButton(DialogInterface.BUTTON_POSITIVE)

    fun dialogView(): View = ShadowDialog.getLatestDialog().window!!.decorView

    fun waitForDialog(text: String) = waitFor { latestDialogText().contains(text) }

    fun waitForToast(text: String) = waitFor { ShadowToast.getTextOfLatestToast() == text }

    fun text(id: Int) = view<TextView>(id).text.toString()

    fun error(id: Int) = view<TextInputLayout>(id).error?.toString()

    /** The first visible view under [root] that matches. */
    fun find(root: View = activity.window.decorView, p: (View) -> Boolean): View? {
        if (root.visibility != View.VISIBLE) return null
        if (p(root)) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), p)?.let { return it }
        return null
    }

    fun find(text: String, root: View = activity.window.decorView) = find(root) { it is TextView && it.text.toString() == text }

    /** Taps the view showing this text, or its nearest clickable parent. */
    fun tap(text: String, root: View = activity.window.decorView) {
        var v = find(text, root) ?: throw AssertionError("no \"$text\" in:\n" + screenText(root))
        while (!v.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
        idle()
    }

    /** Types the address into the place picker the app has just opened and hands its result back. */
    fun pickPlace(address: String) {
        val started = shadowOf(activity).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(AutocompleteActivity::class.java, started.intent).setup().get()
        picker.findViewById<EditText>(android.R.id.edit)!!.setText(address)
        picker.findViewById<View>(android.R.id.button1)!!.performClick()
        shadowOf(activity).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        idle()
    }

    /** Logs in and opens the profile tab once the reward and the saved address are shown. */
    fun openProfile() {
        loginAs()
        waitFor { activity.rewardResponse != null }
        click(R.id.tab_profile)
        waitFor { screenText().contains("20 Main Street, Springfield") }
    }

    /** Starts the app again, from the intent it started itself if there is one, as after a restart. */
    fun relaunch() {
        val intent = shadowOf(activity).nextStartedActivity ?: Intent(activity, MainActivity::class.java)
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        activity = controller.get()
        waitFor { activity.featurer != null && activity.resturantData_ != null }
    }
}
