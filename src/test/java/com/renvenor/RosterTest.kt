/*
 * Each test starts a GatewayStandIn that serves a roster file from a temporary folder, saves a
 * profile for it and opens Agents. It then pairs with the Gateway's setup code and rewrites the
 * file to change what later loads return. The tall w360dp-h1200dp configuration leaves room for
 * several agent rows on screen.
 */
package com.renvenor

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.espresso.Espresso
import com.renvenor.stubs.gateway.GatewayStandIn
import com.renvenor.stubs.keystore.AndroidKeyStoreStandIn
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Roster, disconnect and switch through MainActivity and the real Hilt graph, against Gateway stand-ins on loopback. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class RosterTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val folder = TemporaryFolder()

    private val gateways = mutableListOf<GatewayStandIn>()

    @Before
    fun installKeystore() = AndroidKeyStoreStandIn.install()

    @After
    fun stopGateways() = gateways.forEach(GatewayStandIn::close)

    /**
     * Builds roster JSON from agent strings: roster() gives {"defaultId":null,"agents":[]}, since
     * a null defaultId prints as null, and defaultId "main" gives "defaultId":"main".
     */
    private fun roster(vararg agents: String, defaultId: String? = null): String =
        """{"defaultId":${defaultId?.let { "\"$it\"" }},"agents":[${agents.joinToString(",")}]}"""

    private fun gatewayServing(rosterJson: String?): Pair<GatewayStandIn, File> {
        // Named by the number of Gateways started so far, so the first file is roster-0.json and
        // the second roster-1.json.
        val file = File(folder.root, "roster-${gateways.size}.json")
        // A null roster leaves the file unwritten, which the load-error test relies on.
        rosterJson?.let(file::writeText)
        return GatewayStandIn(file).start().also(gateways::add) to file
    }

    private fun connect(gateway: GatewayStandIn) {
        rule.connectWith(gateway.setupCode())
        rule.waitForConnected()
    }

    private fun openAgentsConnectedTo(gateway: GatewayStandIn) {
        saveGateway("Stand-in", gateway.url)
        rule.click("Open Agents")
        rule.waitForText("Stand-in · Custom")
        connect(gateway)
    }

    @Test
    fun showsSelectableAgentsRefreshesAndKeepsTheListWhenARefreshFails() {
        val (gateway, file) = gatewayServing(
            roster(
                """{"id":"main","name":"Main","kind":"agent","model":{"primary":"local/assistant"}}""",
                """{"id":"media","name":"Media","kind":"agent","status":"degraded"}""",
                """{"id":"router","name":"Router","kind":"system"}""",
                defaultId = "main",
            ),
        )
        openAgentsConnectedTo(gateway)
        rule.waitForText("Main")
        // Checks the default agent's model, its Default badge and Media's degraded status.
        listOf("local/assistant", "Default", "Media", "Degraded").forEach { rule.onNodeWithText(it).assertExists() }
        // Router has kind system and is expected to be left out of the list.
        assertFalse(rule.hasNode("Router"))

        // The file is rewritten while connected, and Refresh must then show the new roster.
        file.writeText(roster("""{"id":"scout","name":"Scout"}"""))
        rule.click("Refresh")
        rule.waitForText("Scout")

        file.writeText("not a roster")
        rule.click("Refresh")
        rule.waitForText("Refresh failed")
        // After the failed refresh the last good list stays, along with a Retry action.
        rule.onNodeWithText("Scout").assertExists()
        rule.onNodeWithText("Retry").assertExists()
    }

    @Test
    fun anEmptyRosterSaysNoAgents() {
        openAgentsConnectedTo(gatewayServing(roster()).first)
        rule.waitForText("No agents")
    }

    @Test
    fun anUnreadableRosterShowsTheLoadErrorAndRetryLoadsIt() {
        val (gateway, file) = gatewayServing(rosterJson = null)
        openAgentsConnectedTo(gateway)
        rule.waitForText("Could not load agents")
        file.writeText(roster("""{"id":"main","name":"Main"}"""))
        rule.click("Retry")
        rule.waitForText("Main")
    }

    @Test
    fun disconnectClearsTheRosterAndOffersConnectAgain() {
        openAgentsConnectedTo(gatewayServing(roster("""{"id":"main","name":"Main"}""")).first)
        rule.waitForText("Main")
        rule.click("Disconnect")
        rule.waitForText("Disconnected")
        assertFalse(rule.hasNode("Main"))
        rule.onNodeWithText("Connect").assertExists()
        // A text input is still offered after disconnecting.
        rule.onNode(hasSetTextAction()).assertExists()
    }

    @Test
    fun selectingAnotherGatewayWhileConnectedSwitchesToIt() {
        val (first, _) = gatewayServing(roster("""{"id":"alpha","name":"Alpha"}"""))
        val (second, _) = gatewayServing(roster("""{"id":"beta","name":"Beta"}"""))
        val firstProfile = saveGateway("First", first.url)
        val secondProfile = saveGateway("Second", second.url)
        // Selection is set through the entry point, bypassing the Gateways screen.
        runBlocking { appEntryPoint().selectProfile()(secondProfile.id) }
        rule.click("Open Agents")
        connect(second) // pairs with the second Gateway, so the switch can reuse its device token
        rule.click("Disconnect")
        rule.waitForText("Disconnected")
        // Selecting First while disconnected updates the Agents card without connecting.
        runBlocking { appEntryPoint().selectProfile()(firstProfile.id) }
        rule.waitForText("First · Custom")
        connect(first)
        rule.waitForText("Alpha")

        rule.click("Manage Gateways")
        rule.waitForText("Gateways")
        // Chooses Second while connected to First; back on Agents, the app is expected to switch
        // connections and load Beta's roster.
        rule.click("Second")
        Espresso.pressBack()
        rule.waitForText("Beta")
        rule.onNodeWithText("Connected to Second · Custom").assertExists()
        assertFalse(rule.hasNode("Alpha"))
    }
}
