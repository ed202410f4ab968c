/*
 * Builds the pipe-joined v3 device authentication string from fixed-order fields and picks which
 * token goes into it.
 */
package com.renvenor.core.network.protocol

object DeviceAuthPayload {
    const val VERSION_V3 = "v3"

    /**
     * For example, scopes [a, b], a null token and platform " iOS " give
     * ...|a,b|<signedAtMs>||<nonce>|ios|... so a null token still leaves an empty field and the
     * field count stays constant.
     */
    fun v3(
        deviceId: String,
        clientId: String,
        clientMode: String,
        role: String,
        scopes: List<String>,
        signedAtMs: Long,
        token: String?,
        nonce: String,
        platform: String?,
        deviceFamily: String?,
    ): String =
        listOf(
            VERSION_V3,
            deviceId,
            clientId,
            clientMode,
            role,
            scopes.joinToString(","),
            signedAtMs.toString(),
            token.orEmpty(),
            nonce,
            normalizeMetadata(platform),
            normalizeMetadata(deviceFamily),
        ).joinToString("|")

    /**
     * Returns the first non-null of token, deviceToken and bootstrapToken, or null when all three
     * are null.
     */
    fun signatureToken(
        token: String? = null,
        deviceToken: String? = null,
        bootstrapToken: String? = null,
    ): String? = token ?: deviceToken ?: bootstrapToken

    /** Trims the value and lowercases ASCII letters only; null or empty yields "". */
    fun normalizeMetadata(value: String?): String =
        value.orEmpty().trim().map { character ->
            if (character in 'A'..'Z') character + ('a' - 'A') else character
        }.joinToString(separator = "")
}
