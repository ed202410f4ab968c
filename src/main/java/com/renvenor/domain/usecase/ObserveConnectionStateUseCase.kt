package com.renvenor.domain.usecase

import com.renvenor.domain.model.GatewayConnectionState
import com.renvenor.domain.repository.GatewayConnectionRepository
import kotlinx.coroutines.flow.Flow

/**
 * Streams gateway connection lifecycle state changes.
 */
class ObserveConnectionStateUseCase(
    private val gatewayConnectionRepository: GatewayConnectionRepository,
) {
    /** Returns a flow of connection states. */
    operator fun invoke(): Flow<GatewayConnectionState> = gatewayConnectionRepository.observeState()
}
