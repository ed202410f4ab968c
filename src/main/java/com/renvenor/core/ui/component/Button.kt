/*
 * Wraps Material 3 buttons so Renvenor screens share one shape, theme colors and a 48dp minimum
 * touch target. RenvenorButton merges enabled and loading into one flag and builds a sized
 * modifier and a body lambda once. It then passes them to Button, FilledTonalButton or
 * OutlinedButton by variant, so loading and sizing behave the same in each. RenvenorIconButton
 * applies the minimum to both width and height around a single Icon. A preview stacks the variants
 * inside RenvenorTheme, whose colorScheme and renvenorColors these components read.
 */
package com.renvenor.core.ui.component

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.renvenor.core.ui.theme.RenvenorTheme
import com.renvenor.core.ui.theme.renvenorColors

/**
 * The minimum touch target the Renvenor buttons meet.
 */
val MinTouchTarget = 48.dp

/**
 * The Renvenor button. While [loading], the button is disabled and shows a spinner
 * in place of its content, and its state description reads "Loading".
 */
@Composable
fun RenvenorButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
    variant: RenvenorButtonVariant = RenvenorButtonVariant.Primary,
    content: @Composable RowScope.() -> Unit,
) {
    val scheme = MaterialTheme.colorScheme
    // Loading overrides enabled: enabled = true with loading = true gives isEnabled = false, so
    // onClick cannot fire while the spinner shows and the disabled colors apply.
    val isEnabled = enabled && !loading
    // Only the height gets the minimum here, and the width follows the content. The
    // stateDescription is set only while loading; otherwise no state description is added.
    val sizedModifier = modifier
        .defaultMinSize(minHeight = MinTouchTarget)
        .semantics { if (loading) stateDescription = "Loading" }

    // Built once and shared by every branch below, so the swap of content for the spinner is
    // defined in one place. While loading, content is not composed at all.
    val body: @Composable RowScope.() -> Unit = {
        if (loading) {
            // Uses onSurfaceVariant, the same color each branch uses for disabled content, because
            // a loading button is always disabled.
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                strokeWidth = 2.dp,
                color = scheme.onSurfaceVariant,
            )
        } else {
            content()
        }
    }

    // Each branch uses MaterialTheme.shapes.small and reads its colors from the theme, so
    // restyling means editing the matching branch.
    when (variant) {
        RenvenorButtonVariant.Primary -> Button(
            onClick = onClick,
            modifier = sizedModifier,
            enabled = isEnabled,
            shape = MaterialTheme.shapes.small,
            colors = ButtonDefaults.buttonColors(
                containerColor = scheme.primary,
                contentColor = scheme.onPrimary,
                disabledContainerColor = scheme.surfaceVariant,
                disabledContentColor = scheme.onSurfaceVariant,
            ),
            content = body,
        )
        // Tonal variant: secondaryContainer when enabled, the same surfaceVariant and
        // onSurfaceVariant as Primary when disabled.
        RenvenorButtonVariant.Secondary -> FilledTonalButton(
            onClick = onClick,
            modifier = sizedModifier,
            enabled = isEnabled,
            shape = MaterialTheme.shapes.small,
            colors = ButtonDefaults.filledTonalButtonColors(
                containerColor = scheme.secondaryContainer,
                contentColor = scheme.onSecondaryContainer,
                disabledContainerColor = scheme.surfaceVariant,
                disabledContentColor = scheme.onSurfaceVariant,
            ),
            content = body,
        )
        // The container is surface at alpha 0, so it is transparent in both states. The border
        // switches on isEnabled, so a loading button also gets borderSubtle.
        RenvenorButtonVariant.Outlined -> OutlinedButton(
            onClick = onClick,
            modifier = sizedModifier,
            enabled = isEnabled,
            shape = MaterialTheme.shapes.small,
            colors = ButtonDefaults.outlinedButtonColors(
                containerColor = scheme.surface.copy(alpha = 0f),
                contentColor = scheme.onSurface,
                disabledContainerColor = scheme.surface.copy(alpha = 0f),
                disabledContentColor = scheme.onSurfaceVariant,
            ),
            border = BorderStroke(
                1.dp,
                if (isEnabled) MaterialTheme.renvenorColors.borderStrong else MaterialTheme.renvenorColors.borderSubtle,
            ),
            content = body,
        )
    }
}

/**
 * An icon-only button. [contentDescription] labels the control for accessibility,
 * and the button meets the minimum touch target.
 */
@Composable
fun RenvenorIconButton(
    onClick: () -> Unit,
    imageVector: ImageVector,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    val scheme = MaterialTheme.colorScheme
    // Unlike RenvenorButton, both width and height get the 48dp minimum, and there is no loading
    // state.
    IconButton(
        onClick = onClick,
        modifier = modifier.defaultMinSize(minWidth = MinTouchTarget, minHeight = MinTouchTarget),
        enabled = enabled,
        colors = IconButtonDefaults.iconButtonColors(
            contentColor = scheme.onSurface,
            disabledContentColor = scheme.onSurfaceVariant,
        ),
    ) {
        // A null contentDescription leaves the icon without a spoken label.
        Icon(imageVector = imageVector, contentDescription = contentDescription)
    }
}

@Composable
@Preview(name = "Button variants")
private fun RenvenorButtonPreview() = RenvenorTheme {
    // Three variant calls are stacked in a Column with no spacing, one per variant, for
    // side-by-side comparison.
    Column {
        RenvenorButton(onClick = {}) { Text("Shield your pirates") }
        RenvenorButton(onClick = {}, variant = RenvenorButtonVariant.Secondary) { Text("Cancel") }
        RenvenorButton(onClick = {}, variant = RenvenorButtonVariant.Outlined) { Text("Cancel") }
    }
}
