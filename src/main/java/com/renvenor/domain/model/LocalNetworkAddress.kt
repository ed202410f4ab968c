/*
 * Decides whether an endpoint host needs local-network access. hostOf extracts the host from a URL
 * and gives null when parsing fails. requiresLocalNetworkPermission then returns false for
 * loopback hosts and true for ".local" names, fe80, fc and fd prefixes, and the private IPv4
 * ranges.
 */
package com.renvenor.domain.model

import java.net.URI

object LocalNetworkAddress {
    fun hostOf(url: String): String? = runCatching { URI(url.trim()).host }.getOrNull()

    fun requiresLocalNetworkPermission(host: String?): Boolean {
        val normalized = host?.trim()?.lowercase().orEmpty()
        if (normalized.isEmpty()) return false
        if (normalized == "localhost" || normalized == "::1" || normalized.startsWith("127.")) return false
        if (normalized.endsWith(".local")) return true
        if (normalized.startsWith("fe80:") || isUniqueLocalIpv6(normalized)) return true
        return isPrivateIpv4(normalized)
    }

    fun isPrivateIpv4(host: String): Boolean {
        val octets = host.split('.')
            .mapNotNull { it.toIntOrNull() }
            .takeIf { it.size == 4 && it.all { octet -> octet in 0..255 } }
            ?: return false
        val (first, second) = octets
        return first == 10 ||
            (first == 172 && second in 16..31) ||
            (first == 192 && second == 168) ||
            (first == 169 && second == 254)
    }

    private fun isUniqueLocalIpv6(host: String): Boolean = host.startsWith("fc") || host.startsWith("fd")
}
