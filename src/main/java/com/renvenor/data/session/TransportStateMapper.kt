package com.renvenor.data.session

import com.renvenor.core.network.connection.TransportState
import com.renvenor.core.network.protocol.FailureKind
import com.renvenor.domain.model.GatewayConnectionState
import com.renvenor.domain.model.GatewayFailure

/**
 * Translates the transport's connection state into the domain's.
 */
internal fun TransportState.toDomain(): GatewayConnectionState = when (this) {
    is TransportState.Disconnected -> GatewayConnectionState.Disconnected
    is TransportState.Connecting -> GatewayConnectionState.Connecting(attempt)
    is TransportState.Retrying -> GatewayConnectionState.Retrying(attempt, maxAttempts, delayMs)
    is TransportState.PairingPending -> GatewayConnectionState.PairingRequired(requestId, message)
    is TransportState.Ready -> GatewayConnectionState.Connected
    is TransportState.Failed -> GatewayConnectionState.Failed(kind.toDomainFailure(), message)
}

/**
 * No else branch: adding a FailureKind constant stops compilation here until it is mapped. The
 * mapping is one-to-one by name and is shared by the Failed state above and by request errors in
 * repositories, so both report the same GatewayFailure.
 */
internal fun FailureKind.toDomainFailure(): GatewayFailure = when (this) {
    // Example: a Failed state with kind TIMEOUT becomes
    // GatewayConnectionState.Failed(GatewayFailure.TIMEOUT, message).
    FailureKind.NETWORK -> GatewayFailure.NETWORK
    FailureKind.TIMEOUT -> GatewayFailure.TIMEOUT
    FailureKind.PROTOCOL -> GatewayFailure.PROTOCOL
    FailureKind.AUTHENTICATION -> GatewayFailure.AUTHENTICATION
    FailureKind.PERMISSION -> GatewayFailure.PERMISSION
    FailureKind.PAIRING -> GatewayFailure.PAIRING
    FailureKind.SERVER -> GatewayFailure.SERVER
    FailureKind.ENDPOINT -> GatewayFailure.ENDPOINT
    FailureKind.UNKNOWN -> GatewayFailure.UNKNOWN
}
