/*
 * Tests changing the password from the profile tab of the account screen. setUp logs Anna in and
 * clicks "Change password". It then builds the screen that the click started, which every test
 * uses. fill types the three fields and waits for the OK button to be enabled; submit also clicks
 * it. Success is checked on the server: a sign-in with the new password answers 200. On errors,
 * the old password must still give 200.
 */
package ch.mitaza.android.myaccount

import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import androidx.test.ext.junit.runners.AndroidJUnit4
import ch.mitaza.android.AppTestSupport
import ch.mitaza.android.myaccount.AccountTestSupport.idleUntil
import ch.mitaza.android.AppTestSupport.nextStarted
import ch.mitaza.android.AppTestSupport.allTexts
import ch.mitaza.android.myaccount.AccountTestSupport.build
import ch.mitaza.android.myaccount.AccountTestSupport.clickComposeText
import ch.mitaza.android.checkout.ShopSteps
import ch.mitaza.android.myaccount.AccountTestSupport.openAccount
import ch.mitaza.android.myaccount.AccountTestSupport.serverLogin
import ch.mitaza.android.presentation.customviews.password.PasswordInputView
import ch.mitaza.android.presentation.myaccount.changepassword.view.ChangePasswordActivity
import ch.mitaza.android.presentation.myaccount.main.MyAccountActivity
import ch.mystore.android.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class ChangePasswordTest {

    /**
     * Set in setUp for each test from the activity that the profile's button started.
     */
    private lateinit var screen: ChangePasswordActivity

    @Before
    fun setUp() {
        AppTestSupport.freshServer()
        ShopSteps.logInAnna()
        openAccount(MyAccountActivity.Tab.TAB_PROFILE)
        // Waits for the Compose profile tab to show its button before clicking it.
        idleUntil { "Change password" in allTexts() }
        clickComposeText("Change password")
        // build takes the intent that the click started and checks that it targets
        // ChangePasswordActivity.
        screen = build(nextStarted(), ChangePasswordActivity::class.java)
    }

    private fun fill(old: String, new: String, repeat: String) {
        // The rule hint's appearance is the sign that the screen has laid out its fields.
        idleUntil { "At least 8 characters" in allTexts() }
        screen.findViewById<EditText>(R.id.et_old_password).setText(old)
        // The new password field sits inside a PasswordInputView, so its EditText is reached
        // through getEditText.
        screen.findViewById<PasswordInputView>(R.id.password_input).getEditText().setText(new)
        screen.findViewById<EditText>(R.id.et_repeat_new_password).setText(repeat)
        val ok = screen.findViewById<Button>(R.id.btn_ok)
        // OK is enabled once all three fields are filled, even when the two new passwords differ.
        idleUntil { ok.isEnabled }
    }

    private fun submit(old: String, new: String, repeat: String) {
        fill(old, new, repeat)
        screen.findViewById<Button>(R.id.btn_ok).performClick()
    }

    @Test
    fun changesThePassword() {
        submit("Secret123!", "Better456!", "Better456!")
        idleUntil { screen.isFinishing }
        assertEquals("Your password has been changed.", ShadowToast.getTextOfLatestToast())
        assertEquals(200, serverLogin("anna@example.com", "Better456!"))
    }

    @Test
    fun aWrongOldPasswordOrDifferingNewOnesShowTheirMessages() {
        submit("Wrong999!", "Better456!", "Better456!")
        idleUntil { "The current password is wrong." in allTexts() }

        // The same screen instance is reused, since the wrong old password left it open.
        submit("Secret123!", "Better456!", "Other789!")
        idleUntil { "The passwords do not match." in allTexts() }
        // After both failures the old password still signs in.
        assertEquals(200, serverLogin("anna@example.com", "Secret123!"))
    }

    @Test
    fun doneOnTheRepeatFieldChecksThatTheNewPasswordsMatch() {
        fill("Secret123!", "Better456!", "Other789!")
        // Sends the IME Done action to the repeat field, which shows the mismatch message without
        // the OK button being clicked.
        screen.findViewById<EditText>(R.id.et_repeat_new_password).onEditorAction(EditorInfo.IME_ACTION_DONE)
        idleUntil { "The passwords do not match." in allTexts() }
        assertEquals(200, serverLogin("anna@example.com", "Secret123!"))
    }
}
