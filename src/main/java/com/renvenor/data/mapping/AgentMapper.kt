/*
 * Converts network agent DTOs to domain models: the list becomes a roster keeping its default id,
 * and each summary is copied field by field with its kind string turned into an enum.
 */
package com.renvenor.data.mapping

import com.renvenor.core.network.dto.AgentListDto
import com.renvenor.core.network.dto.AgentSummaryDto
import com.renvenor.domain.model.Agent
import com.renvenor.domain.model.AgentKind
import com.renvenor.domain.model.AgentRoster

fun AgentListDto.toDomain(): AgentRoster = AgentRoster(
    defaultAgentId = defaultId,
    agents = agents.map(AgentSummaryDto::toDomain),
)

fun AgentSummaryDto.toDomain(): Agent = Agent(
    id = id,
    name = name,
    kind = when (kind) {
        "agent" -> AgentKind.AGENT
        "system" -> AgentKind.SYSTEM
        else -> AgentKind.UNKNOWN
    },
    emoji = emoji,
    modelPrimary = modelPrimary,
    degraded = degraded,
)
