package com.callalin.core_ktx.core.log.logger

/** A unit of work that the logger runs in a coroutine. */
interface RunnableCoroutine {
    suspend fun run()
}
