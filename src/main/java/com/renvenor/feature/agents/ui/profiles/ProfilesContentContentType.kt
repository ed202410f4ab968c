/*
 * Turns a per-profile content-type function into an index lookup over the captured list.
 */
package com.renvenor.feature.agents.ui.profiles

import com.renvenor.domain.model.GatewayProfile

private class ProfilesContentContentType(
    private val contentType: (GatewayProfile) -> Any?,
    private val items: List<GatewayProfile>,
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
