/*
 * Pins down GatewayProfileRules and LocalNetworkAddress: which drafts are valid and which errors
 * they report, how addresses are normalised for duplicate checks, how names are cleaned, and which
 * hosts need the local network permission.
 */
package com.renvenor.domain.model

import com.renvenor.domain.model.ProfileValidationError.ENDPOINT_BLANK
import com.renvenor.domain.model.ProfileValidationError.ENDPOINT_EMBEDDED_CREDENTIALS
import com.renvenor.domain.model.ProfileValidationError.ENDPOINT_INSECURE_NOT_ALLOWED
import com.renvenor.domain.model.ProfileValidationError.ENDPOINT_MALFORMED
import com.renvenor.domain.model.ProfileValidationError.ENDPOINT_SCHEME_UNSUPPORTED
import com.renvenor.domain.model.ProfileValidationError.NAME_BLANK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class GatewayProfileRulesTest {
    private fun errors(name: String, url: String, insecure: Boolean = false) =
        GatewayProfileRules.validate(GatewayProfileDraft(name, GatewayProfileType.LAN, url, insecure))

    @Test
    fun validateReportsEachError() {
        // Both blank fields are reported together, name first, so validate collects errors rather
        // than stopping at the first one.
        assertEquals(listOf(NAME_BLANK, ENDPOINT_BLANK), errors(" ", " "))
        // A space in the host makes the address malformed, as does a scheme with no host in the
        // next check.
        assertEquals(listOf(ENDPOINT_MALFORMED), errors("a", "wss://host name"))
        assertEquals(listOf(ENDPOINT_MALFORMED), errors("a", "wss://"))
        assertEquals(listOf(ENDPOINT_SCHEME_UNSUPPORTED), errors("a", "https://host"))
        assertEquals(listOf(ENDPOINT_EMBEDDED_CREDENTIALS), errors("a", "wss://user:pw@host"))
        assertEquals(listOf(ENDPOINT_INSECURE_NOT_ALLOWED), errors("a", "ws://host"))
    }

    @Test
    fun validateAcceptsWssAndWsWithTheOptIn() {
        // Surrounding spaces and an upper-case scheme are accepted.
        assertEquals(emptyList<ProfileValidationError>(), errors("a", " WSS://gateway.example/ws "))
        assertEquals(emptyList<ProfileValidationError>(), errors("a", "ws://192.168.1.10:18789", insecure = true))
        // isPlaintext trims and ignores case.
        assertTrue(GatewayProfileRules.isPlaintext(" WS://host"))
        assertFalse(GatewayProfileRules.isPlaintext("wss://host"))
    }

    @Test
    fun normalizeForComparisonDropsDefaultPortsTrailingSlashAndCase() {
        val normalize = GatewayProfileRules::normalizeForComparison
        assertEquals("wss://gateway.example/ws", normalize("WSS://Gateway.Example:443/ws/"))
        assertEquals("ws://host", normalize("ws://HOST:80/"))
        // A port is dropped only when it is the scheme's default, so 443 on ws and 80 on wss are
        // kept.
        assertEquals("ws://host:443", normalize("ws://host:443"))
        assertEquals("wss://host:80", normalize("wss://host:80"))
    }

    @Test
    fun sanitizeNameTrimsAndCaps() {
        assertEquals("Home", GatewayProfileRules.sanitizeName("  Home "))
        // An 80-character name is cut to MAX_NAME_LENGTH.
        assertEquals(GatewayProfileRules.MAX_NAME_LENGTH, GatewayProfileRules.sanitizeName("x".repeat(80)).length)
    }

    @Test
    fun localNetworkAddressesNeedThePermission() {
        val needs = LocalNetworkAddress::requiresLocalNetworkPermission
        // The private IPv4 ranges 10/8, 172.16/12 and 192.168/16, link-local IPv4 and IPv6, IPv6
        // unique local addresses and .local names all need the permission.
        listOf("10.0.0.2", "172.16.5.1", "172.31.255.255", "192.168.1.10", "169.254.0.9", "fe80::1", "fd12::1", "fc00::2", "gateway.local")
            .forEach { assertTrue(it, needs(it)) }
        // Public addresses, neighbours just outside the ranges such as 172.32 and 192.169, public
        // names, loopback, empty and null do not.
        listOf("8.8.8.8", "172.32.0.1", "192.169.0.1", "gateway.example", "localhost", "127.0.0.1", "::1", "", null)
            .forEach { assertFalse(it.toString(), needs(it)) }
        // Three parts, or an octet above 255, is not a private IPv4 address.
        assertFalse(LocalNetworkAddress.isPrivateIpv4("10.0.0"))
        assertFalse(LocalNetworkAddress.isPrivateIpv4("10.0.0.256"))
        // hostOf strips the scheme and the port.
        assertEquals("192.168.1.10", LocalNetworkAddress.hostOf("ws://192.168.1.10:18789"))
    }
}
