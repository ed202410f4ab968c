/*
 * Each preview builds one AgentsUiState for a stage of the connection and hands it to
 * AgentsContent, so the screen can be rendered in every stage without a live Gateway. The label
 * lambdas supply the button texts as Row-scoped content. All values are created once with the
 * object and shared by every use.
 */
package com.renvenor.feature.agents.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.renvenor.domain.model.GatewayConnectionState

// Shared composable lambdas for the agents screen's buttons and preview states.
internal object AgentsScreenSamples {

    /**
     * Every AgentsUiState field stays at its default. All six callbacks here and in the states
     * below are no-ops, so taps do nothing.
     */
    val noProfilePreview: @Composable () -> Unit = {
        val state = AgentsUiState()
        AgentsContent(state, {}, {}, {}, {}, {}, {})
    }

    /**
     * Only selectedProfile is set. targetProfile keeps its default, unlike the Connecting, Retrying
     * and Pairing states.
     */
    val notConnectedPreview: @Composable () -> Unit = {
        val state = AgentsUiState(
            selectedProfile = previewProfile,
            connection = GatewayConnectionState.Disconnected,
        )
        AgentsContent(state, {}, {}, {}, {}, {}, {})
    }

    /**
     * Attempt 1 is the first try; as in the Retrying and Pairing states, targetProfile is set to
     * the selected profile.
     */
    val connectingPreview: @Composable () -> Unit = {
        val state = AgentsUiState(
            selectedProfile = previewProfile,
            targetProfile = previewProfile,
            connection = GatewayConnectionState.Connecting(attempt = 1),
        )
        AgentsContent(state, {}, {}, {}, {}, {}, {})
    }

    /**
     * Retrying with nextAttempt 2 of maxAttempts 3 and a 2_000 ms (2 s) delay, so the state shows
     * a retry that is neither the first nor the last.
     */
    val retryingPreview: @Composable () -> Unit = {
        val state = AgentsUiState(
            selectedProfile = previewProfile,
            targetProfile = previewProfile,
            connection = GatewayConnectionState.Retrying(
                attempt = 2,
                maxAttempts = 3,
                delayMs = 2_000L,
            ),
        )
        AgentsContent(state, {}, {}, {}, {}, {}, {})
    }

    /**
     * PairingRequired carries a request id and a message; both are fixed strings here and go into
     * the state unchanged.
     */
    val pairingPreview: @Composable () -> Unit = {
        val state = AgentsUiState(
            selectedProfile = previewProfile,
            targetProfile = previewProfile,
            connection = GatewayConnectionState.PairingRequired(
                requestId = "req-7",
                message = "Approve this device",
            ),
        )
        AgentsContent(state, {}, {}, {}, {}, {}, {})
    }

    /**
     * connectedRosterState with its defaults is the base that the refreshing and refresh-failed
     * previews each change in one argument.
     */
    val connectedPreview: @Composable () -> Unit = {
        val state = connectedRosterState()
        AgentsContent(state, {}, {}, {}, {}, {}, {})
    }

    /**
     * Same connected roster, differing only in loadingAgents.
     */
    val refreshingPreview: @Composable () -> Unit = {
        val state = connectedRosterState(loadingAgents = true)
        AgentsContent(state, {}, {}, {}, {}, {}, {})
    }

    /**
     * Same connected roster, differing only in agentsError.
     */
    val refreshFailedPreview: @Composable () -> Unit = {
        val state = connectedRosterState(agentsError = "The Gateway did not answer in time")
        AgentsContent(state, {}, {}, {}, {}, {}, {})
    }

    /**
     * The RowScope receiver lets these labels fill Row-scoped content slots such as button
     * content.
     */
    val manageGatewaysLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Manage Gateways")
    }

    /**
     * Like manageGatewaysLabel, a RowScope lambda that holds only its text.
     */
    val refreshLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Refresh")
    }

    /**
     * A separate value from refreshLabel, since its text differs.
     */
    val retryLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Retry")
    }

    /**
     * Last of the four labels; none takes parameters, so each instance is the same on every
     * composition.
     */
    val disconnectLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Disconnect")
    }
}
