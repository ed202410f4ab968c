/*
 * Passes each call straight through to the shared GatewaySession: state observation, connecting
 * with an endpoint and setup code, and disconnecting. It keeps no state of its own.
 */
package com.renvenor.data.repository

import com.renvenor.data.session.GatewaySession
import com.renvenor.domain.model.GatewayConnectionState
import com.renvenor.domain.model.GatewayEndpoint
import com.renvenor.domain.repository.GatewayConnectionRepository

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow

@Singleton
class GatewayConnectionRepositoryImpl @Inject constructor(
    private val session: GatewaySession,
) : GatewayConnectionRepository {

    override fun observeState(): Flow<GatewayConnectionState> = session.state

    override suspend fun connect(endpoint: GatewayEndpoint, setupCode: String): Boolean =
        session.connect(endpoint, setupCode)

    override fun disconnect() = session.disconnect()
}
