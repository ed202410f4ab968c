/*
 * Shows the saved gateway profiles, lets the user pick one for new connections, and asks for
 * confirmation before deleting one. ProfilesRoute gets state from a view model and passes its
 * handlers down. ProfilesContent holds no state of its own and draws only from the ProfilesUiState
 * it is given, so the preview can render it with fixed data. Each row reports select, edit and
 * delete back up, either as a profile id or as the profile itself. Deletion takes two steps: a
 * request puts a pending profile into state, and the confirmation dialog is shown only while that
 * pending value is non-null.
 */
package com.renvenor.feature.agents.ui.profiles

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.renvenor.core.ui.component.RenvenorButton
import com.renvenor.core.ui.component.RenvenorButtonVariant
import com.renvenor.core.ui.component.RenvenorCard
import com.renvenor.core.ui.component.RenvenorEmptyState
import com.renvenor.core.ui.component.RenvenorRadioButton
import com.renvenor.core.ui.component.RenvenorSectionHeader
import com.renvenor.core.ui.component.RenvenorStatus
import com.renvenor.core.ui.component.RenvenorStatusChip
import com.renvenor.core.ui.theme.RenvenorTheme
import com.renvenor.core.ui.theme.renvenorColors
import com.renvenor.core.ui.theme.spacing
import com.renvenor.domain.model.GatewayEndpoint
import com.renvenor.domain.model.GatewayProfile
import com.renvenor.domain.model.GatewayProfileType
import com.renvenor.feature.agents.ui.rememberProfilesViewModel

@Composable
fun ProfilesRoute(
    onAddProfile: () -> Unit,
    onEditProfile: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // The view model comes from a helper that takes the current context. uiState is collected in a
    // lifecycle-aware way, so collection pauses when the screen is below the started state, and
    // each new value recomposes the content.
    val viewModel = rememberProfilesViewModel(context)
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Selection and the three deletion steps go to the view model. Add and edit are handed to the
    // caller, which decides where they lead.
    ProfilesContent(
        state = uiState,
        onSelect = viewModel::onSelect,
        onAddProfile = onAddProfile,
        onEditProfile = onEditProfile,
        onDeleteRequested = viewModel::onDeleteRequested,
        onDeleteDismissed = viewModel::onDeleteDismissed,
        onDeleteConfirmed = viewModel::onDeleteConfirmed,
        modifier = modifier,
    )
}

@Composable
fun ProfilesContent(
    state: ProfilesUiState,
    onSelect: (String) -> Unit,
    onAddProfile: () -> Unit,
    onEditProfile: (String) -> Unit,
    onDeleteRequested: (GatewayProfile) -> Unit,
    onDeleteDismissed: () -> Unit,
    onDeleteConfirmed: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val spacing = MaterialTheme.spacing
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = spacing.screenPadding),
        verticalArrangement = Arrangement.spacedBy(spacing.elementSpacing),
    ) {
        RenvenorSectionHeader(
            title = "Gateways",
            subtitle = "The selected Gateway is used for new connections",
        ) {
            RenvenorButton(
                onClick = onAddProfile,
                variant = RenvenorButtonVariant.Outlined,
            ) {
                Text("Add Gateway")
            }
        }

        // isEmpty decides between the empty-state prompt and the list. Both offer the same add
        // action, so a first gateway can be created from either branch.
        if (state.isEmpty) {
            RenvenorEmptyState(
                title = "No Gateways yet",
                message = "Add a Gateway address to connect Renvenor to your OpenClaw instance.",
                actionLabel = "Add Gateway",
                onActionClick = onAddProfile,
            )
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(spacing.listSpacing),
            ) {
                // Keying items by id keeps each row's composition state attached to its profile
                // when the list reorders or a profile is removed. The selected flag is a plain id
                // comparison, so if selectedId matches no profile, no row is marked selected.
                items(state.profiles, key = GatewayProfile::id) { profile ->
                    ProfileRow(
                        profile = profile,
                        selected = profile.id == state.selectedId,
                        onSelect = { onSelect(profile.id) },
                        onEdit = { onEditProfile(profile.id) },
                        onDelete = { onDeleteRequested(profile) },
                    )
                }
            }
        }
    }

    // The dialog is composed after the Column, not inside it, so it takes no part in the list
    // layout. It appears whenever pendingDeletion holds a profile and disappears once the state no
    // longer holds one.
    state.pendingDeletion?.let { profile ->
        DeleteConfirmation(
            profile = profile,
            onDismiss = onDeleteDismissed,
            onConfirm = onDeleteConfirmed,
        )
    }
}

@Composable
internal fun ProfileRow(
    profile: GatewayProfile,
    selected: Boolean,
    onSelect: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
) {
    val colors = MaterialTheme.renvenorColors
    // The card's click and the radio button both call onSelect, so tapping anywhere on the card
    // selects the gateway. The click label describes that action to accessibility services.
    RenvenorCard(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClickLabel = "Select Gateway", onClick = onSelect),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            RenvenorRadioButton(
                selected = selected,
                onClick = onSelect,
            )
            // Weight 1 gives the name and address all the remaining width, which pushes the
            // Selected chip to the end of the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = profile.name,
                    style = MaterialTheme.typography.titleSmall,
                    color = colors.textPrimary,
                )
                Text(
                    text = profile.endpoint.url,
                    style = MaterialTheme.typography.bodySmall,
                    color = colors.textSecondary,
                )
            }
            if (selected) {
                RenvenorStatusChip(status = RenvenorStatus.Info, label = "Selected")
            }
        }
        Spacer(Modifier.height(MaterialTheme.spacing.sm))
        Row(
            horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.sm),
        ) {
            RenvenorStatusChip(status = RenvenorStatus.Neutral, label = profile.type.label())
            // isSecureEndpoint is read twice, once for the colour and once for the text. True
            // gives a success chip labelled Encrypted, and false gives a warning chip labelled
            // Unencrypted.
            RenvenorStatusChip(
                status = if (profile.isSecureEndpoint) RenvenorStatus.Success else RenvenorStatus.Warning,
                label = if (profile.isSecureEndpoint) "Encrypted" else "Unencrypted",
            )
        }
        Spacer(Modifier.height(MaterialTheme.spacing.sm))
        Row(
            horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.sm),
        ) {
            RenvenorButton(
                onClick = onEdit,
                variant = RenvenorButtonVariant.Outlined,
            ) {
                Text("Edit")
            }
            // Delete only requests removal through onDelete. The profile is handed on for removal
            // only when the dialog's confirm button calls onDeleteConfirmed.
            RenvenorButton(
                onClick = onDelete,
                variant = RenvenorButtonVariant.Outlined,
            ) {
                Text("Delete")
            }
        }
    }
}

@Composable
private fun DeleteConfirmation(
    profile: GatewayProfile,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    // Tapping outside the dialog or pressing back fires onDismissRequest. That is the same handler
    // the Cancel button uses, so all three routes end in onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Delete ${profile.name}?") },
        text = { Text("This Gateway will be removed from the device.") },
        confirmButton = {
            TextButton(onClick = onConfirm) {
                Text("Delete")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("Cancel")
            }
        },
    )
}

/**
 * The when has no else branch and is used as an expression, so it must cover every
 * GatewayProfileType. Adding a new type will stop compilation here until it is given a label.
 */
fun GatewayProfileType.label(): String =
    when (this) {
        GatewayProfileType.LAN -> "LAN"
        GatewayProfileType.TAILSCALE -> "Tailscale"
        GatewayProfileType.CUSTOM -> "Custom"
    }

@Preview(showBackground = true, showSystemUi = true)
@Composable
private fun ProfilesContentPreview() {
    RenvenorTheme {
        // The preview passes one profile whose id equals selectedId, so that row renders in its
        // selected state with the Selected chip. All handlers are no-ops.
        ProfilesContent(
            state = ProfilesUiState(
                profiles = listOf(
                    GatewayProfile(
                        id = "openclaw",
                        name = "OpenClaw Mini",
                        type = GatewayProfileType.LAN,
                        endpoint = GatewayEndpoint("ws://192.168.1.20:18789", true),
                        createdAtMs = 0L,
                        updatedAtMs = 0L,
                    ),
                ),
                selectedId = "openclaw",
            ),
            onSelect = {},
            onAddProfile = {},
            onEditProfile = {},
            onDeleteRequested = {},
            onDeleteDismissed = {},
            onDeleteConfirmed = {},
        )
    }
}
