/*
 * Holds agent summaries; defaultId and mainKey may each be null.
 */
package com.renvenor.core.network.dto

data class AgentListDto(
    val defaultId: String?,
    val mainKey: String?,
    val agents: List<AgentSummaryDto>,
)
