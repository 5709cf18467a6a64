/*
 * The module's texts by key. On Android a key names a string resource of the app; a key without
 * one is given back as it is.
 */
package io.lorralor.sharedmodule.utils

import android.content.Context

object KmmStrings {
    fun get(context: Any, key: String): String {
        if (context is Context) {
            val id = context.resources.getIdentifier(key, "string", context.packageName)
            if (id != 0) return context.getString(id)
        }
        return key
    }

    /** The text of key with %1$s, %2$s ... filled from args. */
    fun format(context: Any, key: String, args: List<String>): String =
        String.format(get(context, key), *args.toTypedArray())

    fun cancel(context: Any): String = get(context, "common_text_cancel")

    fun confirm(context: Any): String = get(context, "common_text_confirm")
}
