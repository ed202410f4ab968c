/*
 * Saved gateway profiles plus the selected id; the defaults describe an empty store with no
 * selection.
 */
package com.renvenor.data.profile

import com.renvenor.domain.model.GatewayProfile

data class ProfileSnapshot(
    val profiles: List<GatewayProfile> = emptyList(),
    val selectedId: String? = null,
)
