/*
 * Holds the shared JSON configuration, maps Gateway RPC errors to failure kinds, and decides which
 * kinds are transient.
 */
package com.renvenor.core.network.protocol

import kotlinx.serialization.json.Json

/**
 * Unknown keys are ignored, so extra server fields do not break decoding, and null properties are
 * omitted when encoding.
 */
val GatewayJson = Json { ignoreUnknownKeys = true; isLenient = false; explicitNulls = false; encodeDefaults = true }

/**
 * Maps the Gateway's structured machine codes first and the public envelope codes
 * last.
 */
fun GatewayRpcError.toFailureKind(): FailureKind = when (detailsCode) {
    "AUTH_RATE_LIMITED", "AUTH_TOKEN_MISMATCH", "DEVICE_AUTH_INVALID",
    "DEVICE_AUTH_DEVICE_ID_MISMATCH", "DEVICE_AUTH_PUBLIC_KEY_INVALID",
    "DEVICE_AUTH_SIGNATURE_EXPIRED",
    "DEVICE_AUTH_NONCE_MISMATCH", "DEVICE_AUTH_NONCE_REQUIRED",
    "DEVICE_AUTH_SIGNATURE_INVALID",
    "AUTH_DEVICE_TOKEN_MISMATCH", "DEVICE_IDENTITY_REQUIRED",
    "OPERATOR_ACCESS_DENIED", "AUTH_SCOPE_MISMATCH" -> FailureKind.AUTHENTICATION
    "NOT_PAIRED",
    "PAIRING_REQUIRED", "PAIRING_EXPIRED", "PAIRING_REJECTED" -> FailureKind.PAIRING
    "MISSING_SCOPE" -> FailureKind.PERMISSION
    "PROTOCOL_MISMATCH", "CLIENT_VERSION_MISMATCH" -> FailureKind.PROTOCOL
    else -> null
} ?: when (code) {
    "FORBIDDEN" -> FailureKind.PERMISSION
    "NOT_PAIRED", "NOT_LINKED" -> FailureKind.PAIRING
    "INVALID_REQUEST" -> FailureKind.PROTOCOL
    "UNAVAILABLE" -> FailureKind.SERVER
    else -> FailureKind.UNKNOWN
}

/**
 * Only network, timeout and server failures count as transient; for example, code UNAVAILABLE with
 * no matching detailsCode maps to SERVER, which is transient.
 */
fun FailureKind.isTransient(): Boolean =
    this == FailureKind.NETWORK || this == FailureKind.TIMEOUT || this == FailureKind.SERVER
