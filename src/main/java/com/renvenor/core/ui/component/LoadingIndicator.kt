/*
 * Draws two themed progress displays: a centred circular spinner with an optional caption, and a
 * full-width linear bar beneath a caption. Both take colours from the renvenorColors palette and
 * gaps from the theme spacing scale. A preview renders the spinner in the light theme.
 */
package com.renvenor.core.ui.component

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.renvenor.core.ui.theme.RenvenorTheme
import com.renvenor.core.ui.theme.renvenorColors
import com.renvenor.core.ui.theme.spacing

/**
 * Brand loading spinner: a [CircularProgressIndicator] tinted with the theme
 * primary, optionally paired with a small caption.
 *
 * The caption is shown only when [showLabel] is true and [label] is non-null;
 * [label] also serves as the content description (falling back to "Loading").
 */
@Composable
fun RenvenorLoadingIndicator(
    modifier: Modifier = Modifier,
    label: String? = null,
    showLabel: Boolean = label != null,
) {
    val colors = MaterialTheme.renvenorColors
    // The semantics modifier covers the whole column, so screen readers hear the label or
    // "Loading" even when the caption is hidden; for example, label "Saving" with showLabel false
    // still announces "Saving".
    Column(
        modifier = modifier
            .padding(MaterialTheme.spacing.sectionSpacing)
            .semantics { contentDescription = label ?: "Loading" },
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The spinner takes no progress value, so it is always indeterminate: a primary-coloured
        // arc over a surfaceActive track.
        CircularProgressIndicator(
            modifier = Modifier.size(32.dp),
            color = MaterialTheme.colorScheme.primary,
            strokeWidth = 3.dp,
            trackColor = colors.surfaceActive,
        )
        // The label check is needed because showLabel can be passed as true with a null label; it
        // also smart-casts label to String for Text.
        if (showLabel && label != null) {
            Spacer(Modifier.height(MaterialTheme.spacing.md))
            Text(
                text = label,
                color = colors.textSecondary,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

/**
 * A labelled linear progress bar: [value] is the fraction done, or null for the indeterminate form.
 */
@Composable
fun RenvenorProgress(
    value: Float?,
    label: String,
    modifier: Modifier = Modifier,
) {
    val colors = MaterialTheme.renvenorColors
    Column(modifier = modifier.fillMaxWidth()) {
        Text(text = label, color = colors.textSecondary, style = MaterialTheme.typography.bodySmall)
        Spacer(Modifier.height(MaterialTheme.spacing.xs))
        // A non-null value selects the determinate bar, whose lambda supplies the fraction; for
        // example, 0.4f fills 40% of the width.
        if (value != null) {
            LinearProgressIndicator(
                progress = { value },
                modifier = Modifier.fillMaxWidth(),
                color = colors.primary,
                trackColor = colors.surfaceActive,
            )
        } else {
            // A null value gives the indeterminate bar, using the same colours.
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth(), color = colors.primary, trackColor = colors.surfaceActive)
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun RenvenorLoadingIndicatorPreview() {
    RenvenorTheme(darkTheme = false) {
        // No label is passed, so the preview shows only the spinner.
        RenvenorLoadingIndicator()
    }
}
