/*
 * Sends a basic log, its start and end parts in one record, to the log server. The address is
 * the setting teltarix.log.server (a system property), localhost by default.
 */
package com.teltarix.log

import android.content.Context
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

object BasicLogAPI {
    val serverAddress: String
        get() = System.getProperty("teltarix.log.server", "http://localhost:8585/basiclog")

    /** Returns whether the server took the record. */
    fun startAndEnd(context: Context, isLogin: Boolean, start: JSONObject, end: JSONObject): Boolean {
        val body = JSONObject()
            .put("package", context.packageName)
            .put("isLogin", isLogin)
            .put("start", start)
            .put("end", end)
        val connection = URL(serverAddress).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(body.toString().toByteArray()) }
        val sent = connection.responseCode in 200..299
        connection.disconnect()
        return sent
    }
}
