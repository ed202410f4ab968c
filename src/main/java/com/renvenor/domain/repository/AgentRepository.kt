package com.renvenor.domain.repository

import com.renvenor.domain.model.AgentRoster
import com.renvenor.domain.model.GatewayException

/**
 * Backend-owned agent roster access.
 */
interface AgentRepository {
    /** Fetches the raw gateway-loaded agent roster. */
    @Throws(GatewayException::class)
    suspend fun getAgents(): AgentRoster
}
