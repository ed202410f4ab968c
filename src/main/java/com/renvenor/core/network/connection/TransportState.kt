package com.renvenor.core.network.connection

import com.renvenor.core.network.protocol.FailureKind

/** Observable connection state exposed by the gateway transport. */
sealed interface TransportState {
    /** No connection attempt is active. */
    data object Disconnected : TransportState

    /** A connection attempt is in flight. */
    data class Connecting(val attempt: Int) : TransportState

    /** The gateway is ready. */
    data object Ready : TransportState

    /**
     * Device pairing is awaiting approval. [requestId] may be absent;
     * [message] describes the status.
     */
    data class PairingPending(val requestId: String?, val message: String) : TransportState

    /** A transient failure; the connection will be retried after [delayMs]. */
    data class Retrying(
        val attempt: Int,
        val maxAttempts: Int,
        val delayMs: Long,
        val kind: FailureKind,
    ) : TransportState

    /** A failure with a readable message. */
    data class Failed(val kind: FailureKind, val message: String) : TransportState
}
