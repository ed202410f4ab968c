/*
 * Lets composables read Renvenor spacing as MaterialTheme.spacing, backed by a composition local.
 */
package com.renvenor.core.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Reads outside any provider get RenvenorSpacing.Default; being static, changing the provided
 * value recomposes the whole provided subtree.
 */
val LocalRenvenorSpacing: ProvidableCompositionLocal<RenvenorSpacing> =
    staticCompositionLocalOf { RenvenorSpacing.Default }

val MaterialTheme.spacing: RenvenorSpacing
    @Composable
    get() = LocalRenvenorSpacing.current
