package com.renvenor.domain.model

/**
 * Live connection state for the single active gateway connection.
 */
sealed interface GatewayConnectionState {
    /**
     * Data object: one shared instance, so equality checks and when-branches need no fields.
     */
    data object Disconnected : GatewayConnectionState

    /**
     * Unlike Retrying, carries no attempt limit or planned delay.
     */
    data class Connecting(val attempt: Int) : GatewayConnectionState

    data object Connected : GatewayConnectionState

    /**
     * Waiting for a retry after a transient failure.
     * `delayMs` is the planned backoff BEFORE that attempt fires.
     */
    data class Retrying(
        val attempt: Int,
        val maxAttempts: Int,
        val delayMs: Long,
    ) : GatewayConnectionState

    /** The gateway requires this device to be paired before connecting. */
    data class PairingRequired(
        val requestId: String?,
        val message: String,
    ) : GatewayConnectionState

    /** Terminal failure. */
    data class Failed(
        val reason: GatewayFailure,
        val message: String,
    ) : GatewayConnectionState
}
