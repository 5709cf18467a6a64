/*
 * Robolectric tests of AdConsentManager's consent dialog, the answer it stores and the JSON log it
 * posts for each answer. A local HttpServer on a free port puts every posted body into the logs
 * queue. setUp points the teltarix.log.server property at that server and sets an advertising id,
 * which the logs must echo. showAndTap shows whichever dialog the manager picks, drains the main
 * looper and clicks one button. nextLog waits up to five seconds for the next body, since the post
 * may arrive after the click returns.
 */
package com.teltarix.auth.agreement

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.provider.Settings
import android.text.Spanned
import android.text.style.URLSpan
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import com.teltarix.KGAdConsent
import com.teltarix.KGResultCallback
import com.teltarix.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AdConsentManagerTest {
    /**
     * A blocking queue, because the server's handler thread adds to it while the test thread
     * polls.
     */
    private val logs = LinkedBlockingQueue<JSONObject>()
    /**
     * Port 0 lets the system choose a free port, which setUp reads back from server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
        createContext("/") { exchange ->
            logs.add(JSONObject(String(exchange.requestBody.readBytes())))
            // A length of -1 sends a response with no body, and the exchange is then closed.
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
    }
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Each callback outcome in order: the string success, or the exception given to onFailure.
     */
    private val results = mutableListOf<Any?>()
    private val callback = object : KGResultCallback<Void> {
        override fun onSuccess(result: Void?) { results.add("success") }
        override fun onFailure(e: Exception) { results.add(e) }
    }

    @Before
    fun setUp() {
        server.start()
        System.setProperty("teltarix.log.server", "http://localhost:${server.address.port}/basiclog")
        // advertising_id is set so that the adid field in the logs can be checked as ad-1.
        Settings.Secure.putString(activity.contentResolver, "advertising_id", "ad-1")
    }

    @After
    fun tearDown() {
        // The server is stopped at once and the property cleared, so the next test binds and
        // points at its own server.
        server.stop(0)
        System.clearProperty("teltarix.log.server")
    }

    /** Shows the view the manager picks, then taps one of its buttons. */
    private fun showAndTap(buttonId: Int): Dialog {
        AdConsentManager.showAdConsentView(activity, callback)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<TextView>(buttonId)!!.performClick()
        return dialog
    }

    /**
     * The !! turns a five-second timeout into a test failure instead of a null log.
     */
    private fun nextLog(): JSONObject = logs.poll(5, TimeUnit.SECONDS)!!

    @Test
    fun consentDialogAnswersAreStoredAndLogged() {
        val dialog = showAndTap(R.id.telta_rix_sdk_alert_btn_ok)
        // The description text is the two detail strings joined, with exactly one link span across
        // it.
        val desc = dialog.findViewById<TextView>(R.id.telta_rix_sdk_alert_desc)!!.text as Spanned
        assertEquals(activity.getString(R.string.kakao_game_sdk_ad_consent_details1) + activity.getString(R.string.kakao_game_sdk_ad_consent_details2), desc.toString())
        assertEquals(1, desc.getSpans(0, desc.length, URLSpan::class.java).size)
        assertEquals(listOf<Any?>("success"), results)
        assertEquals(KGAdConsent.ENABLE, AdConsentManager.isEnableAdConsent(activity))
        // In the accept log, start.ability names the consent, and end holds the result, the
        // trigger and the adid.
        val accept = nextLog()
        assertEquals("eea_ad_consent", accept.getJSONObject("start").getString("ability"))
        assertEquals("accept", accept.getJSONObject("end").getString("result"))
        assertEquals("popup", accept.getJSONObject("end").getString("trigger"))
        assertEquals("ad-1", accept.getJSONObject("end").getString("adid"))

        // clearPreference resets the stored answer to NONE, so the dialog is shown fresh; cancel
        // then stores DISABLE and posts a refusal log.
        AdConsentManager.clearPreference(activity)
        assertEquals(KGAdConsent.NONE, AdConsentManager.isEnableAdConsent(activity))
        showAndTap(R.id.telta_rix_sdk_alert_btn_cancel)
        assertEquals(KGAdConsent.DISABLE, AdConsentManager.isEnableAdConsent(activity))
        assertEquals("refusal", nextLog().getJSONObject("end").getString("result"))
    }

    @Test
    fun storedDisableShowsTheSettingsPrompt() {
        // The first cancel stores DISABLE; with DISABLE stored, the next show is the settings
        // prompt, whose cancel reports GoSettingsException and keeps DISABLE.
        showAndTap(R.id.telta_rix_sdk_alert_btn_cancel)
        val prompt = showAndTap(R.id.telta_rix_sdk_alert_btn_cancel)
        assertEquals(activity.getString(R.string.kakao_game_sdk_ad_consent_go_settings),
            prompt.findViewById<TextView>(R.id.telta_rix_sdk_alert_desc)!!.text.toString())
        assertTrue(results.last() is GoSettingsException)
        assertEquals(KGAdConsent.DISABLE, AdConsentManager.isEnableAdConsent(activity))

        // OK on the prompt clears the answer to NONE, starts the settings action asserted next and
        // finishes the activity; results stays at two entries, so this tap reaches neither
        // callback method.
        showAndTap(R.id.telta_rix_sdk_alert_btn_ok)
        assertEquals(KGAdConsent.NONE, AdConsentManager.isEnableAdConsent(activity))
        assertEquals("com.google.android.gms.settings.ADS_PRIVACY", shadowOf(activity).nextStartedActivity.action)
        assertTrue(activity.isFinishing)
        assertEquals(2, results.size)
    }

    @Test
    fun limitedTrackingTurnsAStoredYesIntoDisable() {
        // With limit_ad_tracking set to 1, tapping OK still ends with DISABLE stored.
        Settings.Secure.putInt(activity.contentResolver, "limit_ad_tracking", 1)
        showAndTap(R.id.telta_rix_sdk_alert_btn_ok)
        assertEquals(KGAdConsent.DISABLE, AdConsentManager.isEnableAdConsent(activity))
    }
}
