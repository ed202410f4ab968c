package com.renvenor.feature.agents.ui

/**
 * How a selection change relates to the current connection.
 */
enum class SelectionOutcome {
    NO_CHANGE,
    /**
     * SELECT_ONLY when no connection is active; SWITCH when one is.
     */
    SELECT_ONLY,
    SWITCH,
}
