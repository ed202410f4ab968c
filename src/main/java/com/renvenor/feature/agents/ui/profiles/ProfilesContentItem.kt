/*
 * Draws the profile at a list index as a ProfileRow, marking it selected when its id equals the
 * state's selectedId. Each of the row's three actions is bound to that profile.
 */
package com.renvenor.feature.agents.ui.profiles

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.renvenor.domain.model.GatewayProfile

private class ProfilesContentItem(
    private val items: List<GatewayProfile>,
    private val state: ProfilesUiState,
    private val onSelect: (String) -> Unit,
    private val onEditProfile: (String) -> Unit,
    private val onDeleteRequested: (GatewayProfile) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items, or the lookup throws.
        val profile = items[index]
        // Select and edit pass only the profile id, but delete passes the whole profile.
        ProfileRow(
            profile,
            profile.id == state.selectedId,
            { onSelect(profile.id) },
            { onEditProfile(profile.id) },
            { onDeleteRequested(profile) },
        )
    }
}
