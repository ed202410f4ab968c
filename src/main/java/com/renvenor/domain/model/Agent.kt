package com.renvenor.domain.model

/**
 * An agent advertised by the connected gateway.
 */
data class Agent(
    val id: String,
    val name: String?,
    val kind: AgentKind,
    val emoji: String?,
    val modelPrimary: String?,
    val degraded: Boolean,
) {
    /**
     * Only SYSTEM is excluded, so UNKNOWN agents still count as selectable.
     */
    val isSelectable: Boolean get() = kind != AgentKind.SYSTEM
}
