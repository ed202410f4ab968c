/*
 * Derives the agents screen's display flags from one immutable snapshot. Each computed property is
 * recalculated on every read from the stored fields, so a change in state means building a new
 * instance rather than mutating this one.
 */
package com.renvenor.feature.agents.ui

import com.renvenor.domain.model.Agent
import com.renvenor.domain.model.GatewayConnectionState
import com.renvenor.domain.model.GatewayFailure
import com.renvenor.domain.model.GatewayProfile
import com.renvenor.domain.model.LocalNetworkAddress

/**
 * Immutable UI snapshot of the agents screen.
 */
data class AgentsUiState(
    val selectedProfile: GatewayProfile? = null,
    val targetProfile: GatewayProfile? = null,
    val connectedProfile: GatewayProfile? = null,
    val switchingFrom: GatewayProfile? = null,
    val setupCode: String = "",
    val connection: GatewayConnectionState = GatewayConnectionState.Disconnected,
    val agents: List<Agent> = emptyList(),
    val agentsProfileId: String? = null,
    val defaultAgentId: String? = null,
    val loadingAgents: Boolean = false,
    val agentsError: String? = null,
    val pendingLocalNetworkPermission: Boolean = false
) {
    val hasProfile: Boolean get() = selectedProfile != null
    /**
     * Prefers the connected profile and falls back to targetProfile when nothing is connected.
     */
    val activeProfile: GatewayProfile? get() = connectedProfile ?: targetProfile
    /**
     * Both conditions must hold, so a Connected state with a null connectedProfile still reads as
     * not connected.
     */
    val isConnected: Boolean get() = connection is GatewayConnectionState.Connected && connectedProfile != null
    val isSwitching: Boolean get() = switchingFrom != null
    val isBusy: Boolean
        get() = connection is GatewayConnectionState.Connecting ||
            connection is GatewayConnectionState.Retrying ||
            loadingAgents

    /**
     * False when nothing is connected. Profiles are compared by endpoint URL rather than id, so a
     * different profile with the same URL counts as matching, while a null selection counts as
     * differing.
     */
    val selectionDiffersFromConnection: Boolean
        get() = connectedProfile != null && connectedProfile.endpoint.url != selectedProfile?.endpoint?.url

    /**
     * Uses the active profile and falls back to the selection; with no profile at all, the label
     * reads as unencrypted.
     */
    val securityLabel: String
        get() = if ((activeProfile ?: selectedProfile)?.isSecureEndpoint == true) "Encrypted (TLS)" else "Unencrypted connection"

    val requiresLocalNetworkAccess: Boolean
        get() = selectedProfile?.let { requiresLocalNetworkAccess(it) } == true

    /**
     * PairingRequired blocks connecting even when a profile is selected and nothing is busy.
     */
    val canConnect: Boolean
        get() = hasProfile && !isBusy && connection !is GatewayConnectionState.PairingRequired

    // Agents are only shown when they were loaded for the currently connected profile.
    val visibleAgents: List<Agent>
        get() = if (agentsProfileId != null && agentsProfileId == connectedProfile?.id) agents.filter(Agent::isSelectable) else emptyList()

    val failure: GatewayConnectionState.Failed? get() = connection as? GatewayConnectionState.Failed
    /**
     * A Failed state whose reason is not one of these four gives false, and so does any non-Failed
     * state, because failure is then null.
     */
    val canRetry: Boolean
        get() = failure?.reason in setOf(
            GatewayFailure.NETWORK,
            GatewayFailure.TIMEOUT,
            GatewayFailure.SERVER,
            GatewayFailure.UNKNOWN
        )

    companion object {
        fun requiresLocalNetworkAccess(profile: GatewayProfile): Boolean =
            LocalNetworkAddress.requiresLocalNetworkPermission(LocalNetworkAddress.hostOf(profile.endpoint.url))
    }
}
