/*
 * Maps every Material 3 color role to a RenvenorPalette token, building one dark and one light
 * ColorScheme that share the same role layout, with the dark set using the base tokens and the
 * light set using the light* tokens. Both schemes are internal, so only code in this module can
 * read them. Both fix scrim to black and surfaceTint to transparent rather than taking those from
 * the palette.
 */
package com.renvenor.core.ui.theme

import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color

/**
 * Secondary and tertiary get no hues of their own: secondary reuses textSecondary (with background
 * as its on-color), and tertiary reuses primaryBright with the primary container pair. A
 * transparent surfaceTint stops Material 3 tonal elevation from blending a tint into raised
 * surfaces, so depth comes only from the container ladder. In that ladder, Lowest, Low and Dim are
 * all background, Container is surface, High is surfaceElevated, and Highest and Bright are
 * surfaceActive. For example, a component filled with surfaceContainerLow shows the same color as
 * the screen background behind it.
 */
internal val RenvenorDarkColorScheme = darkColorScheme(
    primary = RenvenorPalette.primary,
    onPrimary = RenvenorPalette.onPrimary,
    primaryContainer = RenvenorPalette.primaryContainer,
    onPrimaryContainer = RenvenorPalette.onPrimaryContainer,
    inversePrimary = RenvenorPalette.inversePrimary,
    secondary = RenvenorPalette.textSecondary,
    onSecondary = RenvenorPalette.background,
    secondaryContainer = RenvenorPalette.surfaceActive,
    onSecondaryContainer = RenvenorPalette.textPrimary,
    tertiary = RenvenorPalette.primaryBright,
    onTertiary = RenvenorPalette.onPrimary,
    tertiaryContainer = RenvenorPalette.primaryContainer,
    onTertiaryContainer = RenvenorPalette.onPrimaryContainer,
    background = RenvenorPalette.background,
    onBackground = RenvenorPalette.textPrimary,
    surface = RenvenorPalette.surface,
    onSurface = RenvenorPalette.textPrimary,
    surfaceVariant = RenvenorPalette.surfaceActive,
    onSurfaceVariant = RenvenorPalette.textSecondary,
    surfaceTint = Color.Transparent,
    inverseSurface = RenvenorPalette.inverseSurface,
    inverseOnSurface = RenvenorPalette.inverseOnSurface,
    error = RenvenorPalette.error,
    onError = RenvenorPalette.onError,
    errorContainer = RenvenorPalette.errorContainer,
    onErrorContainer = RenvenorPalette.onErrorContainer,
    outline = RenvenorPalette.borderStrong,
    outlineVariant = RenvenorPalette.borderSubtle,
    scrim = Color.Black,
    surfaceBright = RenvenorPalette.surfaceActive,
    surfaceContainer = RenvenorPalette.surface,
    surfaceContainerHigh = RenvenorPalette.surfaceElevated,
    surfaceContainerHighest = RenvenorPalette.surfaceActive,
    surfaceContainerLow = RenvenorPalette.background,
    surfaceContainerLowest = RenvenorPalette.background,
    surfaceDim = RenvenorPalette.background,
)

/**
 * This matches the dark scheme role for role, using light* tokens, and also turns off the
 * elevation tint. The inverse surface pair is made by swapping lightTextPrimary and lightSurface,
 * and inversePrimary takes the dark primary so it stays readable on that dark inverse surface.
 * Lowest is lightSurface while Low is lightBackground, and Dim is lightSurfaceActive, so the
 * container ladder here is not in the same order as in the dark scheme.
 */
internal val RenvenorLightColorScheme = lightColorScheme(
    primary = RenvenorPalette.lightPrimary,
    onPrimary = RenvenorPalette.lightOnPrimary,
    primaryContainer = RenvenorPalette.lightPrimaryContainer,
    onPrimaryContainer = RenvenorPalette.lightOnPrimaryContainer,
    inversePrimary = RenvenorPalette.primary,
    secondary = RenvenorPalette.lightTextSecondary,
    onSecondary = RenvenorPalette.lightSurface,
    secondaryContainer = RenvenorPalette.lightSurfaceActive,
    onSecondaryContainer = RenvenorPalette.lightTextPrimary,
    tertiary = RenvenorPalette.lightPrimaryBright,
    onTertiary = RenvenorPalette.lightOnPrimary,
    tertiaryContainer = RenvenorPalette.lightPrimaryContainer,
    onTertiaryContainer = RenvenorPalette.lightOnPrimaryContainer,
    background = RenvenorPalette.lightBackground,
    onBackground = RenvenorPalette.lightTextPrimary,
    surface = RenvenorPalette.lightSurface,
    onSurface = RenvenorPalette.lightTextPrimary,
    surfaceVariant = RenvenorPalette.lightSurfaceActive,
    onSurfaceVariant = RenvenorPalette.lightTextSecondary,
    surfaceTint = Color.Transparent,
    inverseSurface = RenvenorPalette.lightTextPrimary,
    inverseOnSurface = RenvenorPalette.lightSurface,
    error = RenvenorPalette.lightError,
    onError = RenvenorPalette.lightOnError,
    errorContainer = RenvenorPalette.lightErrorContainer,
    onErrorContainer = RenvenorPalette.lightOnErrorContainer,
    outline = RenvenorPalette.lightBorderStrong,
    outlineVariant = RenvenorPalette.lightBorderSubtle,
    scrim = Color.Black,
    surfaceBright = RenvenorPalette.lightSurface,
    surfaceContainer = RenvenorPalette.lightSurface,
    surfaceContainerHigh = RenvenorPalette.lightSurfaceElevated,
    surfaceContainerHighest = RenvenorPalette.lightSurfaceActive,
    surfaceContainerLow = RenvenorPalette.lightBackground,
    surfaceContainerLowest = RenvenorPalette.lightSurface,
    surfaceDim = RenvenorPalette.lightSurfaceActive,
)
