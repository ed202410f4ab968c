package com.renvenor.core.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

@Suppress("unused")
internal object ComposableSingletonsButtonKt {
    /**
     * Each label lambda is a val of this object, so it is created once and every composition
     * passes the same instance to RenvenorButton.
     */
    internal val `lambda$_1252185714`: @Composable RowScope.() -> Unit =
        { Text(text = "Primary") }

    internal val `lambda$_332852425`: @Composable RowScope.() -> Unit =
        { Text(text = "Secondary") }

    internal val `lambda$_1006919210`: @Composable RowScope.() -> Unit =
        { Text(text = "Outlined") }

    internal val `lambda$_1680985995`: @Composable RowScope.() -> Unit =
        { Text(text = "Saving") }

    internal val `lambda$1939914516`: @Composable RowScope.() -> Unit =
        { Text(text = "Disabled") }

    /**
     * Stacks one button per variant or state, top to bottom and start-aligned, each with a no-op
     * onClick.
     */
    internal val `lambda$_1191258649`: @Composable () -> Unit =
        {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                RenvenorButton(
                    onClick = {},
                    content = `lambda$_1252185714`,
                    variant = RenvenorButtonVariant.Primary,
                )
                RenvenorButton(
                    onClick = {},
                    content = `lambda$_332852425`,
                    variant = RenvenorButtonVariant.Secondary,
                )
                RenvenorButton(
                    onClick = {},
                    content = `lambda$_1006919210`,
                    variant = RenvenorButtonVariant.Outlined,
                )
                // These pass no variant, so the loading and disabled states show on
                // RenvenorButton's default variant.
                RenvenorButton(onClick = {}, content = `lambda$_1680985995`, loading = true)
                RenvenorButton(onClick = {}, content = `lambda$1939914516`, enabled = false)
            }
        }
}
