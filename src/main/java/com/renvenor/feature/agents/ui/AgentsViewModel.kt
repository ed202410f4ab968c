package com.renvenor.feature.agents.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvenor.domain.model.GatewayConnectionState
import com.renvenor.domain.model.GatewayException
import com.renvenor.domain.model.GatewayFailure
import com.renvenor.domain.model.GatewayProfile
import com.renvenor.domain.usecase.ConnectToGatewayUseCase
import com.renvenor.domain.usecase.DisconnectGatewayUseCase
import com.renvenor.domain.usecase.GetAgentsUseCase
import com.renvenor.domain.usecase.ObserveConnectionStateUseCase
import com.renvenor.domain.usecase.ObserveSelectedGatewayProfileUseCase
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Owns the single-active-connection model. It observes the selected Gateway and the
 * connection state, and drives every `connect`/`disconnect` through the domain use cases.
 *
 * A switch is strictly sequential: disconnect the old Gateway, then connect the new.
 */
class AgentsViewModel(
    private val connectToGateway: ConnectToGatewayUseCase,
    private val disconnectGateway: DisconnectGatewayUseCase,
    private val observeConnectionState: ObserveConnectionStateUseCase,
    observeSelectedProfile: ObserveSelectedGatewayProfileUseCase,
    private val getAgents: GetAgentsUseCase,
    private val hasLocalNetworkPermission: () -> Boolean,
) : ViewModel() {

    private val _uiState = MutableStateFlow(AgentsUiState())
    val uiState: StateFlow<AgentsUiState> = _uiState.asStateFlow()

    private var connectJob: Job? = null
    private var lastSelectedId: String? = null

    init {
        viewModelScope.launch {
            observeSelectedProfile().collect { profile -> onSelectedProfileChanged(profile) }
        }
        viewModelScope.launch {
            observeConnectionState().collect { connection -> onConnectionState(connection) }
        }
    }

    /**
     * The code is stored trimmed, and any earlier error is cleared as the user edits.
     */
    fun onSetupCodeChange(value: String) =
        _uiState.update { it.copy(setupCode = value.trim(), agentsError = null) }

    /** Initial connect for the currently selected Gateway. */
    fun onConnect() {
        val state = _uiState.value
        // A connect is ignored while the state reports busy, so repeated taps do not start
        // parallel attempts.
        if (state.isBusy) return
        val profile = state.selectedProfile
        if (profile == null) {
            _uiState.update {
                it.copy(
                    connection = GatewayConnectionState.Failed(
                        GatewayFailure.NO_GATEWAY_SELECTED,
                        "Select a Gateway before connecting",
                    ),
                )
            }
            return
        }
        startConnect(profile, switchingFrom = null)
    }

    fun onRetry() = onConnect()

    /**
     * Resumes or fails the pending connect once the local network permission request
     * has resolved.
     */
    fun onLocalNetworkPermissionResult(granted: Boolean) {
        val state = _uiState.value
        // While the permission is pending, targetProfile holds the Gateway the prompt was raised
        // for, so it wins over the current selection.
        val profile = state.targetProfile ?: state.selectedProfile
        if (!granted) {
            _uiState.update {
                it.copy(
                    pendingLocalNetworkPermission = false,
                    switchingFrom = null,
                    connection = GatewayConnectionState.Failed(
                        GatewayFailure.LOCAL_NETWORK_PERMISSION,
                        "Local network access is required to reach this Gateway",
                    ),
                )
            }
            return
        }
        if (profile != null) {
            // Resume the attempt that was waiting on the permission.
            startConnect(profile, switchingFrom = state.switchingFrom)
        }
    }

    fun onDisconnect() {
        cancelAttempt()
        // Disconnect runs even when no attempt was pending, so a completed connection is torn down
        // too.
        disconnectGateway()
        _uiState.update {
            it.copy(
                targetProfile = null,
                connectedProfile = null,
                switchingFrom = null,
                agents = emptyList(),
                agentsProfileId = null,
                defaultAgentId = null,
                loadingAgents = false,
                agentsError = null,
                pendingLocalNetworkPermission = false,
            )
        }
    }

    fun onRefreshAgents() {
        val profile = _uiState.value.connectedProfile ?: return
        loadAgents(profile)
    }

    /** Reacts to the selected Gateway changing or being deleted. */
    internal fun onSelectedProfileChanged(profile: GatewayProfile?) {
        // The previous id is kept here, not read from uiState, so each emission is compared with
        // the one before it.
        val previousId = lastSelectedId
        lastSelectedId = profile?.id
        _uiState.update { it.copy(selectedProfile = profile) }

        // A session counts as active while a connection is in progress or up.
        val hasActiveSession =
            connectJob?.isActive == true || _uiState.value.isConnected || _uiState.value.isBusy
        val outcome = decideSelectionChange(previousId, profile?.id, hasActiveSession)

        when (outcome) {
            SelectionOutcome.NO_CHANGE, SelectionOutcome.SELECT_ONLY -> Unit
            SelectionOutcome.SWITCH -> switchTo(profile)
        }
    }

    private fun switchTo(next: GatewayProfile?) {
        // Switching always retargets to the new selection. Capture the Gateway the old
        // connection was for, tear down that connection, then connect the new target
        // through the existing connect path.
        val switchingFrom = _uiState.value.connectedProfile ?: _uiState.value.targetProfile

        cancelAttempt()
        disconnectGateway()
        _uiState.update {
            it.copy(
                targetProfile = null,
                connectedProfile = null,
                switchingFrom = switchingFrom,
                connection = GatewayConnectionState.Disconnected,
                agents = emptyList(),
                agentsProfileId = null,
                defaultAgentId = null,
                loadingAgents = false,
                agentsError = null,
            )
        }

        // The selection was cleared, for example by deletion, so there is nothing to connect to
        // and no switch to show.
        if (next == null) {
            _uiState.update { it.copy(switchingFrom = null) }
            return
        }
        startConnect(next, switchingFrom = switchingFrom)
    }

    private fun startConnect(profile: GatewayProfile, switchingFrom: GatewayProfile?) {
        // This returns before cancelAttempt and records the target and switchingFrom, so
        // onLocalNetworkPermissionResult can resume the same attempt once the prompt resolves.
        if (AgentsUiState.requiresLocalNetworkAccess(profile) && !hasLocalNetworkPermission()) {
            _uiState.update {
                it.copy(
                    targetProfile = profile,
                    switchingFrom = switchingFrom,
                    pendingLocalNetworkPermission = true,
                )
            }
            return
        }
        cancelAttempt()
        _uiState.update {
            it.copy(
                targetProfile = profile,
                connectedProfile = null,
                switchingFrom = switchingFrom,
                agents = emptyList(),
                agentsProfileId = null,
                defaultAgentId = null,
                loadingAgents = false,
                agentsError = null,
                pendingLocalNetworkPermission = false,
            )
        }
        connectJob = viewModelScope.launch {
            // The setup code is read when the attempt starts, and cleared on success so it is used
            // only once.
            val connected = connectToGateway(profile.endpoint, _uiState.value.setupCode)
            // The connect call suspends, and cancelAttempt may run meanwhile from a switch,
            // disconnect or new connect. If the call returns instead of throwing, this check keeps
            // a superseded attempt from writing connectedProfile or loading agents.
            if (!isActive) return@launch
            if (connected) {
                _uiState.update {
                    it.copy(connectedProfile = profile, switchingFrom = null, setupCode = "")
                }
                loadAgents(profile)
            } else {
                // The failure is surfaced by the connection-state observer. Drop only the
                // transient "switching" marker — the selected Gateway is unchanged.
                _uiState.update { it.copy(switchingFrom = null) }
            }
        }
    }

    private fun onConnectionState(connection: GatewayConnectionState) {
        // A Disconnected state from the observer clears the roster as well, whichever path caused
        // it.
        _uiState.update { state ->
            when (connection) {
                is GatewayConnectionState.Disconnected -> state.copy(
                    connection = connection,
                    agents = emptyList(),
                    agentsProfileId = null,
                    defaultAgentId = null,
                    loadingAgents = false,
                )
                else -> state.copy(connection = connection)
            }
        }
        // Once connected, load agents unless they are already loaded for this Gateway.
        if (connection is GatewayConnectionState.Connected &&
            _uiState.value.connectedProfile != null
        ) {
            // connectedProfile is read again from a fresh snapshot, so the null check above does
            // not smart-cast here.
            val profile = _uiState.value.connectedProfile ?: return
            // This skips reloading when startConnect's success path has already loaded agents for
            // this Gateway.
            if (_uiState.value.agentsProfileId != profile.id) loadAgents(profile)
        }
    }

    private fun loadAgents(profile: GatewayProfile) {
        // A second request while one is running is dropped rather than queued. startConnect's
        // success path and the Connected observer can both call this for one connect.
        if (_uiState.value.loadingAgents) return
        _uiState.update { it.copy(loadingAgents = true, agentsError = null) }
        viewModelScope.launch {
            try {
                val roster = getAgents()
                // Only apply roster data if this profile is still the connected one — a
                // delayed response from a prior connection must not populate stale agents.
                if (_uiState.value.connectedProfile?.id != profile.id) return@launch
                _uiState.update {
                    it.copy(
                        agents = roster.agents,
                        defaultAgentId = roster.defaultAgentId,
                        agentsProfileId = profile.id,
                        loadingAgents = false,
                        agentsError = null,
                    )
                }
            } catch (error: GatewayException) {
                // The connection was replaced; only clear the loading flag.
                if (error.failure == GatewayFailure.CONNECTION_REPLACED) {
                    _uiState.update { it.copy(loadingAgents = false) }
                    return@launch
                }
                if (_uiState.value.connectedProfile?.id != profile.id) return@launch
                _uiState.update {
                    it.copy(
                        loadingAgents = false,
                        agentsError = error.message,
                        // Authentication / permission failures are terminal for the
                        // connection too — surface them as a failed state.
                        connection = if (error.failure == GatewayFailure.AUTHENTICATION ||
                            error.failure == GatewayFailure.PERMISSION
                        ) {
                                GatewayConnectionState.Failed(error.failure, error.message)
                            } else {
                                it.connection
                            },
                    )
                }
            }
        }
    }

    private fun cancelAttempt() {
        connectJob?.cancel()
        connectJob = null
    }

    override fun onCleared() {
        // Do not hold an attempt open past the screen.
        cancelAttempt()
        super.onCleared()
    }
}
