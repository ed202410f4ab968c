/*
 * Renders the home destination as a centred column with a heading and two buttons. The buttons
 * only invoke callbacks supplied by the caller, so the navigation host decides what opening agents
 * or profiles does. The screen keeps no state of its own.
 */
package com.renvenor.navigation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp

import com.renvenor.R
import com.renvenor.core.ui.component.RenvenorButton
import com.renvenor.core.ui.component.RenvenorButtonVariant
import com.renvenor.core.ui.theme.RenvenorTheme

/**
 * Both callbacks default to no-ops, so the screen can render without navigation wiring, as the
 * preview does; taps then do nothing.
 */
@Composable
fun HomeScreen(
    modifier: Modifier = Modifier,
    onOpenAgents: () -> Unit = {},
    onOpenProfiles: () -> Unit = {},
) {
    // Scaffold's inner padding comes before the fixed 24 dp, so content clears the system bars and
    // then keeps its own margin.
    Scaffold(modifier = modifier) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Labels come from string resources, so they follow the device locale.
            Text(
                text = stringResource(R.string.home_placeholder),
                style = MaterialTheme.typography.titleMedium,
            )
            RenvenorButton(
                onClick = onOpenAgents,
                content = { Text(text = stringResource(R.string.home_open_agents)) },
            )
            // The outlined variant sets this button apart from the agents button above, which
            // keeps the default variant.
            RenvenorButton(
                onClick = onOpenProfiles,
                variant = RenvenorButtonVariant.Outlined,
                content = { Text(text = stringResource(R.string.home_open_profiles)) },
            )
        }
    }
}

/**
 * Preview the [HomeScreen].
 */
@PreviewLightDark
@Composable
private fun HomeScreenPreview(): Unit = RenvenorTheme { HomeScreen() }
