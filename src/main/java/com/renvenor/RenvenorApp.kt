/*
 * Builds the app's root tree in a fixed nesting: the theme outermost, then a full-screen
 * background surface, then the navigation. The surface reads its colour from MaterialTheme, so it
 * has to sit inside RenvenorTheme to get the Renvenor scheme.
 */
package com.renvenor

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.renvenor.core.ui.theme.RenvenorTheme
import com.renvenor.navigation.RootNavigation

/**
 * The app's root: the Renvenor theme around the navigation, on the theme background (the screens
 * draw none of their own) and inside the system bars, since the activity is edge to edge.
 */
@Composable
fun RenvenorApp() {
    RenvenorTheme {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
            // The system-bar padding goes on the navigation and not on the surface, so the
            // background still fills behind the bars while screen content stays clear of them.
            RootNavigation(modifier = Modifier.fillMaxSize().safeDrawingPadding())
        }
    }
}
