package com.renvenor.core.ui.component

import androidx.compose.material3.SnackbarDuration

/**
 * Default durations for snackbar helpers.
 */
object RenvenorSnackbarDefaults {
    /** Short duration. */
    val DurationShort: SnackbarDuration = SnackbarDuration.Short

    /** Long duration. */
    val DurationLong: SnackbarDuration = SnackbarDuration.Long

    /** Duration for snackbars that carry an action. */
    val WithActionDuration: SnackbarDuration = SnackbarDuration.Long
}
