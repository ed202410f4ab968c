package com.renvenor.core.network.connection

import com.renvenor.core.network.protocol.FailureKind
import com.renvenor.core.network.protocol.GatewayRpcError

/** A failure reported by the gateway transport. */
class GatewayTransportException(
    val kind: FailureKind,
    override val message: String,
    val rpcError: GatewayRpcError? = null,
) : Exception(message)
