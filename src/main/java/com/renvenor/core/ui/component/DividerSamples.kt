/*
 * Holds one stored lambda that draws a RenvenorDivider with all of its defaults.
 */
package com.renvenor.core.ui.component

import androidx.compose.runtime.Composable

@Suppress("unused")
internal object DividerSamples {
    /**
     * Held once in this object, so every use gets one shared instance.
     */
    internal val divider: @Composable () -> Unit =
        {
            RenvenorDivider()
        }
}
