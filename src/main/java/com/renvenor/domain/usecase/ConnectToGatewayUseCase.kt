package com.renvenor.domain.usecase

import com.renvenor.domain.model.GatewayEndpoint
import com.renvenor.domain.repository.GatewayConnectionRepository

/**
 * Connects to the gateway using endpoint credentials and a setup code.
 */
class ConnectToGatewayUseCase(
    private val gatewayConnectionRepository: GatewayConnectionRepository,
) {
    /** Attempts to connect and returns the repository's result. */
    suspend operator fun invoke(
        endpoint: GatewayEndpoint,
        setupCode: String,
    ): Boolean = gatewayConnectionRepository.connect(endpoint, setupCode)
}
