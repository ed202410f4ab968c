package com.renvenor.core.ui.component

import androidx.compose.runtime.Composable

@Suppress("unused")
internal object ComposableSingletonsDividerKt {
    /**
     * Held once in this object, so every use gets one shared instance.
     */
    internal val `lambda$_628516571`: @Composable () -> Unit =
        {
            RenvenorDivider()
        }
}
