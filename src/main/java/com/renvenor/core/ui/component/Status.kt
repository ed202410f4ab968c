/*
 * Turns each RenvenorStatus into theme colours and draws it as either a plain coloured dot or a
 * labelled chip. Three read-only colour lookups map a status to a dot colour, a container fill and
 * a text colour on that fill. The chip draws its fill, places a smaller dot beside the label and
 * colours the label text. The preview renders one chip per status in declaration order.
 */
package com.renvenor.core.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.renvenor.core.ui.theme.RenvenorTheme
import com.renvenor.core.ui.theme.renvenorColors
import com.renvenor.core.ui.theme.spacing

/**
 * Gives the dot colour for each status, read from the current theme. Info uses the primary colour
 * and Neutral uses the muted text colour, since neither has a colour of its own.
 */
@Composable
@ReadOnlyComposable
fun RenvenorStatus.color(): Color {
    val colors = MaterialTheme.renvenorColors
    return when (this) {
        RenvenorStatus.Success -> colors.success
        RenvenorStatus.Warning -> colors.warning
        RenvenorStatus.Error -> colors.error
        RenvenorStatus.Info -> colors.primary
        RenvenorStatus.Neutral -> colors.textMuted
    }
}

/**
 * Gives the background fill that the chip uses, and is paired branch by branch with
 * onContainerColor for the text drawn over it.
 */
@Composable
@ReadOnlyComposable
fun RenvenorStatus.containerColor(): Color {
    val colors = MaterialTheme.renvenorColors
    return when (this) {
        RenvenorStatus.Success -> colors.successContainer
        RenvenorStatus.Warning -> colors.warningContainer
        RenvenorStatus.Error -> colors.errorContainer
        // Info takes its colours from the Material scheme instead of renvenorColors. Keep this in
        // step with the matching onPrimaryContainer branch so the text contrast holds.
        RenvenorStatus.Info -> MaterialTheme.colorScheme.primaryContainer
        RenvenorStatus.Neutral -> colors.surfaceActive
    }
}

/**
 * Gives the text colour for use on top of containerColor. Neutral text uses textPrimary over the
 * surfaceActive fill.
 */
@Composable
@ReadOnlyComposable
fun RenvenorStatus.onContainerColor(): Color {
    val colors = MaterialTheme.renvenorColors
    return when (this) {
        RenvenorStatus.Success -> colors.onSuccessContainer
        RenvenorStatus.Warning -> colors.onWarningContainer
        RenvenorStatus.Error -> colors.onErrorContainer
        RenvenorStatus.Info -> MaterialTheme.colorScheme.onPrimaryContainer
        RenvenorStatus.Neutral -> colors.textPrimary
    }
}

/**
 * Draws a filled circle in the status colour. By default, screen readers announce the enum name,
 * so Warning is read as "Warning".
 */
@Composable
fun RenvenorStatusIndicator(
    status: RenvenorStatus,
    modifier: Modifier = Modifier,
    contentDescription: String? = status.name,
    size: Dp = 8.dp,
) {
    // Passing null adds no semantics node content, so the dot carries no description of its own.
    val a11y = if (contentDescription != null) {
        Modifier.semantics { this.contentDescription = contentDescription }
    } else Modifier
    // Clip is applied before background, so the fill is painted inside the circle and not in the
    // square bounds.
    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape)
            .background(status.color())
            .then(a11y),
    )
}

/**
 * Draws a chip with a small-cornered fill in the status container colour, holding a dot and a text
 * label.
 */
@Composable
fun RenvenorStatusChip(
    status: RenvenorStatus,
    label: String,
    modifier: Modifier = Modifier,
) {
    Surface(
        modifier = modifier,
        shape = MaterialTheme.shapes.extraSmall,
        color = status.containerColor(),
    ) {
        Row(
            modifier = Modifier.padding(
                horizontal = MaterialTheme.spacing.sm,
                vertical = MaterialTheme.spacing.xs,
            ),
            horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Gets a null description so that only the label Text is announced for the chip. The
            // 6.dp size is smaller than the 8.dp default.
            RenvenorStatusIndicator(
                status = status,
                contentDescription = null,
                size = 6.dp,
            )
            Text(
                text = label,
                style = MaterialTheme.typography.labelMedium,
                color = status.onContainerColor(),
            )
        }
    }
}

/**
 * Iterates over RenvenorStatus.entries, so any new status shows up here without edits, labelled
 * with its enum name.
 */
@Preview(showBackground = true, name = "Status — light")
@Composable
private fun RenvenorStatusPreview() {
    RenvenorTheme {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            RenvenorStatus.entries.forEach { status ->
                RenvenorStatusChip(status = status, label = status.name)
            }
        }
    }
}
