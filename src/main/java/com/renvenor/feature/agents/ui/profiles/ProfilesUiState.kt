/*
 * Holds the profiles list, selection, pending deletion and load flag, plus values derived from
 * them.
 */
package com.renvenor.feature.agents.ui.profiles

import com.renvenor.domain.model.GatewayProfile

data class ProfilesUiState(
    val profiles: List<GatewayProfile> = emptyList(),
    val selectedId: String? = null,
    val pendingDeletion: GatewayProfile? = null,
    val loaded: Boolean = false,
) {
    /**
     * Stays false until loaded, so the default empty list isn't reported as empty.
     */
    val isEmpty: Boolean get() = loaded && profiles.isEmpty()
    /**
     * Null when selectedId is null or matches no profile.
     */
    val selectedProfile: GatewayProfile? get() = profiles.firstOrNull { it.id == selectedId }
}
