/*
 * Tests AgentsViewModel and the pure state helpers it relies on. The first two tests feed
 * hand-built AgentsUiState values to decideAgentsBody and the derived properties. The rest build a
 * real view model over a connection whose connect always returns true, a real profile repository
 * on an in-memory store holding one Home profile, and a roster supplier each test can swap. Main
 * is set to an unconfined test dispatcher, so coroutines the view model starts run eagerly inside
 * each call and state can be asserted right after it returns.
 */
package com.renvenor.feature.agents.ui

import com.renvenor.data.repository.GatewayProfileRepositoryImpl
import com.renvenor.data.repository.MemoryProfileStore
import com.renvenor.domain.model.Agent
import com.renvenor.domain.model.AgentKind
import com.renvenor.domain.model.AgentRoster
import com.renvenor.domain.model.GatewayConnectionState
import com.renvenor.domain.model.GatewayConnectionState.Connected
import com.renvenor.domain.model.GatewayEndpoint
import com.renvenor.domain.model.GatewayException
import com.renvenor.domain.model.GatewayFailure
import com.renvenor.domain.model.GatewayProfile
import com.renvenor.domain.model.GatewayProfileDraft
import com.renvenor.domain.model.GatewayProfileType
import com.renvenor.domain.repository.AgentRepository
import com.renvenor.domain.repository.GatewayConnectionRepository
import com.renvenor.domain.usecase.ConnectToGatewayUseCase
import com.renvenor.domain.usecase.DisconnectGatewayUseCase
import com.renvenor.domain.usecase.GetAgentsUseCase
import com.renvenor.domain.usecase.ObserveConnectionStateUseCase
import com.renvenor.domain.usecase.ObserveSelectedGatewayProfileUseCase
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

@OptIn(ExperimentalCoroutinesApi::class)
class AgentsViewModelTest {
    private val profile = GatewayProfile("p", "Home", GatewayProfileType.LAN, GatewayEndpoint("wss://home"), 0, 0)
    private val agent = Agent("a", "A", AgentKind.AGENT, null, null, false)
    private val system = Agent("s", "S", AgentKind.SYSTEM, null, null, false)

    @Test
    fun decideAgentsBodyPicksOneBodyForEachState() {
        // The selected profile is also the connected one and the connection is up; the roster
        // cases below are built from this.
        val connected = AgentsUiState(selectedProfile = profile, connectedProfile = profile, connection = Connected)
        // Each entry pairs one state with the only body it may select. A failed connection wins
        // even with no profile, and a selected profile with only a target set still counts as
        // CONNECTING.
        val expected = mapOf(
            AgentsUiState(connection = GatewayConnectionState.Failed(GatewayFailure.NETWORK, "x")) to AgentsBodyState.CONNECTION_FAILURE,
            connected.copy(agents = listOf(agent), agentsProfileId = "p") to AgentsBodyState.ROSTER,
            AgentsUiState() to AgentsBodyState.NO_PROFILE,
            connected.copy(loadingAgents = true) to AgentsBodyState.INITIAL_LOADING,
            connected.copy(agentsError = "x") to AgentsBodyState.INITIAL_ERROR,
            connected.copy(agents = listOf(system), agentsProfileId = "p") to AgentsBodyState.EMPTY_ROSTER,
            AgentsUiState(selectedProfile = profile) to AgentsBodyState.NOT_CONNECTED,
            AgentsUiState(selectedProfile = profile, connection = GatewayConnectionState.Connecting(1)) to AgentsBodyState.CONNECTING,
            AgentsUiState(selectedProfile = profile, connection = GatewayConnectionState.Retrying(1, 3, 1)) to AgentsBodyState.RETRYING,
            AgentsUiState(selectedProfile = profile, connection = GatewayConnectionState.PairingRequired(null, "x")) to AgentsBodyState.PAIRING,
            AgentsUiState(selectedProfile = profile, targetProfile = profile) to AgentsBodyState.CONNECTING,
        )
        // The state's text is the assertion message, so a mismatch names the state that chose the
        // wrong body.
        expected.forEach { (state, body) -> assertEquals(state.toString(), body, decideAgentsBody(state)) }
    }

    @Test
    fun visibleAgentsCanRetryAndCanConnectFollowTheState() {
        val connected = AgentsUiState(selectedProfile = profile, connectedProfile = profile, connection = Connected, agents = listOf(agent, system))
        // visibleAgents leaves out system agents.
        assertEquals(listOf(agent), connected.copy(agentsProfileId = "p").visibleAgents)
        // Agents loaded for a different profile id are not shown at all.
        assertEquals(emptyList<Agent>(), connected.copy(agentsProfileId = "other").visibleAgents)
        // Retry is offered after TIMEOUT but not after AUTHENTICATION.
        assertTrue(AgentsUiState(connection = GatewayConnectionState.Failed(GatewayFailure.TIMEOUT, "x")).canRetry)
        assertFalse(AgentsUiState(connection = GatewayConnectionState.Failed(GatewayFailure.AUTHENTICATION, "x")).canRetry)
        // Connect needs a selected profile and is blocked while agents load, while pairing is
        // required, or when no profile exists.
        assertTrue(AgentsUiState(selectedProfile = profile).canConnect)
        assertFalse(AgentsUiState(selectedProfile = profile, loadingAgents = true).canConnect)
        assertFalse(AgentsUiState(selectedProfile = profile, connection = GatewayConnectionState.PairingRequired(null, "x")).canConnect)
        assertFalse(AgentsUiState().canConnect)
    }

    /** A connection that always succeeds, and a roster that answers with [roster]. */
    private val connection = object : GatewayConnectionRepository {
        // Starts Disconnected and changes only through connect and disconnect, so tests can read
        // it directly to see whether connect ran.
        val state = MutableStateFlow<GatewayConnectionState>(GatewayConnectionState.Disconnected)
        override suspend fun connect(endpoint: GatewayEndpoint, setupCode: String): Boolean = true.also { state.value = Connected }
        override fun disconnect() { state.value = GatewayConnectionState.Disconnected }
        override fun observeState() = state
    }
    /**
     * Each test may replace this; the agent repository below calls it on every getAgents.
     */
    private var roster: suspend () -> AgentRoster = { AgentRoster(null, emptyList()) }

    private fun viewModel(url: String = "wss://home", permitted: Boolean = true): AgentsViewModel {
        // Set before the view model is built, so the coroutines it launches run on the unconfined
        // dispatcher.
        Dispatchers.setMain(UnconfinedTestDispatcher())
        val profiles = GatewayProfileRepositoryImpl(MemoryProfileStore())
        runBlocking { profiles.create(GatewayProfileDraft("Home", GatewayProfileType.LAN, url, url.startsWith("ws://"))) }
        return AgentsViewModel(
            ConnectToGatewayUseCase(connection),
            DisconnectGatewayUseCase(connection),
            ObserveConnectionStateUseCase(connection),
            ObserveSelectedGatewayProfileUseCase(profiles),
            GetAgentsUseCase(object : AgentRepository { override suspend fun getAgents() = roster() }),
            hasLocalNetworkPermission = { permitted },
        )
    }

    /**
     * Restores Main after each test, because viewModel() replaced it.
     */
    @After
    fun resetMain() = Dispatchers.resetMain()

    @Test
    fun aRosterArrivingAfterDisconnectIsDropped() {
        // The roster call suspends on this deferred until the test completes it, so the disconnect
        // can happen while a load is still in flight.
        val late = CompletableDeferred<AgentRoster>()
        roster = { late.await() }
        val vm = viewModel()
        vm.onConnect()
        // Connect has finished but the roster load is suspended, so loading is shown.
        assertTrue(vm.uiState.value.loadingAgents)
        vm.onDisconnect()
        // Completing now resumes the old load, and its result must not reach the state.
        late.complete(AgentRoster("a", listOf(agent)))
        assertEquals(emptyList<Agent>(), vm.uiState.value.agents)
        // Neither the agents nor the profile id they belong to are filled in from the stale
        // result.
        assertEquals(null, vm.uiState.value.agentsProfileId)
    }

    @Test
    fun anAuthenticationFailureOnTheRosterFailsTheConnectionButAServerFailureDoesNot() {
        // A SERVER failure on the roster becomes a roster error and leaves the connection
        // Connected.
        roster = { throw GatewayException(GatewayFailure.SERVER, "busy") }
        val vm = viewModel()
        vm.onConnect()
        assertEquals("busy", vm.uiState.value.agentsError)
        assertEquals(Connected, vm.uiState.value.connection)

        // An AUTHENTICATION failure on refresh instead marks the connection itself Failed,
        // carrying the same message.
        roster = { throw GatewayException(GatewayFailure.AUTHENTICATION, "token rejected") }
        vm.onRefreshAgents()
        assertEquals(GatewayConnectionState.Failed(GatewayFailure.AUTHENTICATION, "token rejected"), vm.uiState.value.connection)
    }

    @Test
    fun aPrivateAddressWaitsForTheLocalNetworkPermissionAndARefusalFails() {
        val vm = viewModel(url = "ws://192.168.1.10:18789", permitted = false)
        vm.onConnect()
        assertTrue(vm.uiState.value.pendingLocalNetworkPermission)
        // The connection is still Disconnected, so connect was not called while the permission is
        // pending.
        assertEquals(GatewayConnectionState.Disconnected, connection.state.value)
        // Refusing the permission clears the pending flag and fails the connection with
        // LOCAL_NETWORK_PERMISSION instead of connecting.
        vm.onLocalNetworkPermissionResult(false)
        assertFalse(vm.uiState.value.pendingLocalNetworkPermission)
        assertEquals(GatewayFailure.LOCAL_NETWORK_PERMISSION, (vm.uiState.value.connection as GatewayConnectionState.Failed).reason)
    }
}
