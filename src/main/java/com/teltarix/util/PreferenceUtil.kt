/*
 * Reads and writes flags in app-private SharedPreferences files picked by name; every call reopens
 * the file by name, so callers must pass the same name to reach the same values.
 */
package com.teltarix.util

import android.content.Context

/** Values kept in named SharedPreferences groups. */
object PreferenceUtil {
    private fun prefs(context: Context, name: String) = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun contains(context: Context, name: String, key: String): Boolean = prefs(context, name).contains(key)

    fun setBoolean(context: Context, name: String, key: String, value: Boolean) {
        // commit writes synchronously, so the value is stored by the time the call returns.
        prefs(context, name).edit().putBoolean(key, value).commit()
    }

    fun getBoolean(context: Context, name: String, key: String, defValue: Boolean): Boolean =
        prefs(context, name).getBoolean(key, defValue)

    /** Removes every value of the group. */
    fun remove(context: Context, name: String) {
        prefs(context, name).edit().clear().commit()
    }
}
