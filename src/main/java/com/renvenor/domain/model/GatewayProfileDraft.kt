package com.renvenor.domain.model

/** User-proposed values for a gateway profile. */
data class GatewayProfileDraft(
    val name: String,
    val type: GatewayProfileType,
    val endpointUrl: String,
    val allowInsecureTransport: Boolean,
)
