package com.renvenor.core.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * Semantic color tokens the Renvenor design system consumes. Each token maps to
 * one well-defined job so screens never reach into [RenvenorPalette] directly.
 *
 * Accessed ambiently through [MaterialTheme.renvenorColors] via [LocalRenvenorColors].
 */
@Immutable
data class RenvenorColors(
    // Surfaces
    val background: Color,
    val surface: Color,
    val surfaceElevated: Color,
    val surfaceActive: Color,
    val borderSubtle: Color,
    val borderStrong: Color,
    // Brand / accent
    val primary: Color,
    val onPrimary: Color,
    val primaryBright: Color,
    // Text
    val textPrimary: Color,
    val textSecondary: Color,
    val textMuted: Color,
    // Status
    val success: Color,
    val onSuccess: Color,
    val successContainer: Color,
    val onSuccessContainer: Color,
    val warning: Color,
    val onWarning: Color,
    val warningContainer: Color,
    val onWarningContainer: Color,
    val error: Color,
    val onError: Color,
    val errorContainer: Color,
    val onErrorContainer: Color,
) {
    /**
     * Neither palette is chosen automatically: a screen gets Light only where LocalRenvenorColors
     * provides it. The constructor has no default values, so adding a token fails to compile until
     * both Dark and Light supply it. Light must draw on the palette's light tokens, since a dark
     * token copied in by mistake still compiles.
     */
    companion object {
        /** Dark palette; the default value of [LocalRenvenorColors]. */
        val Dark: RenvenorColors = RenvenorColors(
            background = RenvenorPalette.background,
            surface = RenvenorPalette.surface,
            surfaceElevated = RenvenorPalette.surfaceElevated,
            surfaceActive = RenvenorPalette.surfaceActive,
            borderSubtle = RenvenorPalette.borderSubtle,
            borderStrong = RenvenorPalette.borderStrong,
            primary = RenvenorPalette.primary,
            onPrimary = RenvenorPalette.onPrimary,
            primaryBright = RenvenorPalette.primaryBright,
            textPrimary = RenvenorPalette.textPrimary,
            textSecondary = RenvenorPalette.textSecondary,
            textMuted = RenvenorPalette.textMuted,
            success = RenvenorPalette.success,
            onSuccess = RenvenorPalette.onSuccess,
            successContainer = RenvenorPalette.successContainer,
            onSuccessContainer = RenvenorPalette.onSuccessContainer,
            warning = RenvenorPalette.warning,
            onWarning = RenvenorPalette.onWarning,
            warningContainer = RenvenorPalette.warningContainer,
            onWarningContainer = RenvenorPalette.onWarningContainer,
            error = RenvenorPalette.error,
            onError = RenvenorPalette.onError,
            errorContainer = RenvenorPalette.errorContainer,
            onErrorContainer = RenvenorPalette.onErrorContainer,
        )

        /** Light variant built from the palette's light tokens. */
        val Light: RenvenorColors = RenvenorColors(
            background = RenvenorPalette.lightBackground,
            surface = RenvenorPalette.lightSurface,
            surfaceElevated = RenvenorPalette.lightSurfaceElevated,
            surfaceActive = RenvenorPalette.lightSurfaceActive,
            borderSubtle = RenvenorPalette.lightBorderSubtle,
            borderStrong = RenvenorPalette.lightBorderStrong,
            primary = RenvenorPalette.lightPrimary,
            onPrimary = RenvenorPalette.lightOnPrimary,
            primaryBright = RenvenorPalette.lightPrimaryBright,
            textPrimary = RenvenorPalette.lightTextPrimary,
            textSecondary = RenvenorPalette.lightTextSecondary,
            textMuted = RenvenorPalette.lightTextMuted,
            success = RenvenorPalette.lightSuccess,
            onSuccess = RenvenorPalette.lightOnSuccess,
            successContainer = RenvenorPalette.lightSuccessContainer,
            onSuccessContainer = RenvenorPalette.lightOnSuccessContainer,
            warning = RenvenorPalette.lightWarning,
            onWarning = RenvenorPalette.lightOnWarning,
            warningContainer = RenvenorPalette.lightWarningContainer,
            onWarningContainer = RenvenorPalette.lightOnWarningContainer,
            error = RenvenorPalette.lightError,
            onError = RenvenorPalette.lightOnError,
            errorContainer = RenvenorPalette.lightErrorContainer,
            onErrorContainer = RenvenorPalette.lightOnErrorContainer,
        )
    }
}

/** Local holder for the active [RenvenorColors]; defaults to [RenvenorColors.Dark]. */
val LocalRenvenorColors: ProvidableCompositionLocal<RenvenorColors> =
    staticCompositionLocalOf { RenvenorColors.Dark }

/**
 * Ambient accessor for the design-system colour tokens, alongside
 * `MaterialTheme.colorScheme`. Usage: `MaterialTheme.renvenorColors.surface`.
 */
val MaterialTheme.renvenorColors: RenvenorColors
    /**
     * The value comes only from LocalRenvenorColors, not from MaterialTheme's own colour scheme,
     * so switching that scheme leaves these tokens unchanged unless the Local is provided
     * alongside it. Without any provider it returns Dark. Because the Local is static, providing a
     * new value recomposes the whole subtree under the provider rather than only the readers.
     * ReadOnlyComposable fits this getter because it only reads a CompositionLocal and emits
     * nothing into the composition.
     */
    @Composable @ReadOnlyComposable
    get() = LocalRenvenorColors.current
