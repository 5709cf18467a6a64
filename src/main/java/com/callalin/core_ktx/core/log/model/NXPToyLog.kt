package com.callalin.core_ktx.core.log.model

import com.callalin.core_ktx.core.log.constant.NXPLogLevel

/** One log record: its level and its fields as a JSON string. */
data class NXPToyLog(val logLevel: NXPLogLevel, val message: String)
