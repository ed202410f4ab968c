/*
 * Holds a renderer that turns a SnackbarData into a Material 3 Snackbar. Its shape matches the
 * snackbar slot of a SnackbarHost.
 */
package com.renvenor.core.ui.component

import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.runtime.Composable

/**
 * The message and any action are taken entirely from the SnackbarData passed in, since nothing
 * else is set.
 */
object SnackbarSamples {
    /**
     * Draws each SnackbarData with the default Material 3 Snackbar look.
     */
    internal val defaultSnackbar: @Composable (SnackbarData) -> Unit = { snackbarData ->
        Snackbar(snackbarData)
    }
}
