/*
 * Looks up one saved profile by id through the profile repository.
 */
package com.renvenor.domain.usecase

import com.renvenor.domain.model.GatewayProfile
import com.renvenor.domain.repository.GatewayProfileRepository

/**
 * Loads one saved profile.
 */
class GetGatewayProfileUseCase(
    private val repository: GatewayProfileRepository,
) {
    /**
     * Yields null when the repository finds no profile.
     */
    suspend operator fun invoke(profileId: String): GatewayProfile? = repository.getProfile(profileId)
}
