/*
 * Checks a user-entered Gateway address in a fixed order and returns the first failure as a
 * Rejected result with a reason and user-facing message, or Accepted with the trimmed URL, its
 * host and whether it uses wss.
 */
package com.renvenor.core.network.transport

import java.net.URI

/** Validates a Gateway address. */
object EndpointPolicy {

    fun validate(url: String, allowInsecureTransport: Boolean): EndpointValidation {
        val trimmed = url.trim()
        if (trimmed.isEmpty()) {
            return EndpointValidation.Rejected(
                EndpointRejection.INVALID_URL,
                "Enter a Gateway address",
            )
        }
        // A string the URI parser refuses, such as one containing a space, becomes a rejection
        // instead of an exception.
        val uri = try {
            URI(trimmed)
        } catch (_: Exception) {
            return EndpointValidation.Rejected(
                EndpointRejection.INVALID_URL,
                "That address is not a valid URL",
            )
        }
        val scheme = uri.scheme?.lowercase()
        if (scheme != "ws" && scheme != "wss") {
            return EndpointValidation.Rejected(
                EndpointRejection.UNSUPPORTED_SCHEME,
                "Use a ws:// or wss:// address",
            )
        }
        if (uri.isOpaque || uri.userInfo != null) {
            return EndpointValidation.Rejected(
                EndpointRejection.EMBEDDED_CREDENTIALS,
                "Addresses must not embed a username or password",
            )
        }
        val host = uri.host
        if (host.isNullOrBlank()) {
            return EndpointValidation.Rejected(
                EndpointRejection.MISSING_HOST,
                "That address has no host",
            )
        }
        val secure = scheme == "wss"
        // Plain ws passes only when the caller opts in, while wss always passes this check.
        if (!secure && !allowInsecureTransport) {
            return EndpointValidation.Rejected(
                EndpointRejection.INSECURE_TRANSPORT_NOT_ALLOWED,
                "This address is unencrypted. Allow insecure connections explicitly to use it.",
            )
        }
        return EndpointValidation.Accepted(url = trimmed, secure = secure, host = host)
    }
}
