/*
 * Holds the log requests waiting to be sent and sends them to the log server. The server address
 * is the setting nxp.log.server (a system property), localhost by default.
 */
package com.callalin.core_ktx.core.log.logger

import com.callalin.core_ktx.core.networking.rpcs.log.NXPPlexLoggingRequest
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import java.util.concurrent.LinkedBlockingDeque

object NXPPlexLogger {
    val instanceID: String = UUID.randomUUID().toString()
    val logBuffer = LinkedBlockingDeque<NXPPlexLoggingRequest>()

    val serverAddress: String
        get() = System.getProperty("nxp.log.server", "http://localhost:8585/log")

    /** Posts the record's JSON; on success the request leaves the buffer, on failure it stays. */
    fun sendLogToServer(request: NXPPlexLoggingRequest): Boolean {
        return try {
            val connection = URL(serverAddress).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(request.toyLog.message.toByteArray()) }
            val sent = connection.responseCode in 200..299
            connection.disconnect()
            if (sent) logBuffer.remove(request)
            sent
        } catch (e: Exception) {
            println("NXPPlexLogger: send failed, kept in buffer: $e")
            false
        }
    }
}
