/*
 * Holds one sample column showing the text field in three states: empty with a placeholder, in
 * error with supporting text, and disabled.
 */
package com.renvenor.core.ui.component

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The object is public but its members are internal, so only code in this module can use the
 * sample.
 */
object TextFieldSamples {
    // Sample content showing the text field in its normal, error and disabled states.
    internal val textFieldStates: @Composable () -> Unit = {
        Column(modifier = Modifier.padding(16.dp)) {
            // Values are literals and the change callbacks do nothing, so typed text never sticks.
            RenvenorTextField("", {}, modifier = Modifier.fillMaxWidth(), label = "Project name", placeholder = "my-project")
            // Later fields add 8.dp top padding for spacing; the first relies on the column's
            // 16.dp.
            RenvenorTextField("Invalid", {}, modifier = Modifier.fillMaxWidth().padding(top = 8.dp), label = "Name", supportingText = "Name is required", isError = true)
            // The disabled field still shows its value, but its no-op callback would not be called
            // because editing is off.
            RenvenorTextField("Disabled", {}, modifier = Modifier.fillMaxWidth().padding(top = 8.dp), label = "Read only", enabled = false)
        }
    }
}
