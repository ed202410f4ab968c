package com.renvenor.feature.agents.ui.profiles

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.renvenor.domain.model.GatewayEndpoint
import com.renvenor.domain.model.GatewayProfile
import com.renvenor.domain.model.GatewayProfileType

/**
 * Holds composable lambdas that capture no state, each created once with this object. The list's
 * delete button and the dialog's confirm button each have their own "Delete" value. The preview
 * passes "1", the id of the first sample profile, sets loaded to true, and gives both profiles 0L
 * for their two numeric fields.
 */
internal object ProfilesScreenSamples {

    // Label of the add button.
    val addLabel: @Composable RowScope.() -> Unit = {
        Text("Add")
    }

    // Label of a profile's edit button.
    val editLabel: @Composable RowScope.() -> Unit = {
        Text("Edit")
    }

    // Label of a profile's delete button.
    val deleteLabel: @Composable RowScope.() -> Unit = {
        Text("Delete")
    }

    // Body text of the delete confirmation dialog.
    val deleteDialogText: @Composable () -> Unit = {
        Text("This only removes the saved address on this device. Nothing on the Gateway \u2014 devices, sessions, or tokens \u2014 is deleted.")
    }

    // Confirm button label of the delete dialog.
    val confirmDeleteLabel: @Composable RowScope.() -> Unit = {
        Text("Delete")
    }

    // Dismiss button label of the delete dialog.
    val dismissDeleteLabel: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    // Preview of the profile list with two sample profiles and no-op callbacks.
    val profilesPreview: @Composable () -> Unit = {
        val list = listOf(
            GatewayProfile("1", "Home LAN", GatewayProfileType.LAN, GatewayEndpoint("ws://192.168.1.10:18789", true), 0L, 0L),
            GatewayProfile("2", "Tailnet", GatewayProfileType.TAILSCALE, GatewayEndpoint("wss://gateway.example/ws", false), 0L, 0L),
        )
        val state = ProfilesUiState(list, "1", loaded = true)
        ProfilesContent(state, {}, {}, {}, {}, {}, {})
    }
}
