/*
 * Stores and reports the user's ad-tracking consent as one boolean under a single key in a
 * preference group, where the key's presence alone means the user has already answered.
 * showAdConsentView runs on a main-thread coroutine and shows one of two dialogs. If an answer is
 * stored but resolves to DISABLE, it shows the settings prompt. Otherwise it shows the consent
 * dialog, then writes the answer through setAgreement and logs it through sendBasicLog on an IO
 * coroutine. Accepting the settings prompt clears the stored answer and ends the app, so on the
 * next call isEnableAdConsent returns NONE and the consent dialog appears again.
 */
package com.teltarix.auth.agreement

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.teltarix.KGAdConsent
import com.teltarix.KGResultCallback
import com.teltarix.Logger
import com.teltarix.auth.view.AdConsentDialog
import com.teltarix.auth.view.AdConsentSettingsDialog
import com.teltarix.log.BasicLogAPI
import com.teltarix.log.BasicLogEndParser
import com.teltarix.log.BasicLogStartParser
import com.teltarix.util.AppUtil
import com.teltarix.util.DeviceUtil
import com.teltarix.util.PreferenceUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

object AdConsentManager {
    private val TAG = "AdConsentManager"
    /**
     * The group name and key together locate the stored consent boolean. Whether it exists decides
     * NONE versus an answered state.
     */
    private val PREF_AGREEMENT_NAME = "AdAgreementData"
    private val PREF_AD_CONSENT_NAME = "AdConsent"

    /**
     * The callback gets onSuccess only after the consent dialog is answered, either way. It gets
     * onFailure with GoSettingsException when the settings prompt is declined. When the settings
     * prompt is accepted, neither callback method is invoked.
     */
    fun showAdConsentView(activity: Activity, callback: KGResultCallback<Void>) {
        // This is read on the calling thread before the coroutine starts.
        val isNeedAlert = PreferenceUtil.contains(activity, PREF_AGREEMENT_NAME, PREF_AD_CONSENT_NAME)
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // Go setting dialog.
                if (isNeedAlert == true && isEnableAdConsent(activity) == KGAdConsent.DISABLE) {
                    showGoSettings(activity) { isGoSettings ->
                        if (isGoSettings == false) {
                            callback.onFailure(GoSettingsException("go setting popup"))
                        }
                    }
                    // Returning here keeps the consent dialog from being shown on top of the
                    // settings prompt.
                    return@launch
                }

                // Consent dialog.
                AdConsentDialog(activity) { agree ->
                    setAgreement(activity, agree)
                    // The trigger is always "popup" on this path, and the ad id is read on the
                    // main thread inside the click handler.
                    sendBasicLog(activity, agree, false, DeviceUtil.getAdid(activity))

                    callback.onSuccess(null)
                }.show()
            } catch (e: Exception) {
                // This only catches failures while the dialogs are built and shown. The click
                // lambdas run later, outside this try.
                callback.onFailure(e)
            }
        }
    }

    /**
     * Accept runs three steps in order: clear the answer, open the system screen, then end the
     * app. Only a decline calls back with false.
     */
    internal fun showGoSettings(activity: Activity, callback: (isGoSettings: Boolean) -> Unit) {
        AdConsentSettingsDialog(activity) { isGoSettings ->
            if (isGoSettings == true) {
                // Clearing first means the stored DISABLE answer no longer triggers this prompt
                // after relaunch.
                clearPreference(activity)
                goSettings(activity)
                AppUtil.terminateApp(activity)
            } else {
                callback(false)
            }
        }.show()
    }

    // Opens the Google Play services ad privacy settings for this app.
    private fun goSettings(activity: Activity) {
        // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task, apart from the app
        // task that is terminated right after.
        activity.startActivity(
                Intent("com.google.android.gms.settings.ADS_PRIVACY")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName))
    }

    /**
     * Example: no key gives NONE even when the device limits tracking. A stored true with limited
     * tracking gives DISABLE. A stored true without the limit gives ENABLE.
     */
    fun isEnableAdConsent(context: Context): KGAdConsent {
        return if (PreferenceUtil.contains(context, PREF_AGREEMENT_NAME, PREF_AD_CONSENT_NAME) == false) {
            KGAdConsent.NONE
        } else {
            if (DeviceUtil.isLimitAdTracking()) {
                KGAdConsent.DISABLE
            } else {
                if (getAgreement(context)) {
                    KGAdConsent.ENABLE
                } else {
                    KGAdConsent.DISABLE
                }
            }
        }
    }

    internal fun setAgreement(context: Context, isAgreement: Boolean) {
        PreferenceUtil.setBoolean(context, PREF_AGREEMENT_NAME, PREF_AD_CONSENT_NAME, isAgreement)
    }

    private fun getAgreement(context: Context): Boolean {
        // The false default only matters when the key is absent, and isEnableAdConsent checks for
        // it before calling this.
        return PreferenceUtil.getBoolean(context, PREF_AGREEMENT_NAME, PREF_AD_CONSENT_NAME, false)
    }

    /**
     * This removes the whole group. Errors are logged and swallowed, so callers never see an
     * exception from here.
     */
    fun clearPreference(context: Context) {
        try {
            PreferenceUtil.remove(context, PREF_AGREEMENT_NAME)
        } catch (e: Exception) {
            Logger.e(TAG, e.toString(), e)
        }
    }

    /**
     * Example: accept=true with isSetting=false sends result "accept" and trigger "popup".
     * accept=false sends "refusal".
     */
    private fun sendBasicLog(context: Context, accept: Boolean, isSetting: Boolean, adid: String) {
        val action = "update"
        val result = if (accept) {
            "accept"
        } else {
            "refusal"
        }
        val trigger = if (isSetting) {
            "settings"
        } else {
            "popup"
        }
        // Sending runs off the main thread, and any failure is only logged, so it cannot affect
        // the consent flow.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val startJson = JSONObject()
                startJson.put(BasicLogStartParser.ABILITY, "eea_ad_consent")
                startJson.put(BasicLogStartParser.ACTION, action)

                val endJson = JSONObject()
                endJson.put(BasicLogEndParser.RESULT, result)
                endJson.put(BasicLogEndParser.TRIGGER, trigger)
                endJson.put("adid", adid)

                BasicLogAPI.startAndEnd(context, false, startJson, endJson)
            } catch (e: Exception) {
                Logger.e(TAG, "sendBasicLog() | Exception ${e}", e)
            }
        }
    }
}
