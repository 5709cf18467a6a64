/*
 * Map helpers for log records: masking e-mail addresses found in values, and turning a map into
 * a JSON string.
 */
package com.callalin.core_ktx.core.log.logger

import org.json.JSONObject

private val EMAIL = Regex("([A-Za-z0-9._%+-])[A-Za-z0-9._%+-]*(@[A-Za-z0-9.-]+)")

/** Returns a copy in which each e-mail address in a string value, nested maps included, keeps only its first letter. */
fun Map<*, *>.maskPersonalDataInObject(): Any =
    entries.associateTo(LinkedHashMap<Any?, Any?>()) { (key, value) ->
        key to when (value) {
            is String -> value.replace(EMAIL, "$1***$2")
            is Map<*, *> -> value.maskPersonalDataInObject()
            else -> value
        }
    }

/** JSON object of the map; keys are written as their strings. */
fun Map<*, *>.toJsonString(): String = JSONObject(entries.associate { (key, value) -> key.toString() to value }).toString()
