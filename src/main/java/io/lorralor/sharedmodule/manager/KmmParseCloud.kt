/*
 * Calls to the survey cloud. The address is the setting lorralor.cloud.server (a system
 * property), localhost by default.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmSurveyPackCompletion
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

object KmmParseCloud {
    /**
     * ignoreUnknownKeys lets the cloud send extra fields in a completion record without decoding
     * failing.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * The property is read on every call, so changing it redirects later requests.
     */
    val serverAddress: String
        get() = System.getProperty("lorralor.cloud.server", "http://localhost:8586")

    /** The participant's completion record of the pack, or null when there is none. */
    suspend fun getSurveyPackCompletionObjectWithParticipant(packId: String?, participantId: String): KmmSurveyPackCompletion? =
        withContext(Dispatchers.IO) {
            // The blocking HTTP exchange runs inside withContext(Dispatchers.IO), off the caller's
            // thread.
            val connection = URL("$serverAddress/functions/getSurveyPackCompletion").openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            // With a null packId, JSONObject.put removes the key, so the body then carries only
            // participant.
            val body = JSONObject().put("surveyPack", packId).put("participant", participantId)
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
            // A status outside 200..299 throws IllegalStateException out of this suspend call,
            // with the status in its message.
            if (connection.responseCode !in 200..299) error("survey cloud answered ${connection.responseCode}")
            val text = connection.inputStream.bufferedReader().use { it.readText() }
            connection.disconnect()
            // The cloud wraps its answer in result; a missing key and {"result":null} both give
            // null.
            val result = JSONObject(text).opt("result")
            // Any other result is turned back into JSON text and decoded into a
            // KmmSurveyPackCompletion.
            if (result == null || result == JSONObject.NULL) null else json.decodeFromString(KmmSurveyPackCompletion.serializer(), result.toString())
        }
}
