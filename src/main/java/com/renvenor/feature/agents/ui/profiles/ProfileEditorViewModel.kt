package com.renvenor.feature.agents.ui.profiles

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvenor.domain.model.GatewayProfileRules
import com.renvenor.domain.model.GatewayProfileType
import com.renvenor.domain.model.ProfileSaveResult
import com.renvenor.domain.model.ProfileValidationError
import com.renvenor.domain.usecase.GetGatewayProfileUseCase
import com.renvenor.domain.usecase.SaveGatewayProfileUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel driving the Gateway profile editor (create / edit).
 *
 * Owns the form fields and persists them through [SaveGatewayProfileUseCase]
 * after validating the draft with [GatewayProfileRules].
 */
internal class ProfileEditorViewModel(
    private val profileId: String?,
    getProfile: GetGatewayProfileUseCase,
    private val saveProfile: SaveGatewayProfileUseCase,
) : ViewModel() {

    /**
     * The form starts loading only when editing an existing profile; a new profile starts ready
     * and empty.
     */
    private val _uiState = MutableStateFlow(
        ProfileEditorUiState(profileId = profileId, loading = profileId != null),
    )
    val uiState: StateFlow<ProfileEditorUiState> = _uiState.asStateFlow()

    init {
        if (profileId != null) {
            viewModelScope.launch {
                val profile = getProfile(profileId)
                // The loaded values replace name, type and endpoint fields, including anything
                // typed before the load finished.
                _uiState.update { current ->
                    if (profile == null) {
                        current.copy(loading = false, notFound = true)
                    } else {
                        current.copy(
                            loading = false,
                            name = profile.name,
                            type = profile.type,
                            endpointUrl = profile.endpoint.url,
                            allowInsecureTransport = profile.endpoint.allowInsecureTransport,
                        )
                    }
                }
            }
        }
    }

    /** Updates the name and clears the duplicate flag. */
    fun onNameChange(value: String) =
        _uiState.update { it.copy(name = value, duplicateEndpoint = false) }

    /** Updates the Gateway type. */
    fun onTypeChange(type: GatewayProfileType) =
        _uiState.update { it.copy(type = type) }

    /**
     * Updates the endpoint. The insecure allowance is kept only while the endpoint
     * is still plaintext, so it never carries over to a secure endpoint.
     */
    fun onEndpointChange(value: String) =
        _uiState.update {
            it.copy(
                endpointUrl = value,
                allowInsecureTransport = if (GatewayProfileRules.isPlaintext(value)) it.allowInsecureTransport else false,
                duplicateEndpoint = false,
            )
        }

    /** Toggles the explicit allowance for plaintext transport. */
    fun onAllowInsecureChange(allowed: Boolean) =
        _uiState.update { it.copy(allowInsecureTransport = allowed) }

    /** Validates the draft and persists it; surfaces errors without saving. */
    fun onSave() {
        // This snapshot is what gets validated and saved; edits made while the save runs are not
        // included in it.
        val current = _uiState.value
        // A save already in flight makes further taps no-ops, so one edit cannot be persisted
        // twice.
        if (current.saving) return
        val errors = GatewayProfileRules.validate(current.draft).toSet()
        if (errors.isNotEmpty()) {
            // Errors found locally are shown without calling the use case; showErrors is set so the
            // form can display them.
            _uiState.update { it.copy(errors = errors, showErrors = true, duplicateEndpoint = false) }
            return
        }
        _uiState.update {
            it.copy(saving = true, errors = emptySet(), showErrors = true, duplicateEndpoint = false)
        }
        viewModelScope.launch {
            // Saves the draft captured before launching, not the state at completion time.
            when (val result = saveProfile(profileId, current.draft)) {
                is ProfileSaveResult.Saved ->
                    _uiState.update { it.copy(saving = false, saved = true) }

                is ProfileSaveResult.Rejected ->
                    _uiState.update { it.copy(saving = false, errors = result.errors.toSet()) }

                // This flag stays set until the name or endpoint is edited again, since both
                // change handlers clear it.
                ProfileSaveResult.DuplicateEndpoint ->
                    _uiState.update { it.copy(saving = false, duplicateEndpoint = true) }

                // Reuses the same notFound flag as a failed initial load.
                ProfileSaveResult.NotFound ->
                    _uiState.update { it.copy(saving = false, notFound = true) }
            }
        }
    }

    /** Whether the current state carries the given validation error. */
    fun errorFor(error: ProfileValidationError): Boolean = _uiState.value.errorFor(error)
}
