/*
 * Exposes the repository's stream of the currently selected profile.
 */
package com.renvenor.domain.usecase

import com.renvenor.domain.model.GatewayProfile
import com.renvenor.domain.repository.GatewayProfileRepository
import kotlinx.coroutines.flow.Flow

/**
 * Streams the selected profile.
 */
class ObserveSelectedGatewayProfileUseCase(
    private val repository: GatewayProfileRepository,
) {
    /**
     * Emits null while the repository reports no selection.
     */
    operator fun invoke(): Flow<GatewayProfile?> = repository.observeSelectedProfile()
}
