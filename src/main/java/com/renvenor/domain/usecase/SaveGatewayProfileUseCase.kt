package com.renvenor.domain.usecase

import com.renvenor.domain.model.GatewayProfileDraft
import com.renvenor.domain.model.ProfileSaveResult
import com.renvenor.domain.repository.GatewayProfileRepository

/**
 * Saves a profile draft and returns an operation-specific persistence result.
 */
class SaveGatewayProfileUseCase(
    private val repository: GatewayProfileRepository,
) {
    /**
     * Creates when [profileId] is null, otherwise updates the existing profile.
     */
    suspend operator fun invoke(
        profileId: String?,
        draft: GatewayProfileDraft,
    ): ProfileSaveResult {
        // Only a null id creates a profile. Any non-null id, even an empty or unknown one, goes to
        // update, which reports the result.
        return if (profileId == null) {
            repository.create(draft)
        } else {
            repository.update(profileId, draft)
        }
    }
}
