/*
 * Pins down the wire-level pieces of the Gateway protocol: how request frames serialize, how
 * incoming text parses into ServerFrame variants, and how RPC error codes map to FailureKind. It
 * also covers the retry backoff schedule and the device-auth payload string. Every check compares
 * exact strings or values, so a change in field order, defaults or mapping shows up here first.
 */
package com.renvenor.core.network.protocol

import com.renvenor.core.network.connection.RetryPolicy
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ProtocolTest {
    @Test
    fun requestOmitsNullParams() {
        // A null params leaves out the params key entirely rather than writing null.
        assertEquals("""{"type":"req","id":"1","method":"m"}""", Frames.request("1", "m", null))
        assertEquals(
            """{"type":"req","id":"1","method":"m","params":{"a":1}}""",
            Frames.request("1", "m", JsonObject(mapOf("a" to JsonPrimitive(1)))),
        )
    }

    @Test
    fun parseReadsResponsesEventsAndErrors() {
        assertEquals(
            ServerFrame.Response("1", true, JsonObject(mapOf("x" to JsonPrimitive(1))), null),
            Frames.parse("""{"type":"res","id":"1","ok":true,"payload":{"x":1}}"""),
        )
        // An event without a payload parses with a null payload and keeps its seq value.
        assertEquals(ServerFrame.Event("tick", null, 7), Frames.parse("""{"type":"event","event":"tick","seq":7}"""))
        val failed = Frames.parse(
            """{"type":"res","id":"2","ok":false,"retryAfterMs":500,"error":{"code":"NOT_PAIRED","message":"wait",
               "details":{"code":"PAIRING_REQUIRED","requestId":"r1","requiredScopes":["a"]}}}""",
        ) as ServerFrame.Response
        // NOT_PAIRED and its message come from the error object, while PAIRING_REQUIRED, the scope
        // list and r1 come from the nested details.
        assertEquals(GatewayRpcError("NOT_PAIRED", "wait", "PAIRING_REQUIRED", null, null, listOf("a"), "r1", false, null), failed.error)
        // A response that has neither ok nor an error object still carries an error, with code
        // UNKNOWN.
        assertEquals("UNKNOWN", (Frames.parse("""{"type":"res","id":"3"}""") as ServerFrame.Response).error?.code)
    }

    @Test
    fun parseTurnsEveryBadFrameIntoMalformed() {
        // Covers non-JSON text, a JSON array, a res without an id, an event without a name and an
        // unknown type. Each must parse to Malformed instead of throwing.
        listOf("not json", "[1]", """{"type":"res"}""", """{"type":"event"}""", """{"type":"other"}""")
            .forEach { assertTrue(it, Frames.parse(it) is ServerFrame.Malformed) }
    }

    /**
     * Builds errors that differ only in their code and details code, so each assertion isolates
     * the mapping.
     */
    private fun kind(code: String, detailsCode: String?) =
        GatewayRpcError(code, "m", detailsCode, null, null, emptyList(), null, false, null).toFailureKind()

    @Test
    fun failureKindsPreferTheDetailsCodeAndOnlyThreeAreTransient() {
        // A recognised details code decides the kind, so AUTH_TOKEN_MISMATCH wins over FORBIDDEN.
        assertEquals(FailureKind.AUTHENTICATION, kind("FORBIDDEN", "AUTH_TOKEN_MISMATCH"))
        assertEquals(FailureKind.PAIRING, kind("X", "PAIRING_REQUIRED"))
        assertEquals(FailureKind.PERMISSION, kind("X", "MISSING_SCOPE"))
        assertEquals(FailureKind.PROTOCOL, kind("X", "PROTOCOL_MISMATCH"))
        // An unrecognised details code falls back to the top-level code, so FORBIDDEN still maps
        // to PERMISSION.
        assertEquals(FailureKind.PERMISSION, kind("FORBIDDEN", "SOMETHING_ELSE"))
        assertEquals(FailureKind.PAIRING, kind("NOT_LINKED", null))
        assertEquals(FailureKind.PROTOCOL, kind("INVALID_REQUEST", null))
        assertEquals(FailureKind.SERVER, kind("UNAVAILABLE", null))
        assertEquals(FailureKind.UNKNOWN, kind("ODD", null))
        // Compares the full set of transient kinds, so marking any other kind as transient breaks
        // this assertion.
        assertEquals(setOf(FailureKind.NETWORK, FailureKind.TIMEOUT, FailureKind.SERVER), FailureKind.entries.filter { it.isTransient() }.toSet())
    }

    @Test
    fun retryDelaysDoubleUpToTheCap() {
        val policy = RetryPolicy(maxAttempts = 3, initialDelayMs = 1_000, maxDelayMs = 30_000)
        // Attempts 0 and 1 wait nothing. From attempt 2 the delay starts at 1 000 ms and doubles
        // per attempt, so attempt 6 waits 1 000 × 2^4 = 16 000 ms. Attempt 7 would be 32 000 ms
        // but is capped at 30 000 ms, as is attempt 40.
        assertEquals(listOf(0L, 0L, 1_000L, 2_000L, 16_000L, 30_000L, 30_000L), listOf(0, 1, 2, 3, 6, 7, 40).map(policy::delayFor))
        assertTrue(policy.hasAttemptsLeft(2))
        // With maxAttempts 3, attempt 2 still has attempts left and attempt 3 does not.
        assertFalse(policy.hasAttemptsLeft(3))
    }

    @Test
    fun v3PayloadJoinsTheFieldsInOrder() {
        // Fields are joined by | and scopes by commas. The null value becomes an empty field, and
        // the last two values are trimmed and lower-cased.
        assertEquals(
            "v3|dev|cli|ui|operator|a,b|42||nonce|android|pixel phone",
            DeviceAuthPayload.v3("dev", "cli", "ui", "operator", listOf("a", "b"), 42, null, "nonce", " Android ", "Pixel Phone"),
        )
        // The device token is signed when present; otherwise the bootstrap token is.
        assertEquals("boot", DeviceAuthPayload.signatureToken(bootstrapToken = "boot"))
        assertEquals("dev", DeviceAuthPayload.signatureToken(deviceToken = "dev", bootstrapToken = "boot"))
    }
}
