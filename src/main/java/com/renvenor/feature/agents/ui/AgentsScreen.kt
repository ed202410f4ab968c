/*
 * Renders the Agents screen: a read-only roster of agents from the connected Gateway, plus the
 * controls that select, pair with and connect to a Gateway. AgentsRoute collects AgentsUiState
 * from the view model returned by rememberAgentsViewModel and passes it, with the view model's
 * handlers as callbacks, to the stateless AgentsContent. AgentsContent asks decideAgentsBody which
 * single body branch to draw. The same answer also decides whether the header refresh action and
 * the refresh-error banner appear. The private composables under it read only fields of that one
 * state object. The preview functions at the end drive AgentsContent with fixed states built
 * around previewProfile.
 */
package com.renvenor.feature.agents.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.renvenor.core.ui.component.RenvenorButton
import com.renvenor.core.ui.component.RenvenorButtonVariant
import com.renvenor.core.ui.component.RenvenorCard
import com.renvenor.core.ui.component.RenvenorEmptyState
import com.renvenor.core.ui.component.RenvenorErrorState
import com.renvenor.core.ui.component.RenvenorLoadingIndicator
import com.renvenor.core.ui.component.RenvenorSectionHeader
import com.renvenor.core.ui.component.RenvenorStatus
import com.renvenor.core.ui.component.RenvenorStatusChip
import com.renvenor.core.ui.component.RenvenorTextField
import com.renvenor.core.ui.theme.RenvenorColors
import com.renvenor.core.ui.theme.RenvenorTheme
import com.renvenor.core.ui.theme.renvenorColors
import com.renvenor.core.ui.theme.spacing
import com.renvenor.domain.model.Agent
import com.renvenor.domain.model.AgentKind
import com.renvenor.domain.model.GatewayConnectionState
import com.renvenor.domain.model.GatewayEndpoint
import com.renvenor.domain.model.GatewayFailure
import com.renvenor.domain.model.GatewayProfile
import com.renvenor.domain.model.GatewayProfileType
import com.renvenor.feature.agents.ui.profiles.label

/**
 * Agents screen.
 *
 * Two layers:
 *  - [AgentsRoute]: connected to the app through [rememberAgentsViewModel],
 *    with connection state hoisted into [AgentsViewModel].
 *  - [AgentsContent]: a pure, preview-able composable. The gateway connection
 *    status is rendered only from the machine-readable [GatewayConnectionState]
 *    (+ its [GatewayFailure]); this layer never interprets raw failure text.
 */
@Composable
public fun AgentsRoute(
    onOpenProfiles: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The current context is passed to rememberAgentsViewModel. collectAsStateWithLifecycle
    // collects the state only while the lifecycle is at least STARTED, so a backgrounded screen
    // does not keep collecting the flow.
    val context = LocalContext.current
    val viewModel = rememberAgentsViewModel(context)
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // Local-network access permission: requested whenever the view model
    // flags it as pending; the result is handed back to the view model.
    val localNetworkPermission = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
    ) { granted ->
        viewModel.onLocalNetworkPermissionResult(granted)
    }

    // Keyed on the pending flag, the effect restarts each time the flag changes. So the permission
    // dialog launches once each time the flag becomes true, and it does not launch again while the
    // flag stays true. The view model must clear the flag, typically in
    // onLocalNetworkPermissionResult, before another request can fire.
    LaunchedEffect(state.pendingLocalNetworkPermission) {
        if (state.pendingLocalNetworkPermission) {
            localNetworkPermission.launch(
                "android.permission.ACCESS_LOCAL_NETWORK",
            )
        }
    }

    // Every user action is forwarded unchanged as a view-model function reference; this layer
    // holds no state of its own.
    AgentsContent(
        state = state,
        onSetupCodeChange = viewModel::onSetupCodeChange,
        onConnect = viewModel::onConnect,
        onDisconnect = viewModel::onDisconnect,
        onRetry = viewModel::onRetry,
        onRefreshAgents = viewModel::onRefreshAgents,
        onOpenProfiles = onOpenProfiles,
        modifier = modifier,
    )
}

/**
 * Stateless body of the screen, drawn top to bottom: header, Gateway card, optional setup-code
 * field, connect/disconnect row, connection status, optional refresh-error banner, then exactly
 * one body branch. Everything is derived from state, so a preview can render it by passing an
 * AgentsUiState built by hand.
 */
@Composable
public fun AgentsContent(
    state: AgentsUiState,
    onSetupCodeChange: (String) -> Unit,
    onConnect: () -> Unit,
    onDisconnect: () -> Unit,
    onRetry: () -> Unit,
    onRefreshAgents: () -> Unit,
    onOpenProfiles: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val spacing = MaterialTheme.spacing

    // Body branch decided by the single-source decideAgentsBody() rule.
    val body = decideAgentsBody(state)
    // Both the header's refresh action and the refresh-error banner are gated on this flag.
    // Outside the ROSTER branch, an agentsError therefore appears only in the INITIAL_ERROR body,
    // never twice.
    val showRefreshError = body == AgentsBodyState.ROSTER

    // Only the ROSTER branch gives its child weight(1f). The agent list then takes the height left
    // below the fixed controls and scrolls inside it instead of stretching the column.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = spacing.screenPadding),
        verticalArrangement = Arrangement.spacedBy(spacing.elementSpacing),
        horizontalAlignment = Alignment.Start,
    ) {
        // The action slot receives null in every branch except ROSTER, so Refresh is offered only
        // once a roster is on screen.
        RenvenorSectionHeader(
            title = "Agents",
            subtitle = "Read-only roster from the connected Gateway",
            action = if (showRefreshError) {
                { RefreshAction(state.loadingAgents, onRefreshAgents) }
            } else null,
        )

        GatewayCard(state = state, onOpenProfiles = onOpenProfiles)

        // The setup code field is only offered while not connected and a
        // Gateway profile is selected.
        if (!state.isConnected && state.hasProfile) {
            // The code is masked with PasswordVisualTransformation and locked while a connection
            // attempt is busy, so it cannot be edited mid-attempt.
            RenvenorTextField(
                value = state.setupCode,
                onValueChange = onSetupCodeChange,
                label = "Setup code",
                placeholder = "Paste the code from openclaw qr",
                supportingText = "Used once to pair this device. Not stored.",
                enabled = !state.isBusy,
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(spacing.elementSpacing),
            verticalAlignment = Alignment.Top,
        ) {
            // The same button reads "Reconnect" once connected and still calls onConnect.
            // canConnect gates it, and isBusy switches it to its loading look.
            RenvenorButton(
                content = { Text(if (state.isConnected) "Reconnect" else "Connect") },
                onClick = onConnect,
                enabled = state.canConnect,
                loading = state.isBusy,
                modifier = Modifier.weight(1f),
            )
            RenvenorButton(
                content = { Text("Disconnect") },
                onClick = onDisconnect,
                // Enabled only while connected or while an attempt is in flight.
                enabled = state.isConnected || state.isBusy,
                variant = RenvenorButtonVariant.Outlined,
            )
        }

        // Shows the status chip line under the buttons. It is separate from the body branch, so
        // during a failure or pairing the chip and the body can show related but different text.
        ConnectionStatus(state = state)

        // A refresh failure of an EXISTING roster is shown non-destructively
        // above the still-rendered roster, with a Retry affordance.
        state.agentsError?.let { message ->
            if (showRefreshError) {
                // The banner calls onRefreshAgents, not onRetry: it reloads the roster over the
                // existing connection rather than reconnecting.
                RefreshErrorBanner(message = message, onRetry = onRefreshAgents)
            }
        }

        when (body) {
            AgentsBodyState.NO_PROFILE ->
                RenvenorEmptyState(
                    title = "No Gateway selected",
                    message = "Add or select a Gateway to connect.",
                    actionLabel = "Manage Gateways",
                    onActionClick = onOpenProfiles,
                )

            AgentsBodyState.NOT_CONNECTED ->
                RenvenorEmptyState(
                    title = "Not connected",
                    message = "Connect to load this Gateway's agents.",
                )

            AgentsBodyState.CONNECTING ->
                RenvenorLoadingIndicator(
                    label = "Connecting to the Gateway…",
                )

            AgentsBodyState.RETRYING ->
                RenvenorLoadingIndicator(
                    label = "Retrying the connection…",
                )

            AgentsBodyState.PAIRING ->
                RenvenorEmptyState(
                    title = "Waiting for approval",
                    message = "Approve this device on the Gateway host to see its agents.",
                )

            // The title comes from the machine-readable failure reason via connectionTitleFor, and
            // the message from the failure's own text. Each falls back to a fixed string when
            // state.failure is null. When canRetry is false, null is passed in place of the retry
            // handler.
            AgentsBodyState.CONNECTION_FAILURE ->
                RenvenorErrorState(
                    message = state.failure?.message ?: "The connection to the Gateway failed.",
                    title = state.failure?.let { connectionTitleFor(it.reason) } ?: "Connection failed",
                    onRetry = if (state.canRetry) onRetry else null,
                )

            AgentsBodyState.INITIAL_LOADING ->
                RenvenorLoadingIndicator(
                    label = "Loading agents",
                )

            // Retry here also goes to onRefreshAgents, because the connection exists and only the
            // first roster load failed.
            AgentsBodyState.INITIAL_ERROR ->
                RenvenorErrorState(
                    message = state.agentsError ?: "The Gateway did not return an agent list.",
                    title = "Could not load agents",
                    onRetry = onRefreshAgents,
                )

            AgentsBodyState.EMPTY_ROSTER ->
                RenvenorEmptyState(
                    title = "No agents",
                    message = "The Gateway returned no selectable agents.",
                )

            AgentsBodyState.ROSTER ->
                AgentList(
                    agents = state.visibleAgents,
                    defaultAgentId = state.defaultAgentId,
                    modifier = Modifier.weight(1f),
                )
        }
    }
}

/**
 * Summarises the Gateway the screen is working with: its name, type, URL and security chip, a
 * cleartext warning, and a note when the selection differs from the live connection.
 */
@Composable
private fun GatewayCard(
    state: AgentsUiState,
    onOpenProfiles: () -> Unit,
) {
    val colors = MaterialTheme.renvenorColors
    // activeProfile wins when non-null; otherwise the card falls back to selectedProfile. Only
    // when both are null does the card show "No Gateway selected."
    val profile = state.activeProfile ?: state.selectedProfile

    RenvenorCard(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                text = "Gateway",
                style = MaterialTheme.typography.titleSmall,
                color = colors.textPrimary,
            )
            if (profile != null) {
                // The chip's colour follows isSecureEndpoint: Success for a secure endpoint,
                // Warning otherwise. Its text comes separately from state.securityLabel.
                val status = if (profile.isSecureEndpoint) {
                    RenvenorStatus.Success
                } else {
                    RenvenorStatus.Warning
                }
                RenvenorStatusChip(status = status, label = state.securityLabel)
            }
        }

        if (profile == null) {
            Spacer(Modifier.height(MaterialTheme.spacing.xs))
            Text(
                text = "No Gateway selected.",
                color = colors.textSecondary,
                style = MaterialTheme.typography.bodyMedium,
            )
        } else {
            Spacer(Modifier.height(MaterialTheme.spacing.xs))
            Text(
                text = buildString {
                    // The prefix is added only when the live connection's profile id equals the
                    // shown profile's id. For previewProfile while connected this yields
                    // "Connected to Home LAN · " followed by the LAN type's label.
                    if (state.connectedProfile?.id == profile.id) {
                        append("Connected to ")
                    }
                    append(profile.name)
                    append(" · ")
                    append(profile.type.label())
                },
                color = colors.textSecondary,
                style = MaterialTheme.typography.bodyMedium,
            )
            Text(
                text = profile.endpoint.url,
                color = colors.textMuted,
                style = MaterialTheme.typography.bodySmall,
            )
            // Any profile that is not a secure endpoint gets this extra cleartext warning below
            // its URL.
            if (!profile.isSecureEndpoint) {
                Spacer(Modifier.height(MaterialTheme.spacing.xs))
                Text(
                    text = "Traffic to this Gateway is not encrypted. Use it only on a network you trust.",
                    color = colors.textMuted,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }

        // If connectedProfile is null, the name slot in this sentence is left blank rather than
        // failing.
        if (state.selectionDiffersFromConnection) {
            Spacer(Modifier.height(MaterialTheme.spacing.xs))
            Text(
                text = "Still connected to ${state.connectedProfile?.name ?: ""}. Reconnect to use the selected Gateway.",
                color = colors.textSecondary,
                style = MaterialTheme.typography.bodySmall,
            )
        }

        // Manage Gateways stays available in every state, including while connected or busy.
        Spacer(Modifier.height(MaterialTheme.spacing.sm))
        RenvenorButton(
            content = { Text("Manage Gateways") },
            onClick = onOpenProfiles,
            variant = RenvenorButtonVariant.Outlined,
        )
    }
}

/**
 * Connection status driven ONLY by the enum state + [AgentsUiState.failure].
 * No branch matches on failure message text.
 */
@Composable
private fun ConnectionStatus(state: AgentsUiState) {
    val colors = MaterialTheme.renvenorColors
    // Switching takes precedence over the connection state: this branch returns early, so the
    // normal chip and the pairing hint are not drawn. The target name prefers targetProfile, then
    // selectedProfile; if both are null, only the chip shows.
    if (state.isSwitching) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.sm),
            verticalAlignment = Alignment.Top,
        ) {
            RenvenorStatusChip(status = RenvenorStatus.Info, label = "Switching Gateway")
            val target = state.targetProfile?.name ?: state.selectedProfile?.name
            if (target != null) {
                Text(
                    text = "Connecting to $target",
                    color = colors.textSecondary,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
        return
    }

    // Builds the chip's text and colour from the connection state alone. Infix `to` binds looser
    // than `+`, so the two retry strings join before pairing. delayMs / 1000 is integer division:
    // 2000 ms reads "Retrying in 2s (attempt 2/5)", and 1500 ms reads "1s".
    val (label, status) = when (val connection = state.connection) {
        is GatewayConnectionState.Disconnected ->
            "Disconnected" to RenvenorStatus.Neutral
        is GatewayConnectionState.Connecting ->
            "Connecting (attempt ${connection.attempt})" to RenvenorStatus.Info
        is GatewayConnectionState.Retrying ->
            "Retrying in ${connection.delayMs / 1000}s " +
                "(attempt ${connection.attempt}/${connection.maxAttempts})" to RenvenorStatus.Warning
        is GatewayConnectionState.PairingRequired ->
            "Waiting for operator approval" to RenvenorStatus.Warning
        is GatewayConnectionState.Connected ->
            "Connected" to RenvenorStatus.Success
        is GatewayConnectionState.Failed ->
            connectionTitleFor(connection.reason) to RenvenorStatus.Error
    }

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.sm),
        verticalAlignment = Alignment.Top,
    ) {
        // The pairing hint includes the request id when one exists; requestId "pair-abc123" gives
        // "Approve request pair-abc123 on the Gateway host".
        RenvenorStatusChip(status = status, label = label)
        (state.connection as? GatewayConnectionState.PairingRequired)?.let { pairing ->
            Text(
                text = if (pairing.requestId != null) {
                    "Approve request ${pairing.requestId} on the Gateway host"
                } else {
                    "Approve this device on the Gateway host"
                },
                color = colors.textSecondary,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/**
 * The roster list, keyed by agent id so rows keep their identity when the list changes. A row is
 * marked Default when its id equals defaultAgentId; a null default marks none.
 */
@Composable
private fun AgentList(
    agents: List<Agent>,
    defaultAgentId: String?,
    modifier: Modifier = Modifier,
) {
    val colors = MaterialTheme.renvenorColors
    val spacing = MaterialTheme.spacing
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(spacing.listSpacing),
    ) {
        // Lazy list keys must be unique, so two agents with the same id would make the list fail
        // at composition.
        items(items = agents, key = { it.id }) { agent ->
            AgentRow(
                agent = agent,
                colors = colors,
                isDefaultFlag = agent.id == defaultAgentId,
            )
        }
    }
}

/** One roster row: emoji, name (or else id), primary model, and the degraded and default marks. */
@Composable
private fun AgentRow(
    agent: Agent,
    colors: RenvenorColors,
    isDefaultFlag: Boolean,
) {
    RenvenorCard(modifier = Modifier.fillMaxWidth()) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.sm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            agent.emoji?.let { Text(text = it, style = MaterialTheme.typography.titleMedium) }
            Column(modifier = Modifier.weight(1f)) {
                Text(text = agent.name ?: agent.id, color = colors.textPrimary, style = MaterialTheme.typography.titleSmall)
                agent.modelPrimary?.let {
                    Text(text = it, color = colors.textSecondary, style = MaterialTheme.typography.bodySmall)
                }
            }
            // The Degraded chip is drawn before Default, so an agent that is both shows the two
            // chips in that order.
            if (agent.degraded) RenvenorStatusChip(status = RenvenorStatus.Warning, label = "Degraded")
            if (isDefaultFlag) RenvenorStatusChip(status = RenvenorStatus.Info, label = "Default")
        }
    }
}

/**
 * While a roster load runs, a status chip replaces the Refresh button, so a second refresh cannot
 * be started from the header.
 */
@Composable
private fun RefreshAction(refreshing: Boolean, onRefresh: () -> Unit) {
    if (refreshing) {
        RenvenorStatusChip(status = RenvenorStatus.Info, label = "Refreshing…")
    } else {
        RenvenorButton(
            content = { Text("Refresh") },
            onClick = onRefresh,
            variant = RenvenorButtonVariant.Outlined,
        )
    }
}

/**
 * Non-destructive banner for a refresh failure that keeps the existing
 * roster rendered below it.
 */
@Composable
private fun RefreshErrorBanner(message: String, onRetry: () -> Unit) {
    val colors = MaterialTheme.renvenorColors
    val spacing = MaterialTheme.spacing
    RenvenorCard(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = message,
            color = colors.textSecondary,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(spacing.sm))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(spacing.sm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            RenvenorStatusChip(status = RenvenorStatus.Error, label = "Refresh failed")
            // The weighted spacer pushes the Retry button to the row's far end, away from the
            // error chip.
            Spacer(Modifier.weight(1f))
            RenvenorButton(
                content = { Text("Retry") },
                onClick = onRetry,
                variant = RenvenorButtonVariant.Outlined,
            )
        }
    }
}

/**
 * User-facing, state-specific title for a connection failure. Chosen from
 * the machine-readable [GatewayFailure] reason — never from raw failure
 * detail text.
 */
private fun connectionTitleFor(reason: GatewayFailure): String = when (reason) {
    // This is a when expression with no else branch, so it must cover every GatewayFailure value;
    // a new value stops compiling until it gets a title here. UNKNOWN shares "Connection failed"
    // with the fallback title in AgentsContent.
    GatewayFailure.NETWORK -> "Gateway unreachable"
    GatewayFailure.TIMEOUT -> "Gateway timed out"
    GatewayFailure.PROTOCOL -> "Incompatible Gateway"
    GatewayFailure.AUTHENTICATION -> "Authentication failed"
    GatewayFailure.PERMISSION -> "Missing permission"
    GatewayFailure.PAIRING -> "Approval required"
    GatewayFailure.SERVER -> "Gateway busy"
    GatewayFailure.UNKNOWN -> "Connection failed"

    // Network / local-network safety reasons get their own user-facing titles.
    GatewayFailure.ENDPOINT -> "Address refused"
    GatewayFailure.LOCAL_NETWORK_PERMISSION -> "Local network blocked"
    GatewayFailure.NO_GATEWAY_SELECTED -> "No Gateway selected"
    GatewayFailure.CLEARTEXT_BLOCKED -> "Unencrypted address blocked"
    GatewayFailure.CONNECTION_REPLACED -> "Gateway changed"
}

/**
 * Renders AgentsContent from a default-constructed AgentsUiState with no-op callbacks.
 */
@Preview(showBackground = true, name = "1 No profile")
@Composable
private fun AgentsContentNoProfilePreview() {
    RenvenorTheme {
        AgentsContent(
            state = AgentsUiState(),
            onSetupCodeChange = {},
            onConnect = {},
            onDisconnect = {},
            onRetry = {},
            onRefreshAgents = {},
            onOpenProfiles = {},
        )
    }
}

internal val previewProfile = GatewayProfile(
    id = "1",
    name = "Home LAN",
    type = GatewayProfileType.LAN,
    endpoint = GatewayEndpoint(url = "ws://192.168.1.10:18789", allowInsecureTransport = true),
    createdAtMs = 0L,
    updatedAtMs = 0L,
)

@Preview(showBackground = true, name = "2 Connected")
@Composable
private fun AgentsContentConnectedPreview() {
    RenvenorTheme {
        AgentsContent(
            state = connectedRosterState(),
            onSetupCodeChange = {},
            onConnect = {},
            onDisconnect = {},
            onRetry = {},
            onRefreshAgents = {},
            onOpenProfiles = {},
        )
    }
}

/**
 * Builds a connected state with a two-agent roster. Callers vary only the refresh flags; both the
 * refreshing and refresh-failed previews reuse it. "main" is the default and has an emoji and a
 * model; "media" has neither, so its row shows the name alone. agentsProfileId matches the
 * profile's id.
 */
internal fun connectedRosterState(
    loadingAgents: Boolean = false,
    agentsError: String? = null,
) = AgentsUiState(
    selectedProfile = previewProfile,
    connectedProfile = previewProfile,
    connection = GatewayConnectionState.Connected,
    agents = listOf(
        Agent(id = "main", name = "Main", kind = AgentKind.AGENT, emoji = "🦞", modelPrimary = "anthropic/claude", degraded = false),
        Agent(id = "media", name = "Media", kind = AgentKind.AGENT, emoji = null, modelPrimary = null, degraded = false),
    ),
    agentsProfileId = previewProfile.id,
    defaultAgentId = "main",
    loadingAgents = loadingAgents,
    agentsError = agentsError,
)

@Preview(showBackground = true, name = "3 Not connected")
@Composable
private fun AgentsContentNotConnectedPreview() {
    RenvenorTheme {
        AgentsContent(
            state = AgentsUiState(selectedProfile = previewProfile),
            onSetupCodeChange = {},
            onConnect = {},
            onDisconnect = {},
            onRetry = {},
            onRefreshAgents = {},
            onOpenProfiles = {},
        )
    }
}

/**
 * The first connection attempt, with targetProfile and selectedProfile both set to the same
 * profile.
 */
@Preview(showBackground = true, name = "4 Connecting")
@Composable
private fun AgentsContentConnectingPreview() {
    RenvenorTheme {
        AgentsContent(
            state = AgentsUiState(
                selectedProfile = previewProfile,
                targetProfile = previewProfile,
                connection = GatewayConnectionState.Connecting(attempt = 1),
            ),
            onSetupCodeChange = {},
            onConnect = {},
            onDisconnect = {},
            onRetry = {},
            onRefreshAgents = {},
            onOpenProfiles = {},
        )
    }
}

/**
 * A retry on attempt 2 of 5 with a 2000 ms delay, which exercises the retry countdown text.
 */
@Preview(showBackground = true, name = "5 Retrying")
@Composable
private fun AgentsContentRetryingPreview() {
    RenvenorTheme {
        AgentsContent(
            state = AgentsUiState(
                selectedProfile = previewProfile,
                targetProfile = previewProfile,
                connection = GatewayConnectionState.Retrying(attempt = 2, maxAttempts = 5, delayMs = 2_000L),
            ),
            onSetupCodeChange = {},
            onConnect = {},
            onDisconnect = {},
            onRetry = {},
            onRefreshAgents = {},
            onOpenProfiles = {},
        )
    }
}

/**
 * A pairing state with a request id, so the status hint names the request.
 */
@Preview(showBackground = true, name = "6 Pairing waiting")
@Composable
private fun AgentsContentPairingPreview() {
    RenvenorTheme {
        AgentsContent(
            state = AgentsUiState(
                selectedProfile = previewProfile,
                targetProfile = previewProfile,
                connection = GatewayConnectionState.PairingRequired(requestId = "pair-abc123", message = "Approve this device"),
            ),
            onSetupCodeChange = {},
            onConnect = {},
            onDisconnect = {},
            onRetry = {},
            onRefreshAgents = {},
            onOpenProfiles = {},
        )
    }
}

/**
 * loadingAgents is true, so if the body resolves to ROSTER, the header shows the "Refreshing…"
 * chip instead of the Refresh button.
 */
@Preview(showBackground = true, name = "8 Refreshing roster")
@Composable
private fun AgentsContentRefreshingPreview() {
    RenvenorTheme {
        AgentsContent(
            state = connectedRosterState(loadingAgents = true),
            onSetupCodeChange = {},
            onConnect = {},
            onDisconnect = {},
            onRetry = {},
            onRefreshAgents = {},
            onOpenProfiles = {},
        )
    }
}

/**
 * A roster plus an agentsError: on the ROSTER branch the message shows in the banner above the
 * list that is still rendered.
 */
@Preview(showBackground = true, name = "9 Refresh failed (roster kept)")
@Composable
private fun AgentsContentRefreshFailedPreview() {
    RenvenorTheme {
        AgentsContent(
            state = connectedRosterState(agentsError = "Refresh failed: token rejected"),
            onSetupCodeChange = {},
            onConnect = {},
            onDisconnect = {},
            onRetry = {},
            onRefreshAgents = {},
            onOpenProfiles = {},
        )
    }
}
