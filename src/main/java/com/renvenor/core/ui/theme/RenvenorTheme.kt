/*
 * Picks the Material color scheme and matching Renvenor colors from one dark flag, then provides
 * Renvenor colors and default spacing as composition locals around MaterialTheme, which receives
 * the Renvenor typography and shapes.
 */
package com.renvenor.core.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

/**
 * darkTheme defaults to true, so callers that omit it get the dark schemes.
 */
@Composable
fun RenvenorTheme(
    darkTheme: Boolean = true,
    content: @Composable () -> Unit,
) {
    val colorScheme = if (darkTheme) RenvenorDarkColorScheme else RenvenorLightColorScheme
    val renvenorColors = if (darkTheme) RenvenorColors.Dark else RenvenorColors.Light
    // Custom locals wrap MaterialTheme so content can read both Renvenor colors/spacing and
    // Material values.
    CompositionLocalProvider(
        LocalRenvenorColors provides renvenorColors,
        LocalRenvenorSpacing provides RenvenorSpacing.Default,
    ) {
        MaterialTheme(
            colorScheme = colorScheme,
            typography = RenvenorTypography,
            shapes = RenvenorShapes,
            content = content,
        )
    }
}
