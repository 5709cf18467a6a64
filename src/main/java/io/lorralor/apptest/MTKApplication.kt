package io.lorralor.apptest

import android.app.Application

/** The app's Application: registers the top-activity tracker. */
class MTKApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(MTKApplicationTracker)
    }
}
