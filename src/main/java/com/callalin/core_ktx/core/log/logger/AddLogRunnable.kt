/*
 * Builds one log record as a map of fields and hands it to NXPPlexLogger when run as a coroutine.
 * run copies the feature map, adds the message, a UTC timestamp, the level, the call site, IDs
 * from NXPLogBaseData and NXPPlexLogger, and device data, then turns it into JSON inside an
 * NXPPlexLoggingRequest. The level decides whether the request goes to the front of logBuffer and
 * is sent at once, or just waits at the back.
 */
package com.callalin.core_ktx.core.log.logger

import android.os.Build
import com.callalin.core_ktx.core.log.NXPLogBaseData
import com.callalin.core_ktx.core.log.constant.NXPLogLevel
import com.callalin.core_ktx.core.log.model.NXPLogCategory
import com.callalin.core_ktx.core.log.model.NXPStackTraceInfo
import com.callalin.core_ktx.core.log.model.NXPToyLog
import com.callalin.core_ktx.core.networking.rpcs.log.NXPPlexLoggingRequest
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class AddLogRunnable(
    private val featureMap: Map<Any, Any>,
    private val message: String?,
    private val logLevel: NXPLogLevel,
    private val stackTraceInfo: NXPStackTraceInfo,
    private val integrationTestCode: String?,
    private val category: NXPLogCategory?
) : RunnableCoroutine {
    override suspend fun run() {
        // The LinkedHashMap copy keeps insertion order and lets keys be added without writing to
        // the map returned by maskPersonalDataInObject.
        @Suppress("UNCHECKED_CAST")
        val targetMap = LinkedHashMap(featureMap.maskPersonalDataInObject() as Map<Any, Any?>)

        // A null, empty or whitespace-only message is stored as an empty string.
        targetMap["message"] = message?.takeIf { it.trim().isNotEmpty() } ?: ""
        targetMap["createDate"] = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(
            Calendar.getInstance().time
        )
        targetMap["logLevel"] = logLevel.toString()
        // For example, ERROR gives the pattern key plus "-error", while INFO and DEBUG both give
        // "-debug".
        targetMap["log_type"] = NXPLogBaseData.plexIndexPatternKey + "-" + when (logLevel) {
            NXPLogLevel.ERROR -> "error"
            NXPLogLevel.INFO, NXPLogLevel.DEBUG -> "debug"
            NXPLogLevel.DEVELOP, NXPLogLevel.VERBOSE -> "verbose"
        }
        targetMap["className"] = stackTraceInfo.className
        targetMap["methodName"] = stackTraceInfo.methodName
        targetMap["lineNumber"] = stackTraceInfo.lineNumber
        targetMap["instanceID"] = NXPPlexLogger.instanceID
        targetMap["uuid"] = NXPLogBaseData.uuid
        targetMap["uuid2"] = NXPLogBaseData.uuid2

        // The key is left out entirely when the code is null or blank.
        integrationTestCode?.takeIf { it.trim().isNotEmpty() }?.let {
            targetMap["integrationTestCode"] = integrationTestCode
        }

        targetMap["serviceID"] = NXPLogBaseData.serviceId
        targetMap["npsn"] = NXPLogBaseData.userId

        // 디바이스 정보 - 디바이스 모델 (ex. Samsung Galaxy S9)
        targetMap["deviceModel"] = Build.MODEL

        // 디바이스 정보 - OS 버전
        targetMap["systemVersion"] = Build.VERSION.RELEASE
        targetMap["toyVersion"] = "1.6.25.2"
        targetMap["userAgent"] = NXPLogBaseData.userAgent
		// Without a category, neither category key is present in the JSON.
		category?.let {
            targetMap["category"] = category.major
            targetMap["subCategory"] = category.sub
        }
        val jsonMessage = targetMap.toJsonString()
        val request = NXPPlexLoggingRequest(NXPToyLog(logLevel, jsonMessage))

        // Levels whose value is above DEBUG's are put at the head of the buffer and also sent
        // immediately; all others are only appended to the tail.
        if (logLevel.value > NXPLogLevel.DEBUG.value) {
            NXPPlexLogger.logBuffer.offerFirst(request)
            NXPPlexLogger.sendLogToServer(request)
        } else {
            NXPPlexLogger.logBuffer.add(request)
        }
    }
}
