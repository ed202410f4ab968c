/*
 * Provides card-based layout pieces for screens and settings: a titled panel, a titled group of
 * settings rows, a single settings row and a collapsible expander. RenvenorPanel reuses
 * RenvenorSectionHeader for its header. The panel, the group and the expander all draw their frame
 * with RenvenorCard. Only the expander keeps state: a remembered open flag that survives
 * recomposition but starts again from initialExpanded whenever the expander leaves and re-enters
 * composition.
 */
package com.renvenor.core.ui.component

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import com.renvenor.core.ui.theme.renvenorColors
import com.renvenor.core.ui.theme.spacing

/** A card with a header ([title] and optional [actions]) over its content. */
@Composable
fun RenvenorPanel(
    title: String,
    modifier: Modifier = Modifier,
    actions: (@Composable () -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    // fillMaxWidth is chained after the caller's modifier, so the card stretches across the
    // available width unless an earlier size modifier from the caller already fixes it.
    RenvenorCard(modifier = modifier.fillMaxWidth()) {
        // actions becomes the header's action slot. A null leaves the header showing only the
        // title.
        RenvenorSectionHeader(title = title, action = actions)
        // The content runs in the card's ColumnScope, so it is placed below the header inside the
        // same card.
        content()
    }
}

/** Settings rows under a [title], stacked in one card. */
@Composable
fun RenvenorSettingsGroup(
    title: String,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The title sits above and outside the card, separated from it by the xs spacing.
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.xs)) {
        Text(text = title, color = MaterialTheme.renvenorColors.textSecondary, style = MaterialTheme.typography.labelLarge)
        // The caller's content is the card's own slot, so all rows of the group stack inside one
        // card. No separators are added here.
        RenvenorCard(modifier = Modifier.fillMaxWidth(), content = content)
    }
}

/** One settings row; with [onClick] it is tappable and ends in a chevron. */
@Composable
fun RenvenorSettingsItem(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    onClick: (() -> Unit)? = null,
    leadingIcon: ImageVector? = null,
) {
    val colors = MaterialTheme.renvenorColors
    // Without onClick the row gets no clickable modifier, so it shows no ripple and exposes no
    // click action to accessibility services.
    val clickable = if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier
    // clickable is placed before the padding, so the tap target and the ripple also cover the
    // vertical padding.
    Row(
        modifier = modifier.fillMaxWidth().then(clickable).padding(vertical = MaterialTheme.spacing.sm),
        horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (leadingIcon != null) Icon(leadingIcon, contentDescription = null, tint = colors.textSecondary)
        // weight(1f) gives the text column all the leftover width, which pushes the chevron to the
        // end of the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = title, color = colors.textPrimary, style = MaterialTheme.typography.bodyLarge)
            if (subtitle != null) {
                Text(text = subtitle, color = colors.textSecondary, style = MaterialTheme.typography.bodySmall)
            }
        }
        // The chevron appears exactly when the row is clickable, so the visual hint and the tap
        // handler always match.
        if (onClick != null) Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = colors.textMuted)
    }
}

/** A [summary] row that shows or hides its [expanded] content when tapped. */
@Composable
fun RenvenorExpander(
    summary: String,
    modifier: Modifier = Modifier,
    initialExpanded: Boolean = false,
    expanded: @Composable () -> Unit,
) {
    val colors = MaterialTheme.renvenorColors
    // initialExpanded is read only when the state is first created. Changing it later does not
    // open or close an expander that is already shown.
    var open by remember { mutableStateOf(initialExpanded) }
    RenvenorCard(modifier = modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth().clickable { open = !open },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(text = summary, modifier = Modifier.weight(1f), color = colors.textPrimary, style = MaterialTheme.typography.bodyLarge)
            // The icon and its description follow open, so the description names what the next tap
            // will do.
            Icon(
                imageVector = if (open) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore,
                contentDescription = if (open) "Collapse" else "Expand",
                tint = colors.textSecondary,
            )
        }
        // AnimatedVisibility animates the content in and out instead of removing it at once.
        AnimatedVisibility(visible = open) { expanded() }
    }
}
