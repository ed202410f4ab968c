package com.renvenor.feature.agents.ui.profiles

import com.renvenor.domain.model.GatewayProfileDraft
import com.renvenor.domain.model.GatewayProfileRules
import com.renvenor.domain.model.GatewayProfileType
import com.renvenor.domain.model.ProfileValidationError

data class ProfileEditorUiState(
    /** Null while adding a new profile; the stored profile id while editing. */
    val profileId: String? = null,
    val name: String = "",
    val type: GatewayProfileType = GatewayProfileType.LAN,
    val endpointUrl: String = "",
    /** Explicit opt-in to plaintext transport; required when a plaintext URL is entered. */
    val allowInsecureTransport: Boolean = false,
    /** Field-level validation problems; reported only while [showErrors] is set. */
    val errors: Set<ProfileValidationError> = emptySet(),
    val showErrors: Boolean = false,
    val duplicateEndpoint: Boolean = false,
    val saving: Boolean = false,
    val loading: Boolean = false,
    val notFound: Boolean = false,
    val saved: Boolean = false,
) {
    val isEditing: Boolean get() = profileId != null

    val title: String get() = if (isEditing) "Edit Gateway" else "Add Gateway"

    val isPlaintextEndpoint: Boolean get() = GatewayProfileRules.isPlaintext(endpointUrl)

    /**
     * True only for a plaintext endpoint without the opt-in; a non-plaintext URL never needs it,
     * whatever allowInsecureTransport holds.
     */
    val requiresInsecureOptIn: Boolean get() = isPlaintextEndpoint && !allowInsecureTransport

    /**
     * Built anew on each read from the editable fields; profileId and the status flags are left
     * out.
     */
    val draft: GatewayProfileDraft
        get() = GatewayProfileDraft(
            name = name,
            type = type,
            endpointUrl = endpointUrl,
            allowInsecureTransport = allowInsecureTransport,
        )

    /**
     * An error already in errors is still not reported until showErrors is set.
     */
    fun errorFor(error: ProfileValidationError): Boolean = showErrors && error in errors
}
