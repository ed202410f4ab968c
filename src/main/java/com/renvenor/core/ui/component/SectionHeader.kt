/*
 * Draws a header row: the title, with an optional subtitle below it, in a column that takes the
 * remaining width, followed by an optional trailing action.
 */
package com.renvenor.core.ui.component

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.renvenor.core.ui.theme.renvenorColors

/**
 * A section title with an optional [subtitle] under it and an optional [action] at the end.
 */
@Composable
fun RenvenorSectionHeader(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    action: (@Composable () -> Unit)? = null,
) {
    val colors = MaterialTheme.renvenorColors
    // The row fills the width, so the action sits at the far end.
    Row(modifier = modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives the text all the space the action does not use. A long title therefore
        // wraps instead of pushing the action out of the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = title, color = colors.textPrimary, style = MaterialTheme.typography.titleLarge)
            if (subtitle != null) {
                Text(text = subtitle, color = colors.textSecondary, style = MaterialTheme.typography.bodySmall)
            }
        }
        // A null action draws nothing, leaving the text column alone in the row.
        action?.invoke()
    }
}
