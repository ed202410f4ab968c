package com.renvenor.core.network.connection

/** Parameters negotiated with the gateway during the hello handshake. */
data class GatewayHello(
    val protocol: Int,
    val serverVersion: String,
    val role: String,
    val scopes: List<String>,
    val deviceToken: String?,
    val handoffTokens: List<HandoffToken>,
    val tickIntervalMs: Long,
    val maxPayload: Long,
)
