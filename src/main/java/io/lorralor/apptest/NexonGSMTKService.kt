/*
 * Keeps a screen-capture session alive as a foreground service, with the companion holding the
 * start and stop callbacks the caller supplies. run stores both callbacks and starts the service
 * from the tracked top activity. onCreate then posts an ongoing notification, promotes the service
 * to a media-projection foreground service and calls the start callback. The companion's running
 * flag is shared across instances, so repeated run calls are ignored until onDestroy clears it.
 */
package io.lorralor.apptest

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.graphics.drawable.toBitmap
import io.lorralor.sharedmodule.R

class NexonGSMTKService : Service() {

    companion object {
        private const val channelId = "NexonGSMTK_service_channel"

        /**
         * Invoked by stop, by onDestroy and by the stopService override; it holds a no-op whenever
         * no session is active.
         */
        private var stopAction: () -> Unit = ::emptyStop

        private var startAction: () -> Unit = ::emptyStart

        private var running = false

        private fun emptyStop() {}

        private fun emptyStart() {}

        fun run(startStreaming: () -> Unit, onStop: () -> Unit) {
            if (!running) {
                stopAction = onStop
                startAction = startStreaming
                // running is set only when a top activity exists, so without one nothing starts
                // and a later run can try again with fresh callbacks.
                MTKApplicationTracker.topActivity?.let { context ->
                    running = true
                    context.startForegroundService(Intent(context, NexonGSMTKService::class.java))
                }
            }
        }

        fun stop() {
            if (running) {
                stopAction()
                // Reset before stopping the service so that the onDestroy it triggers runs the
                // no-op instead of calling the callback a second time.
                stopAction = ::emptyStop
                MTKApplicationTracker.topActivity?.let { context ->
                    val service = Intent(context, NexonGSMTKService::class.java)
                    try {
                        context.stopService(service)
                    } catch (e: Throwable) {
                    }
                }
            }
        }
    }

    private fun buildNotification(): Notification {
        val appIcon = packageManager.getApplicationIcon(applicationContext.packageName)
        val smallIcon = R.drawable.ic_small_push_nexon
        // Falls back to the string resource when the application label cannot be loaded.
        val appLabel = applicationContext?.applicationInfo?.loadLabel(packageManager)?.toString() ?: getString(R.string.patcher_text_apptest)
        val msgShort = R.string.patcher_msg_short_resume_app_test
        val msgLong = R.string.patcher_msg_long_resume_app_test

        return createNotificationBuilder()
            .setLargeIcon(appIcon.toBitmap())
            .setSmallIcon(smallIcon)
            .setContentTitle(appLabel)
            .setContentText(getString(msgShort))
            .setStyle(NotificationCompat.BigTextStyle().bigText(getString(msgLong)))
            .setOngoing(true)
            .build()
    }

    private fun createChannel() {
        val name: CharSequence = "NexonGSMTK service"
        val description = "NexonGSMTK"
        val importance = NotificationManager.IMPORTANCE_HIGH
        val mChannel = NotificationChannel(channelId, name, importance)
        mChannel.description = description
        mChannel.enableLights(true)
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(mChannel)
    }

    private fun createNotificationBuilder(): NotificationCompat.Builder {

        return NotificationCompat.Builder(this, channelId)
    }

    /**
     * Enters the foreground even when the top activity has gone since run, as the system requires
     * of a service started with startForegroundService.
     */
    private fun tryStartForeground() {
        createChannel()
        try {
            startForeground(
                1,
                buildNotification(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION
            )
            // Runs only after startForeground succeeds; on a failure the service stops, so
            // onDestroy clears running and calls the stop callback.
            startAction()
        } catch (e: Throwable) {
            stopSelf()
        }
    }

    override fun onCreate() {
        super.onCreate()
        tryStartForeground()
    }

    override fun onDestroy() {
        // Clearing the flag lets a later run start a new session.
        running = false
        stopAction()

        super.onDestroy()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        stopSelf()
    }

    override fun stopService(name: Intent?): Boolean {
        onDestroy()
        return super.stopService(name)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The system will not recreate the service after killing it.
        return START_NOT_STICKY
    }
}
