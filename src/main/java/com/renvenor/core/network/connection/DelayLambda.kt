/*
 * Suspending function object that delays the calling coroutine for the given number of
 * milliseconds.
 */
package com.renvenor.core.network.connection

import kotlinx.coroutines.delay

internal object DelayLambda : suspend (Long) -> Unit {
    override suspend fun invoke(delayMs: Long) = delay(delayMs)
}
