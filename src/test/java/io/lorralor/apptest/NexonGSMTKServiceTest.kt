/*
 * Tests that NexonGSMTKService.run starts the service only while MTKApplicationTracker holds a top
 * activity, that the created service shows an ongoing foreground notification, and that the start
 * and stop callbacks given to run fire once each. setUp clears the tracked top activity and gives
 * the package manager this app's icon. Robolectric only records service starts, so each test
 * builds the service from the recorded intent and destroys it itself. The calls list shows when
 * each callback ran.
 */
package io.lorralor.apptest

import android.app.Activity
import android.app.Notification
import android.content.ComponentName
import android.content.pm.ServiceInfo
import io.lorralor.sharedmodule.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NexonGSMTKServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val calls = mutableListOf<String>()

    @Before
    fun setUp() {
        // The tracker's top activity is static, so it is reset to keep one test's activity from
        // reaching the next test.
        MTKApplicationTracker.topActivity = null
        // Robolectric answers only the app icons it is given.
        shadowOf(app.packageManager).setApplicationIcon(app.packageName, app.getDrawable(R.drawable.ic_small_push_nexon))
    }

    /**
     * Each callback appends its word to calls, so the list gives both the order and the count of
     * callbacks.
     */
    private fun run() = NexonGSMTKService.run({ calls.add("start") }, { calls.add("stop") })

    @Test
    fun runStartsTheForegroundServiceAndStopEndsIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Setting up an activity is enough for the tracker to hold it as the top activity.
        assertSame(activity, MTKApplicationTracker.topActivity)
        // The manifest entry for the service declares the media projection foreground type.
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION,
            app.packageManager.getServiceInfo(ComponentName(app, NexonGSMTKService::class.java), 0).foregroundServiceType)

        run()
        val intent = shadowOf(app).nextStartedService
        assertEquals(NexonGSMTKService::class.java.name, intent.component!!.className)
        val controller = Robolectric.buildService(NexonGSMTKService::class.java, intent).create()
        val notification = shadowOf(controller.get()).lastForegroundNotification
        assertEquals("DevCat MM", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(app.getString(R.string.patcher_msg_short_resume_app_test), notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(app.getString(R.string.patcher_msg_long_resume_app_test), notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
        // The ongoing flag must be set in the notification's flags.
        assertTrue(notification.flags and Notification.FLAG_ONGOING_EVENT != 0)
        // By the time the service has been created, start has been called exactly once.
        assertEquals(listOf("start"), calls)

        // A second run while the service is running records no new start.
        run()
        assertNull(shadowOf(app).nextStartedService)

        // stop records a stop request for the service, but the stop callback comes only when the
        // controller destroys the service.
        NexonGSMTKService.stop()
        assertEquals(NexonGSMTKService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        controller.destroy()
        assertEquals(listOf("start", "stop"), calls)

        // After stop and destroy, run starts the service again, and the trailing stop ends it.
        run()
        assertEquals(NexonGSMTKService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        NexonGSMTKService.stop()
    }

    @Test
    fun serviceEntersForegroundAfterTopActivityHasGone() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        run()
        val intent = shadowOf(app).nextStartedService
        // The activity is destroyed before the service is created, yet the service still goes
        // foreground; only the service's destroy brings the stop callback.
        activity.pause().stop().destroy()
        val controller = Robolectric.buildService(NexonGSMTKService::class.java, intent).create()
        assertNotNull(shadowOf(controller.get()).lastForegroundNotification)
        assertEquals(listOf("start"), calls)
        controller.destroy()
        assertEquals(listOf("start", "stop"), calls)
    }

    @Test
    fun runWithoutTopActivityStartsNothing() {
        // A destroyed activity leaves no top activity, so run starts nothing and neither callback
        // fires, even after stop.
        Robolectric.buildActivity(Activity::class.java).setup().pause().stop().destroy()
        run()
        assertNull(shadowOf(app).nextStartedService)
        NexonGSMTKService.stop()
        assertEquals(emptyList<String>(), calls)
    }
}
