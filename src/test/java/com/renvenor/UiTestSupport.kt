/*
 * Helpers shared by the app's UI tests. They reach the real use cases through the Hilt entry
 * point, and seed Gateways through the same save path the editor uses. They drive Compose screens
 * by their visible text. The wait helpers poll the semantics tree, and when a wait times out they
 * print the whole screen before rethrowing, so the failure shows what was rendered. On the Agents
 * screen, connectWith is followed by waitForConnected.
 */
package com.renvenor

import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.renvenor.domain.model.GatewayProfile
import com.renvenor.domain.model.GatewayProfileDraft
import com.renvenor.domain.model.GatewayProfileType
import com.renvenor.domain.model.ProfileSaveResult
import com.renvenor.feature.agents.ui.AgentsEntryPoint
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.runBlocking

/** The app's own use cases, from the Hilt graph that RenvenorApplication builds. */
fun appEntryPoint(): AgentsEntryPoint =
    EntryPointAccessors.fromApplication(ApplicationProvider.getApplicationContext(), AgentsEntryPoint::class.java)

/** Saves a Gateway through the app's save use case, as the editor does. */
fun saveGateway(name: String, url: String, type: GatewayProfileType = GatewayProfileType.CUSTOM): GatewayProfile =
    runBlocking {
        val draft = GatewayProfileDraft(name, type, url, allowInsecureTransport = url.startsWith("ws://"))
        (appEntryPoint().saveProfile()(null, draft) as ProfileSaveResult.Saved).profile
    }

/**
 * True as soon as at least one node matches. Unlike onNodeWithText, it never throws on zero or
 * several matches.
 */
fun SemanticsNodeInteractionsProvider.hasNode(text: String, substring: Boolean = false): Boolean =
    onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()

/**
 * waitUntil throws on timeout. The catch only adds a printout of the root node's tree and then
 * rethrows the same error.
 */
fun AndroidComposeTestRule<*, *>.waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 15_000) =
    try { waitUntil(timeoutMs) { hasNode(text, substring) } } catch (e: Throwable) { println("SCREEN " + onRoot().printToString()); throw e }

/**
 * Taps the first node whose text matches exactly. A label shown twice, such as a title and a
 * button, resolves to whichever comes first in the tree.
 */
fun SemanticsNodeInteractionsProvider.click(text: String) {
    onAllNodesWithText(text).onFirst().performClick()
}

/**
 * Waits until the Agents screen counts the connection as its own. The "Connected" chip can show a
 * moment before that, while Disconnect is still disabled; the button reads "Reconnect" only after.
 */
fun AndroidComposeTestRule<*, *>.waitForConnected() {
    waitForText("Connected")
    waitForText("Reconnect")
}

/** On the Agents screen: pastes [setupCode] when there is one, then taps Connect. */
fun SemanticsNodeInteractionsProvider.connectWith(setupCode: String?) {
    // onNode expects exactly one node that accepts text input, so typing fails when the screen has
    // none or several.
    if (setupCode != null) onNode(hasSetTextAction()).performTextInput(setupCode)
    click("Connect")
}
