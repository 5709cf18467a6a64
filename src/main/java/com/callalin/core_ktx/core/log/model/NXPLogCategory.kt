/*
 * A log category as a major and a sub name, compared by value.
 */
package com.callalin.core_ktx.core.log.model

data class NXPLogCategory(val major: String, val sub: String)
