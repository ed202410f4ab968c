/*
 * Turns a per-profile key function into an index lookup over the captured list.
 */
package com.renvenor.feature.agents.ui.profiles

import com.renvenor.domain.model.GatewayProfile

private class ProfilesContentKey(
    private val key: (GatewayProfile) -> Any,
    private val items: List<GatewayProfile>,
) : (Int) -> Any {
    /**
     * Unlike the content-type lookup, this result is non-null.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
