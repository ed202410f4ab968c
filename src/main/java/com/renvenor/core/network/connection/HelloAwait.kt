/*
 * Suspending function object that suspends until the attempt's hello completes and returns it.
 */
package com.renvenor.core.network.connection

import kotlinx.coroutines.CoroutineScope

internal class HelloAwait(
    private val attempt: GatewayConnection.Attempt,
) : suspend (CoroutineScope) -> GatewayHello {
    override suspend fun invoke(scope: CoroutineScope): GatewayHello = attempt.hello.await()
}
