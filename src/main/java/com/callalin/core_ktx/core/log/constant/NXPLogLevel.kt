/*
 * Log levels by importance: a level whose value is above DEBUG's is sent at once.
 */
package com.callalin.core_ktx.core.log.constant

enum class NXPLogLevel(val value: Int) {
    ERROR(5),
    INFO(4),
    DEBUG(3),
    DEVELOP(2),
    VERBOSE(1)
}
