package examples

import android.app.Activity
import io.lorralor.apptest.NexonGSMTKService
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** README example, not a test: a caller starts and stops the app-test service from its activity. */
@RunWith(RobolectricTestRunner::class)
class AppTestServiceExample {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setApplicationIcon(app.packageName, app.getDrawable(io.lorralor.sharedmodule.R.drawable.ic_small_push_nexon))
        Robolectric.buildActivity(Activity::class.java).setup() // the app's top activity

        NexonGSMTKService.run({ println("streaming started") }, { println("streaming stopped") })
        // Robolectric records the start; create the service as the system would.
        val service = Robolectric.buildService(NexonGSMTKService::class.java, shadowOf(app).nextStartedService).create()
        val notification = shadowOf(service.get()).lastForegroundNotification
        println("foreground notification: " + notification.extras.getString("android.title") + " / " + notification.extras.getString("android.text"))

        NexonGSMTKService.stop()
        println("stop requested for: " + shadowOf(app).nextStoppedService.component?.shortClassName)
        service.destroy()
    }
}
