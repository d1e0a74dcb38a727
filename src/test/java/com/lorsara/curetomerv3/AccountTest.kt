/*
 * Drives the app through AppTest helpers against a test server whose state() exposes accounts,
 * issued tokens, reset links and reset codes. Each test checks both the screen and what the server
 * recorded. Several tests walk a form through each validation error in turn before the valid
 * submit, so the assertions follow the order in which the screens check their fields. Tests call
 * relaunch() before logging in again, so new credentials or cleared data are checked on a fresh
 * start.
 */
package com.lorsara.curetomerv3

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.google.gson.Gson
import com.lorsara.api.data.model.login.response.LoginResponse
import com.lorsara.api.utils.PrefKeys
import com.lorsara.api.utils.SharedPrefUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Account: log in, guest, sign up, passwords, profile, deactivate, sign out, terms, rate and share. */
class AccountTest : AppTest() {
    /**
     * Reads the pre-existing account from server state on each use, so later assertions see
     * changes the app made; the !! fails the test if the account is gone.
     */
    private val jane get() = server.state().account("jane@example.com")!!

    /**
     * Tests treat a null result as the key having been cleared.
     */
    private fun pref(key: String) = SharedPrefUtils().getStringData(activity, key)

    @Test
    fun logInShowsFieldErrorsAndTheServersRefusalThenStoresTheTokenAndAddresses() {
        // The password is typed alone first, so the only failing field is the user name.
        type(R.id.et_password, "Secret123")
        click(R.id.btnLogin)
        assertEquals("User Name is required", error(R.id.username_layout))
        type(R.id.et_username, "jane@example.com")
        // A single space counts as a missing password.
        type(R.id.et_password, " ")
        click(R.id.btnLogin)
        assertEquals("Password is required", error(R.id.password_layout))
        type(R.id.et_password, "Wrong999")
        click(R.id.btnLogin)
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.accountd)?.text == "The user name or password is incorrect." }
        assertEquals(R.id.loginFragment, destination())
        // A refused login must leave the server with no issued token and the app still on login.
        assertTrue(server.state().tokens.isEmpty())
        loginAs()
        val user = Gson().fromJson(pref(PrefKeys.key_UserDetails), LoginResponse::class.java)
        // The token the app stored must be one the server issued for this account.
        assertEquals("jane@example.com", server.state().tokens[user.accessToken])
        assertTrue(pref(PrefKeys.key_Address)!!.contains("20 Main Street, Springfield"))
        assertTrue(screenText().contains("Order Now"))
    }

    @Test
    fun guestSeesHomeAndTheLoginCardOnProfile() {
        continueAsGuest()
        // A guest stores no user details, and the server issues no token.
        assertNull(pref(PrefKeys.key_UserDetails))
        assertTrue(server.state().tokens.isEmpty())
        click(R.id.tab_profile)
        assertEquals(View.VISIBLE, view<View>(R.id.cv_login).visibility)
        assertEquals(View.GONE, view<View>(R.id.detail_layout).visibility)
        click(R.id.b_login)
        assertEquals(R.id.loginFragment, destination())
    }

    private fun signUp(name: String, email: String, mobile: String, password: String) {
        type(R.id.et_full_name_signup, name)
        type(R.id.et_email, email)
        type(R.id.et_contact_number, mobile)
        type(R.id.et_password_signup, password)
        click(R.id.btnNext)
    }

    @Test
    fun signUpShowsFieldErrorsAndATakenEmailThenCreatesTheAccountAndReturnsToLogin() {
        click(R.id.et_sign_up)
        // Each call fills one more field, so every assertion sees the next validation error in
        // order.
        signUp("", "", "", "")
        assertEquals("Full Name required!!", error(R.id.full_name_layout))
        signUp("Sam Lee", "sam@", "", "")
        assertEquals("Invalid E-Mail Address!!", error(R.id.email_layout))
        signUp("Sam Lee", "jane@example.com", "", "")
        assertEquals("Invalid Mobile Number!!", error(R.id.mobile_layout))
        // Five characters fall below the six-character minimum.
        signUp("Sam Lee", "jane@example.com", "5550001111", "12345")
        assertEquals("Password length should be between 6 to 20 character", error(R.id.password_layout))
        signUp("Sam Lee", "jane@example.com", "5550001111", "Pass1234")
        waitForToast("The email jane@example.com is already taken.")
        // The taken e-mail leaves only the pre-existing account and keeps the sign-up screen.
        assertEquals(1, server.state().accounts.size())
        assertEquals(R.id.signupFragment, destination())
        signUp("Sam Lee", "sam@example.com", "5550001111", "Pass1234")
        waitForDialog("Your account has been created.")
        val sam = server.state().account("sam@example.com")!!
        assertEquals("Sam Lee", sam["name"].asString)
        // The server keeps the password as sent, which the login below then uses.
        assertEquals("Pass1234", sam["password"].asString)
        ok()
        assertEquals(R.id.loginFragment, destination())
        loginAs("sam@example.com", "Pass1234")
    }

    @Test
    fun forgotPasswordRejectsBadAndUnknownEmailsThenMailsALinkAndGoesBack() {
        click(R.id.et_forgotpassword)
        click(R.id.btnSubmit)
        assertEquals("Please Enter Email", error(R.id.email_layout))
        type(R.id.et_email, "jane@")
        click(R.id.btnSubmit)
        assertEquals("Invalid E-Mail Address!!", error(R.id.email_layout))
        type(R.id.et_email, "nobody@example.com")
        click(R.id.btnSubmit)
        waitForDialog("No account is registered with this email address.")
        assertEquals(R.id.forgotPasswordFragment, destination())
        // An unknown address must produce no reset link.
        assertTrue(server.state().resetLinks.isEmpty())
        type(R.id.et_email, "jane@example.com")
        click(R.id.btnSubmit)
        waitForDestination(R.id.loginFragment)
        assertTrue(latestDialogText().contains("An email with verification link has been sent"))
        // A link record begins with the account's e-mail and a space.
        assertTrue(server.state().resetLinks.single().startsWith("jane@example.com "))
    }

    /**
     * An empty code stands for the server's real code for the account; any other value is typed as
     * given. The same password goes into both fields.
     */
    private fun submitReset(code: String, password: String) {
        click(R.id.btnSubmit)
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btnResetSubmit) != null }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.et_reset_code).text = code.ifEmpty { server.state().resetCodes["jane@example.com"] }
        dialog.findViewById<TextView>(R.id.et_new_password).text = password
        dialog.findViewById<TextView>(R.id.et_confirm_password).text = password
        dialog.findViewById<View>(R.id.btnResetSubmit).performClick()
    }

    @Test
    fun resetPasswordInTheAppThenLogInWithIt() {
        click(R.id.et_forgotpassword)
        click(R.id.rdRestPassword)
        type(R.id.et_email, "jane@example.com")
        // A code the server does not hold is refused first.
        submitReset("000000x", "NewPass1")
        waitForDialog("The verification code is invalid.")
        submitReset("", "NewPass1")
        waitForDialog("Password changed successfully!")
        assertEquals("NewPass1", jane["password"].asString)
        // Back from the reset screen returns to login.
        activity.onBackPressed()
        waitForDestination(R.id.loginFragment)
        loginAs("jane@example.com", "NewPass1")
    }

    private fun changePassword(old: String, new: String, confirm: String) {
        type(R.id.edtOldPassword, old)
        type(R.id.edtNewPassword, new)
        type(R.id.edtConfirmPassword, confirm)
        click(R.id.btnChangePass)
    }

    @Test
    fun changePasswordChecksTheFieldsAndTheOldPasswordThenLogInWithTheNewOne() {
        openProfile()
        click(R.id.tv_change_pass)
        // Each call fills one more field, so the errors appear in the form's order.
        changePassword("", "", "")
        assertEquals("Invalid Old Password!!", error(R.id.odl_password_layout))
        changePassword("Secret123", "", "")
        assertEquals("Invalid New Password!!", error(R.id.new_password_layout))
        changePassword("Secret123", "Fresh456", "")
        assertEquals("Invalid Confirm Password!!", error(R.id.confi_password_layout))
        // A confirmation that differs only in letter case still counts as not matching.
        changePassword("Secret123", "Fresh456", "fresh456")
        assertEquals("Password  not same", error(R.id.confi_password_layout))
        changePassword("Wrong999", "Fresh456", "Fresh456")
        waitForToast("The current password is incorrect.")
        // A wrong old password must leave the server password unchanged.
        assertEquals("Secret123", jane["password"].asString)
        changePassword("Secret123", "Fresh456", "Fresh456")
        waitForDialog("Your password has been changed.")
        ok()
        assertEquals(R.id.homeFragmentDashboard, destination())
        assertEquals("Fresh456", jane["password"].asString)
        // After the restart, the new password must work.
        relaunch()
        loginAs("jane@example.com", "Fresh456")
    }

    @Test
    fun profileTabShowsTheUserRewardAndAddresses() {
        openProfile()
        assertEquals("Jane Doe", text(R.id.tv_name))
        assertEquals("5551234567", text(R.id.tv_mob_no))
        assertEquals("jane@example.com", text(R.id.tv_emial_id))
        // The reward is shown with a dollar sign and two decimals.
        assertEquals("$5.00", text(R.id.tv_reward))
        assertTrue(screenText().contains("20 Main Street, Springfield"))
    }

    @Test
    fun updateProfileChecksNameAndMobileThenSendsNameMobileAndBirthDate() {
        openProfile()
        click(R.id.detail_layout)
        // The test waits for the stored birth date to appear before editing.
        waitFor { text(R.id.edtDOB) == "1990-04-12" }
        type(R.id.edtUserName, " ")
        click(R.id.btnupdateprofile)
        assertEquals(activity.getString(R.string.user_name_required), error(R.id.username_layout))
        type(R.id.edtUserName, "Jane Roe")
        type(R.id.edtMobileNumber, "")
        click(R.id.btnupdateprofile)
        assertEquals(activity.getString(R.string.mobile_required), error(R.id.mobile_layout))
        // Nine digits are refused as invalid, while the ten-digit number below is accepted.
        type(R.id.edtMobileNumber, "555123456")
        click(R.id.btnupdateprofile)
        assertEquals(activity.getString(R.string.mobile_invalid), error(R.id.mobile_layout))
        // Failed validation must send nothing, so the server still holds the old name.
        assertEquals("Jane Doe", jane["name"].asString)
        type(R.id.edtUserName, "Jane Roe")
        type(R.id.edtMobileNumber, "5559876543")
        click(R.id.edtDOB)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months are zero-based, so month 6 appears as 07 in the field.
        picker.updateDate(1985, 6, 3)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("1985-07-03", text(R.id.edtDOB))
        click(R.id.btnupdateprofile)
        waitForDialog("Your profile has been updated.")
        ok()
        assertEquals("Jane Roe", text(R.id.tv_name))
        assertEquals("5559876543", text(R.id.tv_mob_no))
        assertEquals("Jane Roe", jane["name"].asString)
        assertEquals("5559876543", jane["mobile"].asString)
        // The server receives the birth date with a midnight time appended.
        assertEquals("1985-07-03T00:00:00", jane["dob"].asString)
        // Reopening the form must show the saved values, not the ones typed before.
        click(R.id.detail_layout)
        waitFor { text(R.id.edtDOB) == "1985-07-03" }
        assertEquals("Jane Roe", text(R.id.edtUserName))
    }

    @Test
    fun deactivatedAccountCannotLogIn() {
        openProfile()
        click(R.id.tv_deactivateAccount)
        assertEquals(R.id.accountDeselect, destination())
        click(R.id.btnDeactivate)
        ok()
        // Confirming finishes the activity; the server marks the account inactive, and the stored
        // user is cleared.
        waitFor { activity.isFinishing }
        assertFalse(jane["active"].asBoolean)
        assertNull(pref(PrefKeys.key_UserDetails))
        relaunch()
        type(R.id.et_username, "jane@example.com")
        type(R.id.et_password, "Secret123")
        click(R.id.btnLogin)
        // Correct credentials are refused once the account is inactive.
        waitForDialog("This account has been deactivated.")
        assertEquals(R.id.loginFragment, destination())
    }

    @Test
    fun signOutClearsTheUserAndRestartsAsGuest() {
        openProfile()
        click(R.id.tv_signout)
        ok()
        // Sign-out clears both the user and the address, then finishes the activity.
        assertNull(pref(PrefKeys.key_UserDetails))
        assertNull(pref(PrefKeys.key_Address))
        assertTrue(activity.isFinishing)
        relaunch()
        assertEquals(R.id.loginFragment, destination())
        continueAsGuest()
        click(R.id.tab_profile)
        assertEquals(View.VISIBLE, view<View>(R.id.cv_login).visibility)
    }

    @Test
    fun expiredSessionLogsOutOnTheOrderTab() {
        loginAs()
        // Waiting for the reward response lets the logged-in start finish before the token is
        // dropped.
        waitFor { activity.rewardResponse != null }
        // Clearing the server's tokens makes the app's stored token unknown to the server.
        server.state().tokens.clear()
        relaunch()
        click(R.id.et_continue_without_login)
        // The app is expected to drop the stored user on the rejected request and return to login
        // with the guest option visible.
        waitFor { pref(PrefKeys.key_UserDetails) == null }
        assertEquals(R.id.loginFragment, destination())
        assertEquals(View.VISIBLE, view<View>(R.id.et_continue_without_login).visibility)
    }

    private fun assertTermsPage() {
        waitForDestination(R.id.webView)
        // The WebView must load the server's terms path, and the action bar must carry the terms
        // title.
        assertEquals(server.baseUrl() + "terms", shadowOf(view<WebView>(R.id.webview)).lastLoadedUrl)
        assertEquals("Terms And Condition", activity.supportActionBar!!.title)
    }

    @Test
    fun termsOpenFromSignUpAndProfile() {
        click(R.id.et_sign_up)
        // single() requires the terms text to hold exactly one clickable span, which is invoked
        // directly instead of tapped.
        val tc = view<TextView>(R.id.tv_tc)
        (tc.text as Spanned).getSpans(0, tc.text.length, ClickableSpan::class.java).single().onClick(tc)
        assertTermsPage()
        // Two backs: from the terms page to sign-up, then from sign-up to login.
        activity.onBackPressed()
        activity.onBackPressed()
        waitForDestination(R.id.loginFragment)
        continueAsGuest()
        click(R.id.tab_profile)
        click(R.id.txtTerms)
        assertTermsPage()
    }

    @Test
    fun rateAndShareStartTheMarketAndShareIntents() {
        continueAsGuest()
        click(R.id.tab_profile)
        click(R.id.txtRateUs)
        val market = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, market.action)
        // Rate opens a market view for the app's own package.
        assertEquals("market://details?id=com.lorsara.curetomerv3", market.dataString)
        click(R.id.txtShareApp)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // Share wraps an ACTION_SEND intent in a chooser, and its text is the store page for the
        // same package.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.lorsara.curetomerv3", share.getStringExtra(Intent.EXTRA_TEXT))
    }
}
