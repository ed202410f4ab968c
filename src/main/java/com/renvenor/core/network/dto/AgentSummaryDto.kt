/*
 * One agent entry; only id and degraded are non-null, others optional.
 */
package com.renvenor.core.network.dto

data class AgentSummaryDto(
    val id: String,
    val name: String?,
    val kind: String?,
    val emoji: String?,
    val avatarUrl: String?,
    val modelPrimary: String?,
    val degraded: Boolean,
)
