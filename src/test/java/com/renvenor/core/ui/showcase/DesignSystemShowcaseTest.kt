/*
 * Renders the design-system showcase inside the app theme under Robolectric. It scrolls to one
 * label from every section and every sample component, then types into the sample text field and
 * checks that the text appears.
 */
package com.renvenor.core.ui.showcase

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.renvenor.core.ui.theme.RenvenorTheme
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The showcase renders every section and a sample of each component, and its field takes text. */
@RunWith(RobolectricTestRunner::class)
class DesignSystemShowcaseTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun rendersEverySectionAndComponent() {
        rule.setContent { RenvenorTheme { DesignSystemShowcase() } }
        // performScrollTo fails when the text is not in the tree, so each label doubles as an
        // existence check. The unmerged tree is searched so text inside merged components such as
        // buttons and rows is still found as its own node.
        listOf(
            "Color palette — semantic tokens", "Typography hierarchy", "Spacing scale", "Shape scale",
            "Buttons & variants", "Cards / surfaces", "Status indicators & chips", "Inputs", "Selection controls",
            "Loading / empty / error",
            // a sample of each component
            "textPrimary", "DisplayLarge", "xxxl=48", "medium 12", "Secondary", "New", "Tappable card", "Panel",
            "Setting row", "Shown only when expanded — animated reveal.", "Count 7", "Filter", "Recently used",
            "Determinate progress", "Supporting text", "Switch", "Radio B", "No agents yet", "Something went wrong",
        ).forEach { rule.onNodeWithText(it, useUnmergedTree = true).performScrollTo() }

        // The field is located by its label, and after typing, the entered text must exist as a
        // node.
        rule.onNodeWithText("Label").performScrollTo().performTextInput("typed here")
        rule.onNodeWithText("typed here").assertExists()
    }
}
