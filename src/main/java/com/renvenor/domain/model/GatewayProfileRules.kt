/*
 * Checks a proposed gateway profile and supplies helpers for its endpoint URL and name. validate
 * adds a blank-name error and then the endpoint errors, removing duplicates. validateEndpoint
 * stops at its first failing check, so it returns at most one error. normalizeForComparison
 * reduces a URL to a canonical string so that equal endpoints written in different ways match.
 */
package com.renvenor.domain.model

import java.net.URI

object GatewayProfileRules {
    const val MAX_NAME_LENGTH: Int = 60

    fun validate(draft: GatewayProfileDraft): List<ProfileValidationError> {
        val errors = mutableListOf<ProfileValidationError>()
        if (draft.name.isBlank()) {
            errors += ProfileValidationError.NAME_BLANK
        }
        errors += validateEndpoint(draft.endpointUrl, draft.allowInsecureTransport)
        return errors.distinct()
    }

    fun validateEndpoint(rawUrl: String, allowInsecureTransport: Boolean): List<ProfileValidationError> {
        val trimmed = rawUrl.trim()
        if (trimmed.isEmpty()) {
            return listOf(ProfileValidationError.ENDPOINT_BLANK)
        }
        // Reject embedded whitespace.
        if (trimmed.any { it.isWhitespace() }) {
            return listOf(ProfileValidationError.ENDPOINT_MALFORMED)
        }
        val uri = runCatching { URI(trimmed) }.getOrNull()
            ?: return listOf(ProfileValidationError.ENDPOINT_MALFORMED)
        val scheme = uri.scheme?.lowercase()
        if (scheme != "ws" && scheme != "wss") {
            return listOf(ProfileValidationError.ENDPOINT_SCHEME_UNSUPPORTED)
        }
        // An opaque URI such as "wss:foo" has no authority part, and any user-info before the host
        // counts as embedded credentials.
        if (uri.isOpaque || uri.userInfo != null) {
            return listOf(ProfileValidationError.ENDPOINT_EMBEDDED_CREDENTIALS)
        }
        if (uri.host.isNullOrBlank()) {
            return listOf(ProfileValidationError.ENDPOINT_MALFORMED)
        }
        if (scheme == "ws" && !allowInsecureTransport) {
            return listOf(ProfileValidationError.ENDPOINT_INSECURE_NOT_ALLOWED)
        }
        return emptyList()
    }

    fun isPlaintext(rawUrl: String): Boolean = rawUrl.trim().startsWith("ws://", ignoreCase = true)

    fun normalizeForComparison(rawUrl: String): String {
        val trimmed = rawUrl.trim()
        // If the URL cannot be parsed, the result falls back to the trimmed text in lowercase.
        val uri = runCatching { URI(trimmed) }.getOrNull() ?: return trimmed.lowercase()
        val scheme = uri.scheme?.lowercase().orEmpty()
        val host = uri.host?.lowercase().orEmpty()
        val port = if (uri.port == -1) "" else if (scheme == "wss" && uri.port == 443 || scheme == "ws" && uri.port == 80) "" else ":${uri.port}"
        val path = uri.path.orEmpty().trimEnd('/')
        return "$scheme://$host$port$path"
    }

    fun sanitizeName(rawName: String): String = rawName.trim().take(MAX_NAME_LENGTH)
}
