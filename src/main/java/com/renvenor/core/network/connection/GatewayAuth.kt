/*
 * Holds a single credential, either a bootstrap token or a device token. Construction fails unless
 * exactly one is set, and signatureToken returns whichever one is present.
 */
package com.renvenor.core.network.connection

data class GatewayAuth(
    val bootstrapToken: String? = null,
    val deviceToken: String? = null,
) {
    init {
        require(!(bootstrapToken != null && deviceToken != null)) {
            "Send exactly one credential: a device token or a bootstrap token"
        }
        require(bootstrapToken != null || deviceToken != null) { "A credential is required" }
    }

    fun signatureToken(): String = deviceToken ?: bootstrapToken ?: ""
}
