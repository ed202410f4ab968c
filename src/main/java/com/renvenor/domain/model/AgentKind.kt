package com.renvenor.domain.model

enum class AgentKind {
    /** An ordinary assistant the user can select and chat with. */
    AGENT,

    /** A gateway-internal agent, never offered for chat selection. */
    SYSTEM,

    /**
     * Not excluded by Agent.isSelectable, so agents of this kind stay selectable.
     */
    UNKNOWN,
}
