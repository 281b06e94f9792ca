/*
 * Runs under Robolectric with a rule that launches MainActivity. The first test inspects what the
 * activity shows on its own. The others replace the content with a bare ActivationScreen whose
 * callback sets a flag, drive it through test tags, then read the clipboard and the last started
 * intent.
 */
package com.example

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.example.ui.screens.ActivationScreen
import com.example.ui.theme.MyApplicationTheme
import com.example.ui.util.LicenseManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The licence gate: MainActivity without a key, and ActivationScreen's own actions. */
@RunWith(RobolectricTestRunner::class)
class ActivationScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Set only by ActivationScreen's success callback, so it stays false unless a key is accepted.
     */
    private var activated = false

    private fun composeActivation() = rule.activity.setContent { MyApplicationTheme { ActivationScreen { activated = true } } }

    /**
     * performScrollTo runs first so the field and the button are brought into view inside the
     * scrolling screen before input and click.
     */
    private fun activateWith(key: String) {
        rule.onNodeWithTag("input_license_key").performScrollTo().performTextReplacement(key)
        rule.onNodeWithTag("btn_activate").performScrollTo().performClick()
    }

    @Test
    fun startWithoutAKeyShowsTheActivationScreen() {
        // There is no composeActivation call here; the assertions rely on MainActivity itself
        // showing the activation screen while no key is stored.
        rule.onNodeWithTag("text_device_id").assertTextEquals(LicenseManager.getDeviceId(app))
        rule.onNodeWithTag("btn_activate").assertExists()
        listOf("nav_overview", "btn_switch_role_topbar", "list_overview").forEach { rule.onNodeWithTag(it).assertDoesNotExist() }
    }

    @Test
    fun blankAndWrongKeysAreRefused() {
        composeActivation()
        activateWith("  ")
        rule.onNodeWithTag("text_activation_error").assertExists()
        assertFalse(activated)

        // A non-blank key that must still be refused; the test also checks that nothing was stored
        // as activated.
        activateWith("LIC-U03-AAAA-BBBB-CCCC")
        rule.onNodeWithTag("text_activation_error").assertExists()
        assertFalse(activated)
        assertFalse(LicenseManager.isActivated(app))
    }

    @Test
    fun deviceIdIsCopiedAndSentOverWhatsApp() {
        composeActivation()
        val deviceId = LicenseManager.getDeviceId(app)
        rule.onNodeWithTag("btn_copy_device_id").performScrollTo().performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(deviceId, clipboard.primaryClip!!.getItemAt(0).text.toString())

        rule.onNodeWithTag("btn_send_device_id").performScrollTo().performClick()
        // nextStartedActivity returns the intent the send button started. The test checks that it
        // is a view intent for the WhatsApp host with the device id in its text query.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("api.whatsapp.com", intent.data!!.host)
        assertTrue(intent.data!!.getQueryParameter("text")!!.contains(deviceId))
    }
}
