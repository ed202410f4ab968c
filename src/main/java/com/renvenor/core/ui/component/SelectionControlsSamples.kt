/*
 * Lays out six selection-control samples in one padded row: a checkbox, a switch and a radio
 * button, each shown first on and then off.
 */
package com.renvenor.core.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The object is public but its members are internal, so the sample can be reached only from inside
 * the module.
 */
object SelectionControlsSamples {
    /**
     * Shows each selection control in both its on and off state, in one row, 8.dp apart and
     * centred vertically.
     */
    internal val selectionControls: @Composable () -> Unit = {
        Row(
            modifier = Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The sample controls ignore their callbacks
            val onCheckedCheckboxChange = remember {
                { _: Boolean -> }
            }
            // A non-null callback keeps the checkbox a tappable control, even though tapping it
            // changes nothing.
            RenvenorCheckbox(
                checked = true,
                onCheckedChange = onCheckedCheckboxChange,
            )
            // Each callback is remembered on its own, so the same lambda instance is kept across
            // recompositions. The checked and selected values are fixed literals, so tapping never
            // changes what a control shows.
            val onUncheckedCheckboxChange = remember {
                { _: Boolean -> }
            }
            RenvenorCheckbox(
                checked = false,
                onCheckedChange = onUncheckedCheckboxChange,
            )
            // The switches follow the same pattern as the checkboxes: on first, then off, each
            // with its own remembered callback.
            val onCheckedSwitchChange = remember {
                { _: Boolean -> }
            }
            RenvenorSwitch(
                checked = true,
                onCheckedChange = onCheckedSwitchChange,
            )
            val onUncheckedSwitchChange = remember {
                { _: Boolean -> }
            }
            RenvenorSwitch(
                checked = false,
                onCheckedChange = onUncheckedSwitchChange,
            )
            // The radio callbacks take no argument, to match the () -> Unit type of onClick,
            // unlike the Boolean callbacks above.
            val onSelectedClick = remember {
                {}
            }
            RenvenorRadioButton(
                selected = true,
                onClick = onSelectedClick,
            )
            val onUnselectedClick = remember {
                {}
            }
            // The unselected radio button comes last, which completes the on and off pair for each
            // of the three controls.
            RenvenorRadioButton(
                selected = false,
                onClick = onUnselectedClick,
            )
        }
    }
}
