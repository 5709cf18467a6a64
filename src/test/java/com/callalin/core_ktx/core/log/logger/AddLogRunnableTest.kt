/*
 * Checks how AddLogRunnable builds and routes a log record, against a local HTTP server that
 * stores each request body. Setup points nxp.log.server at that server and empties the shared
 * buffer, so each test starts from a clean NXPPlexLogger. Levels above DEBUG are expected to be
 * posted at once, and lower ones to wait in the buffer.
 */
package com.callalin.core_ktx.core.log.logger

import com.callalin.core_ktx.core.log.NXPLogBaseData
import com.callalin.core_ktx.core.log.constant.NXPLogLevel
import com.callalin.core_ktx.core.log.model.NXPLogCategory
import com.callalin.core_ktx.core.log.model.NXPStackTraceInfo
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class AddLogRunnableTest {
    private val received = CopyOnWriteArrayList<String>()
    /**
     * Port 0 asks the system for a free port; setUp reads the real port back from server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
        createContext("/") { exchange ->
            received.add(String(exchange.requestBody.readBytes()))
            // Status 200 with length -1 sends no body, which sendLogToServer counts as success.
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
    }
    private val stack = NXPStackTraceInfo("Caller", "call", 42)

    @Before
    fun setUp() {
        server.start()
        System.setProperty("nxp.log.server", "http://localhost:${server.address.port}/log")
        NXPLogBaseData.plexIndexPatternKey = "toy"
        NXPLogBaseData.userId = "user-1"
        // logBuffer belongs to a shared object, so records left by an earlier test would break the
        // size checks.
        NXPPlexLogger.logBuffer.clear()
    }

    @After
    fun tearDown() {
        server.stop(0)
        System.clearProperty("nxp.log.server")
    }

    private fun run(level: NXPLogLevel, message: String?, code: String?, category: NXPLogCategory?) = runBlocking {
        AddLogRunnable(mapOf("contact" to "john@mail.com", "count" to 2), message, level, stack, code, category).run()
    }

    @Test
    fun errorRecordIsSentAtOnceWithItsFields() {
        // A message of only spaces is expected to come out as an empty string, while the code and
        // category fill their own fields.
        run(NXPLogLevel.ERROR, "  ", "IT-7", NXPLogCategory("auth", "login"))
        assertEquals(1, received.size)
        val record = JSONObject(received[0])
        assertEquals("", record.getString("message"))
        assertEquals("IT-7", record.getString("integrationTestCode"))
        assertEquals("auth", record.getString("category"))
        assertEquals("login", record.getString("subCategory"))
        assertEquals("toy-error", record.getString("log_type"))
        assertEquals("ERROR", record.getString("logLevel"))
        assertEquals("Caller", record.getString("className"))
        assertEquals(42, record.getInt("lineNumber"))
        // The userId set in setUp is expected under the key npsn.
        assertEquals("user-1", record.getString("npsn"))
        assertEquals(NXPPlexLogger.instanceID, record.getString("instanceID"))
        assertEquals(2, record.getInt("count"))
        assertFalse(record.getString("contact").contains("john"))
        assertTrue(NXPPlexLogger.logBuffer.isEmpty())
    }

    @Test
    fun levelsAboveDebugAreSentOthersBuffered() {
        val expected = mapOf(
            NXPLogLevel.INFO to "debug", NXPLogLevel.DEBUG to "debug",
            NXPLogLevel.DEVELOP to "verbose", NXPLogLevel.VERBOSE to "verbose"
        )
        for ((level, type) in expected) {
            received.clear()
            NXPPlexLogger.logBuffer.clear()
            // A code of only spaces is expected to leave integrationTestCode out, just as a null
            // category leaves its keys out.
            run(level, "hello", " ", null)
            // This mirrors the rule under test: INFO (4) is sent, while DEBUG (3), DEVELOP (2) and
            // VERBOSE (1) stay buffered.
            val sent = level.value > NXPLogLevel.DEBUG.value
            assertEquals(level.name, if (sent) 1 else 0, received.size)
            assertEquals(level.name, if (sent) 0 else 1, NXPPlexLogger.logBuffer.size)
            val record = JSONObject(if (sent) received[0] else NXPPlexLogger.logBuffer.first.toyLog.message)
            assertEquals("toy-$type", record.getString("log_type"))
            assertEquals("hello", record.getString("message"))
            assertFalse(record.has("integrationTestCode") || record.has("category") || record.has("subCategory"))
        }
    }

    @Test
    fun unsentErrorStaysAtTheHeadOfTheBuffer() {
        run(NXPLogLevel.DEBUG, "first", null, null)
        // With the server stopped, the ERROR send fails; the test expects that record ahead of the
        // buffered DEBUG one, for two entries in all.
        server.stop(0)
        run(NXPLogLevel.ERROR, "failed", null, null)
        assertEquals(2, NXPPlexLogger.logBuffer.size)
        assertEquals(NXPLogLevel.ERROR, NXPPlexLogger.logBuffer.first.toyLog.logLevel)
    }
}
