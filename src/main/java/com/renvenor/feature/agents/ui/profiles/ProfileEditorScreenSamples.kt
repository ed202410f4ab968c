package com.renvenor.feature.agents.ui.profiles

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Holds composable lambdas that capture no state. Each is created once with this object and shared
 * by every use. The preview's six callbacks do nothing.
 */
internal object ProfileEditorScreenSamples {

    // Label of the back button.
    val backLabel: @Composable RowScope.() -> Unit = {
        Text("Back")
    }

    // Label of the cancel button.
    val cancelLabel: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    // Preview of the editor with a filled-in LAN profile and no-op callbacks.
    val editorPreview: @Composable () -> Unit = {
        val state = ProfileEditorUiState(
            name = "Home LAN",
            endpointUrl = "ws://192.168.1.10:18789",
        )
        ProfileEditorContent(state, {}, {}, {}, {}, {}, {})
    }
}
