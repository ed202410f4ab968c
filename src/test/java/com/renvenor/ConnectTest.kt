/*
 * Each test starts a GatewayStandIn, saves a profile for its URL and opens Agents. It then
 * connects with a setup code or with none, and waits for the text the screen should reach. Started
 * Gateways are kept in a list and closed after each test, and the platform's cleartext switch is
 * put back to permitted.
 */
package com.renvenor

import android.security.NetworkSecurityPolicy
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.renvenor.stubs.gateway.GatewayStandIn
import com.renvenor.stubs.keystore.AndroidKeyStoreStandIn
import java.io.File
import java.net.ServerSocket
import java.util.Base64
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Connect and pair through MainActivity and the real Hilt graph, against the Gateway stand-in on loopback. */
@RunWith(RobolectricTestRunner::class)
class ConnectTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Every GatewayStandIn started by gateway() is added here, so stopGateways closes it even when
     * the test fails partway.
     */
    private val gateways = mutableListOf<GatewayStandIn>()

    @Before
    fun installKeystore() = AndroidKeyStoreStandIn.install()

    @After
    fun stopGateways() {
        gateways.forEach(GatewayStandIn::close)
        // Reset after every test, so turning cleartext off in
        // cleartextRefusedByThePlatformIsBlocked does not carry into later tests.
        setCleartextPermitted(true)
    }

    /** The platform's own (hidden) switch behind NetworkSecurityPolicy.isCleartextTrafficPermitted. */
    private fun setCleartextPermitted(permitted: Boolean) {
        // Reached by reflection; getMethod needs the primitive boolean type for the parameter,
        // which Boolean::class.javaPrimitiveType gives.
        NetworkSecurityPolicy::class.java.getMethod("setCleartextTrafficPermitted", Boolean::class.javaPrimitiveType)
            .invoke(NetworkSecurityPolicy.getInstance(), permitted)
    }

    /**
     * holdNewDevices is passed straight to GatewayStandIn, and only the approval test sets it.
     */
    private fun gateway(holdNewDevices: Boolean = false): GatewayStandIn =
        GatewayStandIn(File("stubs/roster.json"), holdNewDevices = holdNewDevices).start().also(gateways::add)

    private fun openAgentsFor(url: String) {
        saveGateway("Stand-in", url)
        rule.click("Open Agents")
        rule.waitForText("Stand-in · Custom")
    }

    private fun connect(setupCode: String?) = rule.connectWith(setupCode)

    /** A well-formed setup code carrying [token], which no stand-in here handed out. */
    private fun codeWithToken(token: String) =
        "oc-pair://" + Base64.getUrlEncoder().encodeToString("""{"bootstrapToken":"$token"}""".toByteArray())

    @Test
    fun pairsWithTheSetupCodeThenReconnectsOnTheStoredDeviceToken() {
        val gateway = gateway()
        openAgentsFor(gateway.url)
        connect(gateway.setupCode())
        rule.waitForConnected()
        rule.click("Disconnect")
        rule.waitForText("Disconnected")
        connect(setupCode = null)
        rule.waitForText("Connected")
        // Two entries with one distinct value: the reconnect without a code came from the same
        // device as the paired one.
        assertEquals(2, gateway.connectedDevices.size)
        assertEquals(1, gateway.connectedDevices.toSet().size)
    }

    @Test
    fun aWrongSetupCodeFailsAuthentication() {
        val gateway = gateway()
        openAgentsFor(gateway.url)
        connect(codeWithToken("not-this-one"))
        rule.waitForText("Authentication failed")
    }

    @Test
    fun aGatewayHoldingNewDevicesShowsTheApprovalRequest() {
        val gateway = gateway(holdNewDevices = true)
        openAgentsFor(gateway.url)
        connect(gateway.setupCode())
        rule.waitForText("Waiting for approval")
        // single() also checks that exactly one request is pending.
        rule.waitForText("Approve request ${gateway.pendingRequests().single()} on the Gateway host")
    }

    @Test
    fun noCodeAndNoStoredTokenAsksForASetupCode() {
        openAgentsFor(gateway().url)
        connect(setupCode = null)
        rule.waitForText("Paste a setup code to pair this device with the Gateway")
        rule.waitForText("Authentication failed")
    }

    @Test
    fun nothingListeningRetriesThenFailsAsUnreachable() {
        // Port 0 picks a free port, and closing the socket at once leaves nothing listening, so
        // every attempt is refused.
        val port = ServerSocket(0).use { it.localPort }
        openAgentsFor("ws://127.0.0.1:$port")
        connect(codeWithToken("t"))
        // substring = true because the retry text holds more than the word Retrying.
        rule.waitForText("Retrying", substring = true)
        rule.waitForText("Gateway unreachable")
        rule.waitForText("Retry")
    }

    @Test
    fun cleartextRefusedByThePlatformIsBlocked() {
        // Turned off before the connection starts, so the blocked message comes from the platform
        // policy rather than from the profile.
        setCleartextPermitted(false)
        val gateway = gateway()
        openAgentsFor(gateway.url)
        connect(gateway.setupCode())
        rule.waitForText("Unencrypted address blocked")
    }
}
