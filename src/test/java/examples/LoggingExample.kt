/*
 * Runs two AddLogRunnable instances synchronously, one at ERROR and one at DEBUG, and prints the
 * levels held in NXPPlexLogger.logBuffer afterwards. It then prints getDoublePurchaseValue for a
 * numeric string, an Int and non-numeric text.
 */
package examples

import com.callalin.core_ktx.core.log.constant.NXPLogLevel
import com.callalin.core_ktx.core.log.logger.AddLogRunnable
import com.callalin.core_ktx.core.log.logger.NXPPlexLogger
import com.callalin.core_ktx.core.log.model.NXPStackTraceInfo
import com.callalin.platform.ui.analytics.eventkeys.providers.NUIEventKeysProvider
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** README example, not a test: logging against the log-server stand-in, and purchase values. */
@RunWith(RobolectricTestRunner::class)
class LoggingExample {
    class ShopKeys : NUIEventKeysProvider() {
        fun price(value: Any?) = getDoublePurchaseValue(value)
    }

    @Test
    fun run() = runBlocking {
        val site = NXPStackTraceInfo("LoggingExample", "run", 1)
        AddLogRunnable(mapOf("screen" to "shop"), "payment failed", NXPLogLevel.ERROR, site, null, null).run()
        AddLogRunnable(mapOf("screen" to "shop"), "opened", NXPLogLevel.DEBUG, site, null, null).run()
        println("buffered: " + NXPPlexLogger.logBuffer.map { it.toyLog.logLevel })

        // Sends Robolectric's captured Log output to standard out for the rest of the run.
        ShadowLog.stream = System.out
        val keys = ShopKeys()
        println("\"4.99\" -> ${keys.price("4.99")}, 3 -> ${keys.price(3)}, \"abc\" -> ${keys.price("abc")}")
    }
}
