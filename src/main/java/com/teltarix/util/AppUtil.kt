package com.teltarix.util

import android.app.Activity

object AppUtil {
    /** Ends the app: closes every activity of its task and removes the task. */
    fun terminateApp(activity: Activity) {
        activity.finishAffinity()
        activity.finishAndRemoveTask()
    }
}
