package com.callalin.core_ktx.core.networking.rpcs.log

import com.callalin.core_ktx.core.log.model.NXPToyLog

/** The request that carries one log record to the log server. */
data class NXPPlexLoggingRequest(val toyLog: NXPToyLog)
