/*
 * Holds fixed sample content for RenvenorButton: five stored label lambdas and one composable that
 * stacks a button for each of the three variants, then one loading and one disabled button. Each
 * label is passed as a button's content slot and is drawn inside the button's RowScope. Nothing
 * here keeps state, and every click does nothing.
 */
package com.renvenor.core.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

@Suppress("unused")
internal object ButtonSamples {
    /**
     * Each label lambda is a val of this object, so it is created once and every composition
     * passes the same instance to RenvenorButton.
     */
    internal val primaryLabel: @Composable RowScope.() -> Unit =
        { Text(text = "Primary") }

    internal val secondaryLabel: @Composable RowScope.() -> Unit =
        { Text(text = "Secondary") }

    internal val outlinedLabel: @Composable RowScope.() -> Unit =
        { Text(text = "Outlined") }

    /**
     * The label text stays "Saving" whatever the loading flag is, because it is a fixed string.
     */
    internal val savingLabel: @Composable RowScope.() -> Unit =
        { Text(text = "Saving") }

    internal val disabledLabel: @Composable RowScope.() -> Unit =
        { Text(text = "Disabled") }

    /**
     * Stacks one button per variant or state, top to bottom and start-aligned, each with a no-op
     * onClick.
     */
    internal val buttonVariantsAndStates: @Composable () -> Unit =
        {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The three variant buttons come first, in the order Primary, Secondary, Outlined.
                // Each is given its variant explicitly, so the column shows all three looks one
                // above another.
                RenvenorButton(
                    onClick = {},
                    content = primaryLabel,
                    variant = RenvenorButtonVariant.Primary,
                )
                RenvenorButton(
                    onClick = {},
                    content = secondaryLabel,
                    variant = RenvenorButtonVariant.Secondary,
                )
                RenvenorButton(
                    onClick = {},
                    content = outlinedLabel,
                    variant = RenvenorButtonVariant.Outlined,
                )
                // These pass no variant, so the loading and disabled states show on
                // RenvenorButton's default variant.
                RenvenorButton(onClick = {}, content = savingLabel, loading = true)
                // With enabled = false the button still receives a no-op onClick. What the
                // disabled look is and how taps are blocked are left to RenvenorButton.
                RenvenorButton(onClick = {}, content = disabledLabel, enabled = false)
            }
        }
}
