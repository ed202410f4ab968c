/*
 * Suspending function object that suspends until the given attempt's challenge completes and
 * returns that challenge.
 */
package com.renvenor.core.network.connection

import kotlinx.coroutines.CoroutineScope

internal class ChallengeAwait(
    private val attempt: GatewayConnection.Attempt,
) : suspend (CoroutineScope) -> GatewayConnection.Challenge {
    override suspend fun invoke(scope: CoroutineScope): GatewayConnection.Challenge = attempt.challenge.await()
}
