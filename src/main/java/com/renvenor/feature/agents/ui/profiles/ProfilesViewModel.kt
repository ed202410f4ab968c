/*
 * Keeps the state of a gateway profile list screen. Two flows collected from construction put the
 * profile list and the selected id into one state object, and the selection changes only through
 * the second flow. Deleting takes two steps: a request stores the profile to confirm, and
 * confirming deletes it by id, then clears that entry; dismissing clears it without deleting.
 */
package com.renvenor.feature.agents.ui.profiles

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvenor.domain.model.GatewayProfile
import com.renvenor.domain.usecase.DeleteGatewayProfileUseCase
import com.renvenor.domain.usecase.ObserveGatewayProfilesUseCase
import com.renvenor.domain.usecase.ObserveSelectedGatewayProfileUseCase
import com.renvenor.domain.usecase.SelectGatewayProfileUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ProfilesViewModel(
    observeProfiles: ObserveGatewayProfilesUseCase,
    observeSelectedProfile: ObserveSelectedGatewayProfileUseCase,
    private val selectProfile: SelectGatewayProfileUseCase,
    private val deleteProfile: DeleteGatewayProfileUseCase,
) : ViewModel() {

    private val _uiState = MutableStateFlow(ProfilesUiState())
    val uiState: StateFlow<ProfilesUiState> = _uiState.asStateFlow()

    init {
        // Each collector runs for the view model's lifetime and copies only its own fields, so
        // emissions from the two flows don't overwrite each other.
        viewModelScope.launch {
            // loaded turns true on the first emission, even for an empty list.
            observeProfiles().collect { list ->
                _uiState.update { it.copy(profiles = list, loaded = true) }
            }
        }
        viewModelScope.launch {
            observeSelectedProfile().collect { selected ->
                _uiState.update { it.copy(selectedId = selected?.id) }
            }
        }
    }

    fun onSelect(profileId: String) {
        // The state isn't changed here. selectedId updates through the selected-profile
        // observer.
        viewModelScope.launch { selectProfile(profileId) }
    }

    fun onDeleteRequested(profile: GatewayProfile) {
        _uiState.update { it.copy(pendingDeletion = profile) }
    }

    fun onDeleteDismissed() {
        _uiState.update { it.copy(pendingDeletion = null) }
    }

    fun onDeleteConfirmed() {
        // With nothing pending this returns at once; the target is read before launching, so a
        // later request can't change which profile is deleted.
        val target = _uiState.value.pendingDeletion ?: return
        viewModelScope.launch {
            deleteProfile(target.id)
            // Cleared only after deleteProfile returns, so if it throws, the pending profile stays
            // set.
            _uiState.update { it.copy(pendingDeletion = null) }
        }
    }
}
