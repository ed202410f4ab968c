/*
 * Suspends until the wrapped deferred completes and returns its JSON object, or rethrows the
 * failure it completed with.
 */
package com.renvenor.core.network.connection

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonObject

internal class RequestPayload(
    private val deferred: CompletableDeferred<JsonObject>,
) : suspend (CoroutineScope) -> JsonObject {
    override suspend fun invoke(scope: CoroutineScope): JsonObject = deferred.await()
}
