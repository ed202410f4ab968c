/*
 * Outcomes of a profile save: the saved profile, its validation errors, or one of two cases with
 * no data.
 */
package com.renvenor.domain.model

sealed interface ProfileSaveResult {
    data class Saved(val profile: GatewayProfile) : ProfileSaveResult
    data class Rejected(val errors: List<ProfileValidationError>) : ProfileSaveResult
    data object DuplicateEndpoint : ProfileSaveResult
    data object NotFound : ProfileSaveResult
}
