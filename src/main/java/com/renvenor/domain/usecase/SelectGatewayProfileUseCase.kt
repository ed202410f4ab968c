/*
 * Forwards a selection request to the profile repository.
 */
package com.renvenor.domain.usecase

import com.renvenor.domain.repository.GatewayProfileRepository

/**
 * Marks a profile as selected.
 */
class SelectGatewayProfileUseCase(
    private val repository: GatewayProfileRepository,
) {
    /**
     * Returns the repository's Boolean result unchanged.
     */
    suspend operator fun invoke(profileId: String): Boolean = repository.select(profileId)
}
