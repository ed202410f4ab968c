/*
 * Builds the agents feature's view models inside composition. Each function first gets the
 * application's Hilt entry point through rememberEntryPoint, then asks viewModel for an instance.
 * It supplies a factory that pulls the needed use cases from that entry point, and the factory is
 * consulted only when the current ViewModelStoreOwner holds no matching view model.
 */
package com.renvenor.feature.agents.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.renvenor.feature.agents.ui.profiles.ProfileEditorViewModel
import com.renvenor.feature.agents.ui.profiles.ProfilesViewModel
import dagger.hilt.android.EntryPointAccessors

@Composable
public fun rememberAgentsViewModel(context: Context): AgentsViewModel {
    val entryPoint = rememberEntryPoint(context)
    // Remembered per context so the same lambda is used across recompositions.
    val permissionCheck: () -> Boolean = remember(context) { { hasLocalNetworkPermission(context) } }
    // The factory runs only when this owner has no view model yet, so the entry point and lambda
    // are captured once.
    return viewModel(
        factory = viewModelFactory {
            initializer {
                AgentsViewModel(
                    connectToGateway = entryPoint.connectToGateway(),
                    disconnectGateway = entryPoint.disconnectGateway(),
                    observeConnectionState = entryPoint.observeConnectionState(),
                    observeSelectedProfile = entryPoint.observeSelectedProfile(),
                    getAgents = entryPoint.getAgents(),
                    hasLocalNetworkPermission = permissionCheck,
                )
            }
        },
    )
}

@Composable
public fun rememberProfilesViewModel(context: Context): ProfilesViewModel {
    val entryPoint = rememberEntryPoint(context)
    // No key, so each owner keeps a single ProfilesViewModel of this type.
    return viewModel(
        factory = viewModelFactory {
            initializer {
                ProfilesViewModel(
                    observeProfiles = entryPoint.observeProfiles(),
                    observeSelectedProfile = entryPoint.observeSelectedProfile(),
                    selectProfile = entryPoint.selectProfile(),
                    deleteProfile = entryPoint.deleteProfile(),
                )
            }
        },
    )
}

@Composable
internal fun rememberProfileEditorViewModel(context: Context, profileId: String?): ProfileEditorViewModel {
    val entryPoint = rememberEntryPoint(context)
    // The key carries the profile id, so within one owner editing profile 1 uses
    // "profile-editor-1" and adding a new profile uses "profile-editor-new". Each gets its own
    // view model with its own profileId.
    return viewModel(
        key = "profile-editor-${profileId ?: "new"}",
        factory = viewModelFactory {
            initializer {
                ProfileEditorViewModel(
                    profileId = profileId,
                    getProfile = entryPoint.getProfile(),
                    saveProfile = entryPoint.saveProfile(),
                )
            }
        },
    )
}

@Composable
private fun rememberEntryPoint(context: Context): AgentsEntryPoint {
    return remember(context) {
        // Looks the entry point up through the application context, so any context from the app
        // reaches the same application-level graph; remember, keyed on context, repeats the lookup
        // only when the context changes.
        EntryPointAccessors.fromApplication(context.applicationContext, AgentsEntryPoint::class.java)
    }
}
