package com.renvenor.domain.usecase

import com.renvenor.domain.model.AgentRoster
import com.renvenor.domain.model.GatewayException
import com.renvenor.domain.repository.AgentRepository

/**
 * Loads gateway-owned agent roster data.
 */
class GetAgentsUseCase(
    private val agentRepository: AgentRepository,
) {
    /** Fetches the raw backend roster with no UI projection. */
    @Throws(GatewayException::class)
    suspend operator fun invoke(): AgentRoster = agentRepository.getAgents()
}
