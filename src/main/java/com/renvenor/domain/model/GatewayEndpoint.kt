package com.renvenor.domain.model

/**
 * Immutable endpoint data captured when a profile is saved.
 */
data class GatewayEndpoint(
    val url: String,
    val allowInsecureTransport: Boolean = false,
)
