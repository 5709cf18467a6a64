/*
 * Platform helpers of the survey module: toasts and alerts on an Android context, date text and
 * e-mail checks.
 */
package io.lorralor.sharedmodule.utils

import android.app.AlertDialog
import android.content.Context
import android.widget.Toast
import io.lorralor.sharedmodule.model.KmmParseDate
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object KmmUtility {
    private val EMAIL = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")

    /** Shows message; a duration above 2 seconds gives a long toast. */
    fun showToast(context: Any, message: String, duration: Int) {
        if (context is Context) {
            Toast.makeText(context, message, if (duration > 2) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
        }
    }

    /** Shows an alert with up to three buttons; each button runs its own action after closing. */
    fun showAlert(
        context: Any,
        title: String?,
        message: String,
        negativeText: String?,
        positiveText: String?,
        neutralText: String?,
        onNegative: (() -> Unit)?,
        onPositive: (() -> Unit)?,
        onNeutral: (() -> Unit)?,
    ) {
        if (context !is Context) return
        val builder = AlertDialog.Builder(context).setMessage(message).setCancelable(false)
        title?.let { builder.setTitle(it) }
        negativeText?.let { builder.setNegativeButton(it) { _, _ -> onNegative?.invoke() } }
        positiveText?.let { builder.setPositiveButton(it) { _, _ -> onPositive?.invoke() } }
        neutralText?.let { builder.setNeutralButton(it) { _, _ -> onNeutral?.invoke() } }
        builder.show()
    }

    /** The date in the given pattern, in the device's time zone; null without an epoch. */
    fun getFormattedTimeStringFromKmmDate(pattern: String, date: KmmParseDate?): String? {
        val epoch = date?.epoch ?: return null
        return SimpleDateFormat(pattern, Locale.US).format(Date(epoch * 1000))
    }

    fun isValidEmail(email: String): Boolean = EMAIL.matches(email.trim())
}
