/*
 * Picks one body variant for the agents screen from the UI state by testing cases in a fixed
 * priority order, where the first match wins. Connected cases come before the connection-phase
 * cases, so a live session decides the body before any state on the gateway connection is read.
 */
package com.renvenor.feature.agents.ui

import com.renvenor.domain.model.GatewayConnectionState

@Suppress("CyclomaticComplexMethod", "ReturnCount")
internal fun decideAgentsBody(state: AgentsUiState): AgentsBodyState {
    val connected = state.isConnected
    return when {
        // A card failure stays visible even while disconnected.
        state.failure != null -> AgentsBodyState.CONNECTION_FAILURE
        // Agents already on screen win over a missing profile, because this check comes before
        // hasProfile.
        connected && state.visibleAgents.isNotEmpty() -> AgentsBodyState.ROSTER
        !state.hasProfile -> AgentsBodyState.NO_PROFILE
        connected && state.loadingAgents -> AgentsBodyState.INITIAL_LOADING
        connected && state.agentsError != null -> AgentsBodyState.INITIAL_ERROR
        connected -> AgentsBodyState.EMPTY_ROSTER
        state.connection is GatewayConnectionState.Connecting -> AgentsBodyState.CONNECTING
        state.connection is GatewayConnectionState.Retrying -> AgentsBodyState.RETRYING
        state.connection is GatewayConnectionState.PairingRequired -> AgentsBodyState.PAIRING
        state.connection is GatewayConnectionState.Failed -> AgentsBodyState.CONNECTION_FAILURE
        // Connected while isConnected is false still shows the connecting body rather than falling
        // through.
        state.connection == GatewayConnectionState.Connected -> AgentsBodyState.CONNECTING
        // An idle connection with a target profile shows connecting instead of not-connected.
        state.targetProfile != null -> AgentsBodyState.CONNECTING
        else -> AgentsBodyState.NOT_CONNECTED
    }
}
