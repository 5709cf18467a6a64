package io.lorralor.sharedmodule.datetime

import kotlin.time.ExperimentalTime
import kotlin.time.Instant

/** The module's clock: Clock.System.now() is the current instant. */
@OptIn(ExperimentalTime::class)
object Clock {
    object System {
        fun now(): Instant = kotlin.time.Clock.System.now()
    }
}
