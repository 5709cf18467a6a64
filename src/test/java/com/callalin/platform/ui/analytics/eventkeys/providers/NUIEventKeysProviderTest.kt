/*
 * Checks getDoublePurchaseValue through a subclass that exposes it: a numeric string and an Int
 * convert to their double value, while unparsable text and null both give 0.0.
 */
package com.callalin.platform.ui.analytics.eventkeys.providers

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NUIEventKeysProviderTest {
    /** A provider as a caller writes one. */
    class PurchaseKeys : NUIEventKeysProvider() {
        fun price(value: Any?) = getDoublePurchaseValue(value)
    }

    @Test
    fun purchaseValueBecomesADouble() {
        val keys = PurchaseKeys()
        assertEquals(12.5, keys.price("12.5"), 0.0)
        assertEquals(3.0, keys.price(3), 0.0)
        assertEquals(0.0, keys.price("twelve"), 0.0)
        assertEquals(0.0, keys.price(null), 0.0)
    }
}
