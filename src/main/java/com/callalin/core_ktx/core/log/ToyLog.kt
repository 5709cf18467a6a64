/*
 * Writes debug messages to Android's log under the fixed tag ToyLog.
 */
package com.callalin.core_ktx.core.log

import android.util.Log

object ToyLog {
    private const val TAG = "ToyLog"

    /** Debug log call. */
    fun dd(message: String) {
        Log.d(TAG, message)
    }
}
