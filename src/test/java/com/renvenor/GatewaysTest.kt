/*
 * Each test drives MainActivity through the Gateways screens, then checks both what is shown and
 * what the app stored. It reads storage through SharedPreferencesProfileStore or through the app's
 * entry point. The helpers open the Gateways list, retype a field found by its label and press a
 * save button.
 */
package com.renvenor

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import com.renvenor.data.profile.SharedPreferencesProfileStore
import com.renvenor.domain.model.GatewayProfileType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Through MainActivity: list, add, edit, select and delete Gateways. */
@RunWith(RobolectricTestRunner::class)
class GatewaysTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun openGateways() {
        rule.click("Open Gateways")
        rule.waitForText("Gateways")
    }

    /**
     * Clears before typing because performTextInput adds to what the field holds; both calls find
     * the field by the same text, its label.
     */
    private fun type(field: String, text: String) {
        rule.onNodeWithText(field).performTextClearance()
        rule.onNodeWithText(field).performTextInput(text)
    }

    private fun save(label: String = "Add Gateway") {
        // Requiring a click action skips nodes that only show the label, such as a title;
        // scrolling first reaches a button that sits below the visible area.
        rule.onNode(hasText(label) and hasClickAction()).performScrollTo().performClick()
        rule.waitForIdle()
    }

    @Test
    fun listsSavedGatewaysAndKeepsThemAcrossRestart() {
        openGateways()
        rule.waitForText("No Gateways yet")
        saveGateway("Home LAN", "ws://192.168.1.10:18789", GatewayProfileType.LAN)
        saveGateway("Tailnet", "wss://gateway.example/ws", GatewayProfileType.TAILSCALE)
        rule.waitForText("Tailnet")
        listOf("Home LAN", "ws://192.168.1.10:18789", "LAN", "Unencrypted", "wss://gateway.example/ws", "Tailscale", "Encrypted", "Selected")
            .forEach { rule.onNodeWithText(it).assertExists() }

        // Recreating the activity shows the list again from storage, and the store is then read
        // directly.
        rule.activityRule.scenario.recreate()
        rule.waitForText("Tailnet")
        val stored = SharedPreferencesProfileStore(ApplicationProvider.getApplicationContext()).read()
        assertEquals(listOf("Home LAN", "Tailnet"), stored.profiles.map { it.name })
        // The first profile saved stays selected after the second is added.
        assertEquals(stored.profiles.first().id, stored.selectedId)
    }

    @Test
    fun addShowsEachErrorThenSavesAndRefusesTheSameAddress() {
        openGateways()
        rule.click("Add Gateway")
        rule.waitForText("Gateway address")
        // An empty form shows both required-field errors at once.
        save()
        rule.onNodeWithText("Enter a name").assertExists()
        rule.onNodeWithText("Enter a Gateway address").assertExists()

        type("Name", "Office")
        type("Gateway address", "http://gateway.example")
        save()
        rule.onNodeWithText("Only ws:// and wss:// are supported").assertExists()
        type("Gateway address", "wss://user:pw@gateway.example")
        save()
        rule.onNodeWithText("Do not include a username or password in the address").assertExists()
        type("Gateway address", "ws://gateway.example")
        rule.onNodeWithText("Allow unencrypted connection").assertExists()
        save()
        rule.onNodeWithText("Allow unencrypted connections for ws:// addresses").assertExists()

        type("Gateway address", "wss://Gateway.Example:443/ws/")
        save()
        rule.waitForText("Office")
        // The single saved profile is shown as Selected.
        rule.onNodeWithText("Selected").assertExists()

        rule.click("Add Gateway")
        rule.waitForText("Gateway address")
        type("Name", "Copy")
        type("Gateway address", "wss://gateway.example/ws")
        save()
        rule.onNodeWithText("Another Gateway already uses this address.").assertExists()
    }

    @Test
    fun editLoadsTheFieldsAndSavesChanges() {
        val profile = saveGateway("Old name", "wss://old.example")
        openGateways()
        rule.click("Edit")
        rule.waitForText("Edit Gateway")
        rule.onNodeWithText("Old name").assertExists()
        rule.onNodeWithText("wss://old.example").assertExists()
        // Once cleared, the field no longer holds its old value, so the next call finds it by its
        // label.
        rule.onNodeWithText("Old name").performTextClearance()
        rule.onNodeWithText("Name").performTextInput("New name")
        rule.onNodeWithText("wss://old.example").performTextClearance()
        rule.onNodeWithText("Gateway address").performTextInput("wss://new.example")
        save("Save")
        rule.waitForText("New name")
        rule.onNodeWithText("wss://new.example").assertExists()
        // getProfile() returns a function, called here with the id inside runBlocking; the stored
        // name must match the screen.
        assertEquals("New name", runBlocking { appEntryPoint().getProfile()(profile.id) }?.name)
    }

    @Test
    fun editorForAGoneIdSaysSoAndGoesBack() {
        val gone = saveGateway("Gone", "wss://gone.example")
        openGateways()
        rule.click("Edit")
        // The profile is deleted while its editor is open, so the editor must notice the removal
        // by itself.
        runBlocking { appEntryPoint().deleteProfile()(gone.id) }
        rule.waitForText("This Gateway no longer exists.")
        rule.click("Back")
        rule.waitForText("No Gateways yet")
    }

    @Test
    fun selectingARowMovesSelectionAndTheAgentsCardFollows() {
        saveGateway("First", "wss://first.example")
        saveGateway("Second", "wss://second.example")
        openGateways()
        rule.waitForText("Second")
        rule.click("Second")
        // Waits up to 5_000 ms until exactly one Selected badge remains, which shows that
        // selection moved rather than being added.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Selected").fetchSemanticsNodes().size == 1 }
        val selected = runBlocking { appEntryPoint().observeSelectedProfile()().first() }
        assertEquals("Second", selected?.name)

        Espresso.pressBack()
        rule.click("Open Agents")
        // A profile saved without a type shows as Custom on the Agents card.
        rule.waitForText("Second · Custom")
    }

    @Test
    fun deleteAsksCancelKeepsDeleteRemovesAndClearsSelection() {
        saveGateway("Only", "wss://only.example")
        openGateways()
        rule.waitForText("Only")
        rule.click("Delete")
        rule.waitForText("Delete Only?")
        rule.click("Cancel")
        rule.waitForIdle()
        // hasNode is false once Cancel closes the dialog.
        assertFalse(rule.hasNode("Delete Only?"))
        rule.onNodeWithText("Only").assertExists()

        rule.click("Delete")
        rule.waitForText("Delete Only?")
        // Limited to nodes inside a dialog, because the row's Delete button has the same text.
        rule.onNode(hasText("Delete") and hasAnyAncestor(isDialog())).performClick()
        rule.waitForText("No Gateways yet")
        val selected = runBlocking { appEntryPoint().observeSelectedProfile()().first() }
        // Deleting the selected profile leaves no selection.
        assertNull(selected)
    }
}
