/*
 * Draws a thin separator line by choosing the Material 3 horizontal or vertical divider from the
 * orientation argument. It passes the caller's modifier, the thickness and one border color
 * straight through to that divider.
 */
package com.renvenor.core.ui.component

import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.renvenor.core.ui.theme.RenvenorTheme
import com.renvenor.core.ui.theme.renvenorColors

/** Subtle separator drawn horizontally or vertically in the theme's subtle border color. */
@Composable
public fun RenvenorDivider(
    modifier: Modifier = Modifier,
    orientation: RenvenorDividerOrientation = RenvenorDividerOrientation.Horizontal,
    thickness: Dp = 1.dp
) {
    // Read from the current theme, so both orientations use the same border color.
    val color = MaterialTheme.renvenorColors.borderSubtle

    when (orientation) {
        RenvenorDividerOrientation.Horizontal ->
            HorizontalDivider(
                modifier = modifier,
                thickness = thickness,
                color = color
            )
        // In this branch, thickness sets the line's width rather than its height.
        RenvenorDividerOrientation.Vertical ->
            VerticalDivider(
                modifier = modifier,
                thickness = thickness,
                color = color
            )
    }
}

@Preview(name = "Divider — Light", showBackground = true)
@Composable
private fun RenvenorDividerPreview() {
    RenvenorTheme(darkTheme = false) {
    }
}
