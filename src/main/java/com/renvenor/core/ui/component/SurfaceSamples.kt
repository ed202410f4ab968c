/*
 * Samples two surface styles stacked in a padded column: a RenvenorCard with a title and a
 * description, and below it a hand-built box. The box layers a clip, an elevated fill, a border
 * and inner padding to give an elevated look. The border uses the same medium shape as the clip,
 * so the outline follows the rounded corners.
 */
package com.renvenor.core.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.renvenor.core.ui.theme.renvenorColors

/**
 * Held as vals in an object, so each lambda is created once and the same instance is reused on
 * every call.
 */
internal object SurfaceSamples {
    // Card body: title plus secondary description
    internal val cardBody: @Composable ColumnScope.() -> Unit = {
        Text("Card", style = MaterialTheme.typography.titleMedium)
        Text(
            "Layered charcoal surface with a subtle border.",
            color = MaterialTheme.renvenorColors.textSecondary,
            style = MaterialTheme.typography.bodyMedium
        )
    }

    // Card followed by an elevated, bordered box
    internal val cardAndElevatedSurface: @Composable () -> Unit = {
        Column(modifier = Modifier.padding(16.dp)) {
            // cardBody fills the card's ColumnScope slot, so its two texts stack vertically inside
            // the card.
            RenvenorCard(modifier = Modifier.fillMaxWidth(), content = cardBody)
            // Modifier order matters. The top padding sits outside the clip as spacing, and clip
            // comes before background so the fill follows the rounded shape. The final padding
            // insets the text inside the border.
            Box(
                modifier = Modifier
                    .padding(top = 8.dp)
                    .clip(MaterialTheme.shapes.medium)
                    .background(MaterialTheme.renvenorColors.surfaceElevated)
                    .border(1.dp, MaterialTheme.renvenorColors.borderSubtle, MaterialTheme.shapes.medium)
                    .padding(16.dp)
            ) {
                // No colour is given, so this text uses the ambient content colour instead of a
                // palette token.
                Text("Elevated surface")
            }
        }
    }
}
