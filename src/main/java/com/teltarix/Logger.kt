/*
 * Writes error messages, with an optional throwable, to Android's log.
 */
package com.teltarix

import android.util.Log

object Logger {
    fun e(tag: String, message: String, throwable: Throwable?) {
        Log.e(tag, message, throwable)
    }
}
