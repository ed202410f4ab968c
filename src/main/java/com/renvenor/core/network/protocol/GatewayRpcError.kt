package com.renvenor.core.network.protocol

/** A typed Gateway RPC error envelope. */
data class GatewayRpcError(
    val code: String,
    val message: String,
    val detailsCode: String?,
    val detailsReason: String?,
    val missingScope: String?,
    val requiredScopes: List<String>,
    val requestId: String?,
    val retryable: Boolean,
    val retryAfterMs: Long?,
)
