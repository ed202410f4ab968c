package com.renvenor.data.storage

/** A persisted gateway-issued credential exactly as recorded: the bearer, its role, and its scopes. */
data class StoredCredential(
    val token: String,
    val role: String,
    val scopes: List<String>,
)
