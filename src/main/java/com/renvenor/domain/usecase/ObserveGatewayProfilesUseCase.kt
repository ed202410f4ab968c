/*
 * Exposes the repository's stream of all saved profiles as a use case.
 */
package com.renvenor.domain.usecase

import com.renvenor.domain.model.GatewayProfile
import com.renvenor.domain.repository.GatewayProfileRepository
import kotlinx.coroutines.flow.Flow

/**
 * Streams saved profiles to the UI layer.
 */
class ObserveGatewayProfilesUseCase(
    private val repository: GatewayProfileRepository,
) {
    /**
     * Not suspending; each call returns the repository's flow of profile lists.
     */
    operator fun invoke(): Flow<List<GatewayProfile>> = repository.observeProfiles()
}
