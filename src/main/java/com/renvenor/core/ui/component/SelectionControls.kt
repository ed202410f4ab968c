/*
 * Wraps the Material 3 checkbox, switch and radio button in the Renvenor palette, so callers pass
 * only the state and the callbacks. Each composable reads renvenorColors once and maps the
 * primary, border and muted tokens onto the library's colour parameters. Every other parameter
 * passes through unchanged.
 */
package com.renvenor.core.ui.component

import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.renvenor.core.ui.theme.renvenorColors

/** A checkbox in the brand colour; a null [onCheckedChange] makes it display-only. */
@Composable
fun RenvenorCheckbox(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    val colors = MaterialTheme.renvenorColors
    // Only the checked, unchecked and checkmark colours are set. The disabled colours stay at the
    // CheckboxDefaults values.
    Checkbox(
        checked = checked,
        onCheckedChange = onCheckedChange,
        modifier = modifier,
        enabled = enabled,
        colors = CheckboxDefaults.colors(
            checkedColor = colors.primary,
            uncheckedColor = colors.borderStrong,
            checkmarkColor = colors.onPrimary,
        ),
    )
}

/** A switch: brand track when on, an active surface with a strong border when off. */
@Composable
fun RenvenorSwitch(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
) {
    val colors = MaterialTheme.renvenorColors
    // There is no enabled parameter, so the switch is always enabled. Only a null onCheckedChange
    // makes it display-only.
    Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        modifier = modifier,
        colors = SwitchDefaults.colors(
            checkedTrackColor = colors.primary,
            checkedThumbColor = colors.onPrimary,
            uncheckedTrackColor = colors.surfaceActive,
            uncheckedThumbColor = colors.textMuted,
            uncheckedBorderColor = colors.borderStrong,
        ),
    )
}

/** A radio button in the brand colour. */
@Composable
fun RenvenorRadioButton(
    selected: Boolean,
    onClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    val colors = MaterialTheme.renvenorColors
    // Like the switch, it has no enabled flag. A null onClick makes it stop responding to taps.
    RadioButton(
        selected = selected,
        onClick = onClick,
        modifier = modifier,
        colors = RadioButtonDefaults.colors(selectedColor = colors.primary, unselectedColor = colors.textMuted),
    )
}
