/*
 * Runs AdConsentManager's dialog from a caller's onCreate, taps OK, and from onSuccess prints the
 * stored answer before and after clearPreference. The main looper is idled first so the dialog is
 * showing before its button is looked up. The one-second sleep keeps the test alive while the log
 * post finishes.
 */
package examples

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.widget.Button
import com.teltarix.KGResultCallback
import com.teltarix.R
import com.teltarix.auth.agreement.AdConsentManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** README example, not a test: a caller's activity asking for ad consent; the user taps OK. */
@RunWith(RobolectricTestRunner::class)
class AdConsentExample {
    class GameActivity : Activity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            AdConsentManager.showAdConsentView(this, object : KGResultCallback<Void> {
                override fun onSuccess(result: Void?) {
                    // this@GameActivity is needed here because a plain this inside the callback
                    // object is the callback itself.
                    println("answered: " + AdConsentManager.isEnableAdConsent(this@GameActivity))
                    AdConsentManager.clearPreference(this@GameActivity)
                    println("after clearPreference: " + AdConsentManager.isEnableAdConsent(this@GameActivity))
                }

                override fun onFailure(e: Exception) = println("failed: $e")
            })
        }
    }

    @Test
    fun run() {
        Robolectric.buildActivity(GameActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.telta_rix_sdk_alert_btn_ok)!!.performClick()
        Thread.sleep(1000) // the basic log is sent in the background
    }
}
