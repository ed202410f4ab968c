package com.renvenor.domain.repository

import com.renvenor.domain.model.GatewayConnectionState
import com.renvenor.domain.model.GatewayEndpoint
import kotlinx.coroutines.flow.Flow

/**
 * Gateway connection operations exposed to domain and feature layers.
 */
interface GatewayConnectionRepository {
    /** Connects to the gateway endpoint using the given setup code. */
    suspend fun connect(
        endpoint: GatewayEndpoint,
        setupCode: String,
    ): Boolean

    /** Disconnects the current gateway session. */
    fun disconnect()

    /** Streams connection lifecycle state. */
    fun observeState(): Flow<GatewayConnectionState>
}
