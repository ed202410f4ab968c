package com.renvenor.core.ui.theme

import androidx.compose.material3.Typography

/**
 * All fifteen Material 3 text slots are set explicitly from RenvenorTextStyles, so none falls back
 * to the library's built-in defaults.
 */
val RenvenorTypography = Typography(
    displayLarge = RenvenorTextStyles.displayLarge,
    displayMedium = RenvenorTextStyles.displayMedium,
    displaySmall = RenvenorTextStyles.displaySmall,
    headlineLarge = RenvenorTextStyles.headlineLarge,
    headlineMedium = RenvenorTextStyles.headlineMedium,
    headlineSmall = RenvenorTextStyles.headlineSmall,
    titleLarge = RenvenorTextStyles.titleLarge,
    titleMedium = RenvenorTextStyles.titleMedium,
    titleSmall = RenvenorTextStyles.titleSmall,
    bodyLarge = RenvenorTextStyles.bodyLarge,
    bodyMedium = RenvenorTextStyles.bodyMedium,
    bodySmall = RenvenorTextStyles.bodySmall,
    labelLarge = RenvenorTextStyles.labelLarge,
    labelMedium = RenvenorTextStyles.labelMedium,
    labelSmall = RenvenorTextStyles.labelSmall,
)
