/*
 * Holds a sample section header, with its title, subtitle and action slots all filled, together
 * with the action label it uses, each as a stored composable lambda.
 */
package com.renvenor.core.ui.component

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The object is public but its members are internal, so code outside the module can name the
 * object but cannot reach its samples.
 */
object SectionHeaderSamples {
    /**
     * Colour and style are read from the current MaterialTheme, so this action label follows theme
     * changes.
     */
    internal val viewAllAction: @Composable () -> Unit = {
        Text(
            text = "View all",
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.labelLarge,
        )
    }

    /**
     * Sample header that fills the title, subtitle and action slots, with 16.dp padding on every
     * side.
     */
    internal val sectionHeader: @Composable () -> Unit = {
        RenvenorSectionHeader(
            title = "Recent runs",
            modifier = Modifier.padding(16.dp),
            subtitle = "Last 24 hours",
            action = viewAllAction,
        )
    }
}
