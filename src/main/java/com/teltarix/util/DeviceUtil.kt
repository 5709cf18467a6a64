/*
 * Reads the device's advertising id and its limit-ad-tracking setting from the secure settings
 * (advertising_id, limit_ad_tracking).
 */
package com.teltarix.util

import android.content.Context
import android.provider.Settings

object DeviceUtil {
    private var limitAdTracking = false

    /** The advertising id, or "" when the device has none; it also refreshes the tracking limit. */
    fun getAdid(context: Context): String {
        limitAdTracking = Settings.Secure.getInt(context.contentResolver, "limit_ad_tracking", 0) == 1
        return Settings.Secure.getString(context.contentResolver, "advertising_id") ?: ""
    }

    /** Whether the user limited ad tracking, as last read by getAdid. */
    fun isLimitAdTracking(): Boolean = limitAdTracking
}
