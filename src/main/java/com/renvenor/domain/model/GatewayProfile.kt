package com.renvenor.domain.model

/**
 * A saved gateway. `id` is the app-owned local key.
 */
data class GatewayProfile(
    val id: String,
    val name: String,
    val type: GatewayProfileType,
    val endpoint: GatewayEndpoint,
    val createdAtMs: Long,
    val updatedAtMs: Long,
) {
    /** Recomputed from the URL scheme rather than stored. */
    val isSecureEndpoint: Boolean
        get() = endpoint.url.startsWith("wss://", ignoreCase = true)
}
