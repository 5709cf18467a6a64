/*
 * Keeps the most recently resumed activity and clears it only when that same activity is
 * destroyed, so topActivity can be null while an older activity is still alive.
 */
package io.lorralor.apptest

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Tracks the activity in front, for starting and stopping the app-test service from it. */
object MTKApplicationTracker : Application.ActivityLifecycleCallbacks {
    var topActivity: Activity? = null

    override fun onActivityResumed(activity: Activity) {
        topActivity = activity
    }

    override fun onActivityDestroyed(activity: Activity) {
        // The identity check makes destroying an activity that is no longer in front leave the
        // newer one in place.
        if (topActivity === activity) topActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
