package com.renvenor.core.network.connection

/** A handoff token with its role and scopes. */
data class HandoffToken(
    val token: String,
    val role: String,
    val scopes: List<String>,
)
