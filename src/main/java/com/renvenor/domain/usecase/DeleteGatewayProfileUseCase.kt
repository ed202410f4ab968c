/*
 * Passes a profile id straight to the profile repository's delete call.
 */
package com.renvenor.domain.usecase

import com.renvenor.domain.repository.GatewayProfileRepository

/**
 * Deletes one saved gateway profile.
 */
class DeleteGatewayProfileUseCase(
    private val repository: GatewayProfileRepository,
) {
    /**
     * No result is returned to the caller.
     */
    suspend operator fun invoke(profileId: String) {
        repository.delete(profileId)
    }
}
