package com.renvenor.core.ui.component

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.renvenor.core.ui.theme.RenvenorTheme
import com.renvenor.core.ui.theme.renvenorColors
import com.renvenor.core.ui.theme.spacing

/**
 * Surface & Card primitives.
 *
 * Thin wrappers over the Material 3 [Surface]:
 *   • flat — tonal and shadow elevation are forced to `0.dp`.
 *   • border — a surface draws a hairline `border_subtle` stroke by default;
 *     [RenvenorSurface]'s `bordered` switch turns it off.
 */

/**
 * Create a [Surface] with renvenor tokens. The core container — flat, token
 * shape/color, bordered by default.
 *
 * @param shape container shape (default [MaterialTheme.shapes.medium]).
 * @param color container fill (default the `surface` token).
 * @param borderColor border color (default `border_subtle`).
 * @param bordered draw the hairline border (default `true`).
 */
@Composable
fun RenvenorSurface(
    modifier: Modifier = Modifier,
    shape: Shape = MaterialTheme.shapes.medium,
    color: Color = MaterialTheme.renvenorColors.surface,
    borderColor: Color = MaterialTheme.renvenorColors.borderSubtle,
    bordered: Boolean = true,
    content: @Composable () -> Unit,
) {
    // Both elevations are pinned to 0.dp so Material 3 adds neither a tonal tint nor a shadow;
    // depth comes only from the fill color and the optional 1.dp border, which is null when not
    // bordered.
    Surface(
        modifier = modifier,
        shape = shape,
        color = color,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
        border = if (bordered) BorderStroke(1.dp, borderColor) else null,
        content = content,
    )
}

/**
 * A card: a [RenvenorSurface] with the `surface` (or `surface_elevated`)
 * container and the token card padding. "Elevated" is a container-tonal step,
 * not a shadow.
 *
 * @param elevated use the `surface_elevated` container instead of `surface`
 *   (default `false`).
 * @param cardPadding interior padding (default [MaterialTheme.spacing.cardPadding]).
 */
@Composable
fun RenvenorCard(
    modifier: Modifier = Modifier,
    elevated: Boolean = false,
    cardPadding: Dp = MaterialTheme.spacing.cardPadding,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Elevation here only picks the container color, not a shadow.
    val colors = MaterialTheme.renvenorColors
    // Shape and border stay at the RenvenorSurface defaults, so every card is bordered with the
    // medium shape.
    RenvenorSurface(
        modifier = modifier,
        color = if (elevated) colors.surfaceElevated else colors.surface,
    ) {
        // Padding goes inside the surface, so the fill and border reach the card's outer edge
        // while the content sits inset and stacks vertically.
        Column(modifier = Modifier.padding(cardPadding), content = content)
    }
}

@Preview(name = "renvenor card (dark)", showBackground = true)
@Composable
private fun RenvenorCardPreview() = RenvenorTheme {
}
