/*
 * Provides three small pill-shaped labels: a selectable chip, a tag and a status badge. Each picks
 * only its colours and text from the theme and hands them to the private Pill, which draws the
 * shape, the optional 1.dp border, an optional icon and the text. Layout, padding and typography
 * live only in Pill, so a change there reaches all three public composables.
 */
package com.renvenor.core.ui.component

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.renvenor.core.ui.theme.renvenorColors
import com.renvenor.core.ui.theme.spacing

/** A filter chip: primary container when [selected], a bordered surface otherwise. */
@Composable
fun RenvenorChip(
    label: String,
    selected: Boolean,
    modifier: Modifier = Modifier,
    leadingIcon: ImageVector? = null,
) {
    // renvenorColors supplies the custom palette used for the unselected look, and scheme supplies
    // the Material container pair used when selected.
    val colors = MaterialTheme.renvenorColors
    val scheme = MaterialTheme.colorScheme
    // The selection flag switches fill, text colour and border together. Selected gives the
    // primary container with no border; unselected gives the surface fill, secondary text and a
    // strong border. Only this chip passes an icon on to Pill.
    Pill(
        text = label,
        container = if (selected) scheme.primaryContainer else colors.surface,
        content = if (selected) scheme.onPrimaryContainer else colors.textSecondary,
        border = if (selected) null else colors.borderStrong,
        modifier = modifier,
        icon = leadingIcon,
    )
}

/** A small label; [filled] gives it the active surface instead of an outline. */
@Composable
fun RenvenorTag(
    text: String,
    modifier: Modifier = Modifier,
    filled: Boolean = false,
) {
    val colors = MaterialTheme.renvenorColors
    // Example: filled = false gives the background fill with a subtle border, while filled = true
    // gives surfaceActive with no border. The text is textPrimary in both cases.
    Pill(
        text = text,
        container = if (filled) colors.surfaceActive else colors.background,
        content = colors.textPrimary,
        border = if (filled) null else colors.borderSubtle,
        modifier = modifier,
    )
}

/** A badge in the colours of [status] (primary when none), with an optional [count]. */
@Composable
fun RenvenorBadge(
    text: String,
    modifier: Modifier = Modifier,
    status: RenvenorStatus? = null,
    count: Int? = null,
) {
    // Example: text "Runs" with count 3 shows "Runs 3", and count 0 still shows "Runs 0" because
    // only a null count is skipped. A null status falls back to the primary container pair for
    // both the fill and the text.
    Pill(
        text = if (count != null) "$text $count" else text,
        container = status?.containerColor() ?: MaterialTheme.colorScheme.primaryContainer,
        content = status?.onContainerColor() ?: MaterialTheme.colorScheme.onPrimaryContainer,
        border = null,
        modifier = modifier,
    )
}

@Composable
private fun Pill(
    text: String,
    container: Color,
    content: Color,
    border: Color?,
    modifier: Modifier,
    icon: ImageVector? = null,
) {
    // A null border produces no BorderStroke at all, not a transparent one. A non-null colour
    // becomes a 1.dp stroke that follows the small shape.
    Surface(
        modifier = modifier,
        shape = MaterialTheme.shapes.small,
        color = container,
        contentColor = content,
        border = border?.let { BorderStroke(1.dp, it) },
    ) {
        // The horizontal padding is sm, the vertical padding is xs and the gap between icon and
        // text is xs, all taken from the theme spacing tokens.
        Row(
            modifier = Modifier.padding(horizontal = MaterialTheme.spacing.sm, vertical = MaterialTheme.spacing.xs),
            horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon has no content description, so accessibility services read only the text.
            // Its size is fixed at 16.dp.
            if (icon != null) Icon(icon, contentDescription = null, modifier = Modifier.size(16.dp))
            Text(text = text, style = MaterialTheme.typography.labelMedium)
        }
    }
}
