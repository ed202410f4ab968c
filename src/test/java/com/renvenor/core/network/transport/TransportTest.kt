/*
 * Covers the two inputs that decide where the app connects. EndpointPolicy checks a typed Gateway
 * address in a fixed order of rejections. SetupCode decodes a pasted pairing code into a bootstrap
 * token, a list of addresses and an access value.
 */
package com.renvenor.core.network.transport

import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class TransportTest {
    /**
     * Casts to Rejected, so an input that is unexpectedly accepted fails the test with
     * ClassCastException.
     */
    private fun rejection(url: String, insecure: Boolean = false) =
        (EndpointPolicy.validate(url, insecure) as EndpointValidation.Rejected).reason

    @Test
    fun endpointPolicyRejectsInOrderAndAcceptsTheTrimmedInput() {
        assertEquals(EndpointRejection.INVALID_URL, rejection(" "))
        assertEquals(EndpointRejection.INVALID_URL, rejection("ws://bad host"))
        assertEquals(EndpointRejection.UNSUPPORTED_SCHEME, rejection("http://host"))
        assertEquals(EndpointRejection.EMBEDDED_CREDENTIALS, rejection("wss://u:p@host"))
        assertEquals(EndpointRejection.MISSING_HOST, rejection("ws:///path"))
        assertEquals(EndpointRejection.INSECURE_TRANSPORT_NOT_ALLOWED, rejection("ws://host"))
        // Accepted carries the trimmed URL, whether the scheme is secure, and the bare host.
        assertEquals(EndpointValidation.Accepted("wss://host/ws", secure = true, host = "host"), EndpointPolicy.validate(" wss://host/ws ", false))
        assertEquals(EndpointValidation.Accepted("ws://host", secure = false, host = "host"), EndpointPolicy.validate("ws://host", true))
    }

    /**
     * Base64 of the JSON in the URL-safe or standard alphabet, with padding as the encoder emits
     * it.
     */
    private fun encode(json: String, url: Boolean = true): String =
        (if (url) Base64.getUrlEncoder() else Base64.getEncoder()).encodeToString(json.toByteArray())

    @Test
    fun setupCodeParsesPrefixedAndBareBodiesInEitherAlphabet() {
        // "??>" encodes to characters that differ between the two base64 alphabets.
        val json = """{"bootstrapToken":"tok","url":"ws://a","urls":["ws://a","ws://b"],"access":"??>"}"""
        // The decoded code keeps the urls list, and the access value passes through unchanged.
        val expected = SetupCode("tok", listOf("ws://a", "ws://b"), "??>")
        assertEquals(expected, SetupCode.parse("oc-pair://" + encode(json)))
        // A code without the prefix, in the standard alphabet, with padding stripped and
        // surrounding spaces, must decode to the same result.
        assertEquals(expected, SetupCode.parse(" " + encode(json, url = false).trimEnd('=') + " "))
        assertEquals("ws://a", expected.primaryUrl)
        // With no addresses there is no primary address.
        assertNull(SetupCode("t", emptyList(), null).primaryUrl)
    }

    @Test
    fun setupCodeRefusesEmptyTokenlessAndBadInput() {
        // Null, empty, a bare prefix, a missing or blank bootstrapToken, invalid base64, a JSON
        // array and non-JSON text all yield null.
        listOf(null, "", "oc-pair://", "oc-pair://" + encode("""{"url":"ws://a"}"""), "oc-pair://" + encode("""{"bootstrapToken":" "}"""),
            "oc-pair://%%%", "oc-pair://" + encode("[1]"), "oc-pair://" + encode("not json"))
            .forEach { assertNull(it, SetupCode.parse(it)) }
    }
}
