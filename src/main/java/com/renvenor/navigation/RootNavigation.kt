/*
 * Shows the app's screens from one back stack that starts at the home key. Each key type maps to
 * one route composable, and that route gets lambdas that push the next key. The stack shrinks on
 * system back or when the profile editor finishes.
 */
package com.renvenor.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.navigation3.rememberViewModelStoreNavEntryDecorator
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberNavBackStack
import androidx.navigation3.runtime.rememberSaveableStateHolderNavEntryDecorator
import androidx.navigation3.ui.NavDisplay

import com.renvenor.feature.agents.navigation.AgentsKey
import com.renvenor.feature.agents.navigation.ProfileEditorKey
import com.renvenor.feature.agents.navigation.ProfilesKey
import com.renvenor.feature.agents.ui.AgentsRoute
import com.renvenor.feature.agents.ui.profiles.ProfileEditorRoute
import com.renvenor.feature.agents.ui.profiles.ProfilesRoute

@Composable
fun RootNavigation(modifier: Modifier = Modifier) {
    // rememberNavBackStack keeps this stack across configuration changes and process recreation,
    // so every key pushed onto it must be a saveable NavKey.
    val backStack: NavBackStack<NavKey> = rememberNavBackStack(HomeKey)
    // Remembered per back stack so NavDisplay gets a stable callback; on an empty stack
    // removeLastOrNull returns null instead of throwing.
    val onBack: () -> Unit = remember(backStack) { { backStack.removeLastOrNull(); Unit } }

    NavDisplay(
        backStack = backStack,
        modifier = modifier,
        onBack = onBack,
        entryDecorators = listOf(
            rememberSaveableStateHolderNavEntryDecorator(),
            rememberViewModelStoreNavEntryDecorator(),
        ),
        entryProvider = entryProvider {
            entry<HomeKey> {
                HomeScreen(
                    onOpenAgents = { backStack.add(AgentsKey) },
                    onOpenProfiles = { backStack.add(ProfilesKey) },
                )
            }
            entry<AgentsKey> {
                AgentsRoute(onOpenProfiles = { backStack.add(ProfilesKey) })
            }
            // Both the home screen and the agents screen push this key, so the profiles list can
            // sit above either one.
            entry<ProfilesKey> {
                ProfilesRoute(
                    onAddProfile = { backStack.add(ProfileEditorKey()) },
                    onEditProfile = { profileId -> backStack.add(ProfileEditorKey(profileId = profileId)) },
                )
            }
            // A ProfileEditorKey without an id opens the editor for a new profile, and one with an
            // id edits that profile. onDone pops only the editor, which returns to the screen
            // below it.
            entry<ProfileEditorKey> { key ->
                ProfileEditorRoute(
                    profileId = key.profileId,
                    onDone = { backStack.removeLastOrNull() },
                )
            }
        },
    )
}
