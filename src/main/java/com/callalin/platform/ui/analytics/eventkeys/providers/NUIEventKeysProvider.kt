/*
 * Base for event key providers: keeps an initialization flag for subclasses and converts a
 * purchase price of any type to a Double.
 */
package com.callalin.platform.ui.analytics.eventkeys.providers

import android.content.Context
import android.content.Intent
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.analytics.eventkeys.core.NUIEventKey

abstract class NUIEventKeysProvider : NUIEventKey {

    /**
     * 초기화 상태
     */
    protected var isInitialized = false

    /**
     * Strings are parsed, Numbers converted, and null or other types give 0.0; "12.5" yields 12.5.
     */
    protected fun getDoublePurchaseValue(purchasePrice: Any?): Double {
        return try {
            if (purchasePrice is String) {
                purchasePrice.toDouble()
            } else if (purchasePrice is Number) {
                purchasePrice.toDouble()
            } else 0.0
        } catch (e: NumberFormatException) {
            ToyLog.dd("[EventKeys] Fail to convert purchase price to double. $purchasePrice")
            0.0
        }
    }
}
