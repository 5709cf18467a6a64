/*
 * Looks up a string resource by id through the given activity.
 */
package com.teltarix.util

import android.app.Activity

object ResourceUtil {
    fun getString(activity: Activity, id: Int): String = activity.getString(id)
}
