/*
 * Where a log call came from: class, method and line number.
 */
package com.callalin.core_ktx.core.log.model

data class NXPStackTraceInfo(val className: String, val methodName: String, val lineNumber: Int)
