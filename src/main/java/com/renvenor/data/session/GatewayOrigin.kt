package com.renvenor.data.session

import java.net.URI
import java.util.Locale

/**
 * Parses and compares the identity of a Gateway endpoint — its scheme, host and port, and
 * never its path.
 *
 * Scheme and host are compared lowercase; a literal port matching the scheme's default is the
 * same server as one with no port at all.
 */
internal object GatewayOrigin {

    /** The canonical `scheme://host[:port]` identity of [url], lowercase. */
    fun of(url: String): String {
        val raw = url.trim()
        // If the URL does not parse or lacks a scheme or host, the trimmed, lowercased text is the
        // identity, so identical strings still match.
        val uri = runCatching { URI(raw) }.getOrNull()
            ?: return raw.lowercase(Locale.ROOT)

        val scheme = uri.scheme?.lowercase(Locale.ROOT)
            ?: return raw.lowercase(Locale.ROOT)
        val host = uri.host?.lowercase(Locale.ROOT)
            ?: return raw.lowercase(Locale.ROOT)

        val port = uri.port
        val defaultPort = when (scheme) {
            "ws" -> 80
            "wss" -> 443
            else -> -1
        }
        // Omit the port when it is absent or equals the scheme's default.
        return if (port == -1 || port == defaultPort) "$scheme://$host" else "$scheme://$host:$port"
    }

    /** The host of [url] as written, or null when it cannot be parsed. */
    fun hostOf(url: String): String? = runCatching { URI(url.trim()).host }.getOrNull()
}
