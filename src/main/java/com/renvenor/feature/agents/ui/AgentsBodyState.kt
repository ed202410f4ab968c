/*
 * Lists the body variants that decideAgentsBody can return for the agents screen.
 */
package com.renvenor.feature.agents.ui

internal enum class AgentsBodyState {
    CONNECTION_FAILURE,
    ROSTER,
    NO_PROFILE,
    INITIAL_LOADING,
    INITIAL_ERROR,
    EMPTY_ROSTER,
    NOT_CONNECTED,
    CONNECTING,
    RETRYING,
    PAIRING,
}
