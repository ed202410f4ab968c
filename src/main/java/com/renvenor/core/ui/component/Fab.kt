/*
 * Chooses between the round and the extended Material 3 floating action button, depending on
 * whether a label is given. Both branches use the scheme's primary and onPrimary colours, so the
 * two forms look the same apart from shape and text.
 */
package com.renvenor.core.ui.component

import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

/** A floating action button in the brand colour; with a [label] it extends to show it. */
@Composable
fun RenvenorFab(
    onClick: () -> Unit,
    icon: ImageVector,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    label: String? = null,
) {
    val scheme = MaterialTheme.colorScheme
    // Only a null label selects the round button. An empty string still takes the extended branch
    // and shows an empty text slot.
    if (label == null) {
        FloatingActionButton(
            onClick = onClick,
            modifier = modifier,
            containerColor = scheme.primary,
            contentColor = scheme.onPrimary,
        ) {
            Icon(icon, contentDescription = contentDescription)
        }
    } else {
        // In the extended form the label and the icon are both shown, and the icon still carries
        // contentDescription next to the visible text.
        ExtendedFloatingActionButton(
            text = { Text(label) },
            icon = { Icon(icon, contentDescription = contentDescription) },
            onClick = onClick,
            modifier = modifier,
            containerColor = scheme.primary,
            contentColor = scheme.onPrimary,
        )
    }
}
