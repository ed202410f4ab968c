/*
 * Delegates a disconnect request to the connection repository without suspending or returning a
 * result.
 */
package com.renvenor.domain.usecase

import com.renvenor.domain.repository.GatewayConnectionRepository

/**
 * Tears down the active gateway link.
 */
class DisconnectGatewayUseCase(
    private val gatewayConnectionRepository: GatewayConnectionRepository,
) {
    operator fun invoke() {
        gatewayConnectionRepository.disconnect()
    }
}
