/*
 * The device's advertising id and limit-ad-tracking choice, from Google Play services'
 * advertising id client.
 */
package com.teltarix.util

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient

object DeviceUtil {
    private var limitAdTracking = false

    /** The advertising id, or "" when the device has none; it also refreshes the tracking limit. */
    fun getAdid(context: Context): String {
        val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
        limitAdTracking = info.isLimitAdTrackingEnabled
        return info.id ?: ""
    }

    /** Whether the user limited ad tracking, as last read by getAdid. */
    fun isLimitAdTracking(): Boolean = limitAdTracking
}
