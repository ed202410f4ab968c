/*
 * Builds the screen for adding or editing a Gateway profile. The route makes a view model for the
 * given profile id, watches its UI state with the lifecycle and leaves through onDone once that
 * state reports a save. It passes the state and the view model's handlers to the content
 * composable. The content draws everything from the state alone and sends each edit back through a
 * callback, so the view model holds all form data. A private helper turns the validation errors
 * into at most one message for the address field.
 */
package com.renvenor.feature.agents.ui.profiles

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.renvenor.core.ui.component.RenvenorButton
import com.renvenor.core.ui.component.RenvenorButtonVariant
import com.renvenor.core.ui.component.RenvenorRadioButton
import com.renvenor.core.ui.component.RenvenorSectionHeader
import com.renvenor.core.ui.component.RenvenorStatus
import com.renvenor.core.ui.component.RenvenorStatusChip
import com.renvenor.core.ui.component.RenvenorSwitch
import com.renvenor.core.ui.component.RenvenorTextField
import com.renvenor.core.ui.theme.RenvenorTheme
import com.renvenor.core.ui.theme.renvenorColors
import com.renvenor.core.ui.theme.spacing
import com.renvenor.domain.model.GatewayProfileType
import com.renvenor.domain.model.ProfileValidationError
import com.renvenor.feature.agents.ui.rememberProfileEditorViewModel

/**
 * Stateful add/edit Gateway screen: collects the state of the view model from
 * [rememberProfileEditorViewModel], calls [onDone] once a save lands, and hands
 * the form to the stateless [ProfileEditorContent].
 */
@Composable
fun ProfileEditorRoute(
    profileId: String?,
    onDone: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // A null profileId is passed straight through to the view model factory; the content reads
    // isEditing to choose between Save and Add Gateway.
    val viewModel = rememberProfileEditorViewModel(context, profileId)
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // Keyed on saved, so the effect runs again only when that flag changes, not on every
    // recomposition; onDone fires once each time saved turns true.
    LaunchedEffect(state.saved) {
        if (state.saved) onDone()
    }
    // Cancel is wired to onDone as well, so cancelling and a finished save leave the screen the
    // same way.
    ProfileEditorContent(
        state = state,
        onNameChange = viewModel::onNameChange,
        onTypeChange = viewModel::onTypeChange,
        onEndpointChange = viewModel::onEndpointChange,
        onAllowInsecureChange = viewModel::onAllowInsecureChange,
        onSave = viewModel::onSave,
        onCancel = onDone,
        modifier = modifier,
    )
}

/**
 * Stateless Gateway form, used directly by previews. A missing profile shows a
 * message and a back action; otherwise the composable renders the name, type and
 * address fields, the duplicate-address and unencrypted-transport warnings, and
 * the Save / Add Gateway + Cancel actions.
 */
@Composable
fun ProfileEditorContent(
    state: ProfileEditorUiState,
    onNameChange: (String) -> Unit,
    onTypeChange: (GatewayProfileType) -> Unit,
    onEndpointChange: (String) -> Unit,
    onAllowInsecureChange: (Boolean) -> Unit,
    onSave: () -> Unit,
    onCancel: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = MaterialTheme.renvenorColors
    val spacing = MaterialTheme.spacing

    // verticalScroll comes before padding, so the horizontal padding sits inside the scrolling
    // content and the whole form scrolls as one column.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = spacing.screenPadding),
        verticalArrangement = Arrangement.spacedBy(spacing.elementSpacing),
    ) {
        RenvenorSectionHeader(title = state.title)

        // When the profile is gone, the screen keeps its header but shows only the message and a
        // Back button.
        if (state.notFound) {
            Text(
                text = "This Gateway no longer exists.",
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodyMedium,
            )
            RenvenorButton(onClick = onCancel, variant = RenvenorButtonVariant.Outlined) {
                Text("Back")
            }
            // Leaves the Column's content lambda early, so none of the fields or actions below are
            // composed.
            return@Column
        }

        // The same NAME_BLANK check drives both the helper text and the error styling, so the two
        // always agree.
        RenvenorTextField(
            label = "Name",
            value = state.name,
            onValueChange = onNameChange,
            placeholder = "Home LAN",
            supportingText = if (state.errorFor(ProfileValidationError.NAME_BLANK)) "Enter a name" else null,
            isError = state.errorFor(ProfileValidationError.NAME_BLANK),
            singleLine = true,
        )

        Text(
            text = "Type",
            color = colors.textSecondary,
            style = MaterialTheme.typography.labelLarge,
        )
        Column(verticalArrangement = Arrangement.spacedBy(spacing.xs)) {
            // Gives one radio row for each enum constant, in declaration order; a row is selected
            // only when it equals state.type.
            GatewayProfileType.entries.forEach { type ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    RenvenorRadioButton(
                        selected = state.type == type,
                        onClick = { onTypeChange(type) },
                    )
                    Text(
                        text = type.label(),
                        color = colors.textPrimary,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
        }

        // endpointError is evaluated twice, once for the text and once for the error flag. When it
        // returns null, the field shows the scheme hint instead, so the hint and an error never
        // appear together.
        RenvenorTextField(
            label = "Gateway address",
            value = state.endpointUrl,
            onValueChange = onEndpointChange,
            placeholder = "wss://gateway.example/ws",
            supportingText = state.endpointError()
                ?: "Use wss:// (encrypted) or ws:// (unencrypted).",
            isError = state.endpointError() != null,
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
        )

        // The switch and the warning exist only while the state marks the address as plaintext, so
        // allowInsecureTransport can be changed only then.
        if (state.isPlaintextEndpoint) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                RenvenorSwitch(
                    checked = state.allowInsecureTransport,
                    onCheckedChange = onAllowInsecureChange,
                )
                // The Spacer has no size of its own, and its horizontal padding is applied on both
                // sides, so the gap between switch and label is two xs units wide.
                Spacer(Modifier.padding(horizontal = spacing.xs))
                Text(
                    text = "Allow unencrypted connection",
                    color = colors.textPrimary,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            Text(
                text = "Traffic to this address is not encrypted and can be read on the " +
                    "network. Android may also block unencrypted LAN connections until the " +
                    "Gateway connection layer supports them.",
                color = colors.textSecondary,
                style = MaterialTheme.typography.bodySmall,
            )
        }

        if (state.duplicateEndpoint) {
            Text(
                text = "Another Gateway already uses this address.",
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodyMedium,
            )
        }

        Row(
            horizontalArrangement = Arrangement.spacedBy(spacing.elementSpacing),
            verticalAlignment = Alignment.Top,
        ) {
            // The button gets the saving flag as its loading state; onSave is still passed
            // unchanged.
            RenvenorButton(
                onClick = onSave,
                loading = state.saving,
            ) {
                Text(if (state.isEditing) "Save" else "Add Gateway")
            }
            RenvenorButton(onClick = onCancel, variant = RenvenorButtonVariant.Outlined) {
                Text("Cancel")
            }
        }

        if (state.isPlaintextEndpoint && state.allowInsecureTransport) {
            RenvenorStatusChip(
                status = RenvenorStatus.Warning,
                label = "Unencrypted",
            )
        }

        // Adds section spacing after the last item so the end of the scroll does not sit flush
        // against the actions.
        Spacer(Modifier.height(spacing.sectionSpacing))
    }
}

/** The transport error to show under the endpoint field, or null when there is none to show. */
private fun ProfileEditorUiState.endpointError(): String? {
    // Until showErrors is true, no endpoint message is returned even when errors is non-empty, and
    // the field shows its neutral hint.
    if (!showErrors) return null
    // The first match in this order wins, so only one message shows. For example, an errors set
    // holding both ENDPOINT_MALFORMED and ENDPOINT_INSECURE_NOT_ALLOWED yields the malformed
    // message. Errors that do not belong to the endpoint, such as NAME_BLANK, fall through to
    // null.
    return when {
        ProfileValidationError.ENDPOINT_BLANK in errors -> "Enter a Gateway address"
        ProfileValidationError.ENDPOINT_MALFORMED in errors -> "That does not look like a valid address"
        ProfileValidationError.ENDPOINT_SCHEME_UNSUPPORTED in errors -> "Only ws:// and wss:// are supported"
        ProfileValidationError.ENDPOINT_EMBEDDED_CREDENTIALS in errors -> "Do not include a username or password in the address"
        ProfileValidationError.ENDPOINT_INSECURE_NOT_ALLOWED in errors -> "Allow unencrypted connections for ws:// addresses"
        else -> null
    }
}

@Preview(name = "Profile editor")
@Composable
private fun ProfileEditorPreview() {
    // Fixes the light theme so the preview does not follow the system setting.
    RenvenorTheme(darkTheme = false) {
        ProfileEditorContent(
            state = ProfileEditorUiState(
                name = "Home LAN",
                endpointUrl = "ws://192.168.1.20:18789",
                type = GatewayProfileType.LAN,
            ),
            onNameChange = {},
            onTypeChange = {},
            onEndpointChange = {},
            onAllowInsecureChange = {},
            onSave = {},
            onCancel = {},
        )
    }
}
