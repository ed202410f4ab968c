/*
 * Shows a centered placeholder block made of an optional muted icon, a title, a secondary message
 * and an optional secondary-style button, stacked in a full-width padded Column. Gaps come from
 * the theme's spacing scale and colors from the Renvenor color set, so the block follows the
 * current theme.
 */
package com.renvenor.core.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.renvenor.core.ui.theme.RenvenorTheme
import com.renvenor.core.ui.theme.renvenorColors
import com.renvenor.core.ui.theme.spacing

/**
 * The title and message are required. Leaving icon, actionLabel or onActionClick as null hides the
 * matching element.
 */
@Composable
public fun RenvenorEmptyState(
    title: String,
    message: String,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    actionLabel: String? = null,
    onActionClick: (() -> Unit)? = null
) {
    val colors = MaterialTheme.renvenorColors
    val spacing = MaterialTheme.spacing

    // fillMaxWidth with CenterHorizontally centers each child across the width. Arrangement.Center
    // only has a visible effect when the caller's modifier gives the column more height than its
    // content needs.
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .padding(spacing.sectionSpacing),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (icon != null) {
            // With contentDescription null, screen readers skip the icon and rely on the title and
            // message text.
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(32.dp),
                tint = colors.textMuted
            )
            // This gap sits inside the if, so no extra space is left above the title when there is
            // no icon.
            Spacer(modifier = Modifier.height(spacing.lg))
        }

        Text(
            text = title,
            color = colors.textPrimary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleMedium
        )

        Spacer(modifier = Modifier.height(spacing.sm))

        Text(
            text = message,
            color = colors.textSecondary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )

        // The action button is shown only when both a label and a handler are given.
        if (actionLabel != null && onActionClick != null) {
            // The larger xl gap separates the button from the text and is skipped along with the
            // button.
            Spacer(modifier = Modifier.height(spacing.xl))
            RenvenorButton(
                onClick = onActionClick,
                variant = RenvenorButtonVariant.Secondary
            ) {
                // actionLabel is smart-cast to non-null here by the check above.
                Text(text = actionLabel)
            }
        }
    }
}

@Preview(name = "EmptyState — Light", showBackground = true)
@Composable
private fun RenvenorEmptyStatePreview() {
    RenvenorTheme(darkTheme = false) {
    }
}
