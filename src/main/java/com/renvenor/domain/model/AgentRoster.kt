package com.renvenor.domain.model

/**
 * The connected server's agent rail: everything it reports, plus which
 * agent to select by default.
 */
data class AgentRoster(
    val defaultAgentId: String?,
    val agents: List<Agent>,
)
