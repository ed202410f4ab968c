/*
 * Walks forward through four screens and back, waiting at each step for a text that only that
 * screen shows.
 */
package com.renvenor

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.espresso.Espresso
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Home → Agents → Manage Gateways → Gateways → Add Gateway → Cancel, then back to Home. */
@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun navigatesForwardAndBack() {
        rule.click("Open Agents")
        rule.waitForText("No Gateway selected")
        rule.click("Manage Gateways")
        rule.waitForText("No Gateways yet")
        rule.click("Add Gateway")
        rule.waitForText("Gateway address")
        // Cancel leaves the editor without saving, so the list still shows its empty text.
        rule.click("Cancel")
        rule.waitForText("No Gateways yet")
        Espresso.pressBack()
        rule.waitForText("No Gateway selected")
        Espresso.pressBack()
        rule.waitForText("Welcome to Renvenor")
        // After the last back press, the Gateways screen must be gone from the tree.
        assertTrue(!rule.hasNode("Gateways"))
    }
}
