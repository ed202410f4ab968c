/*
 * Checks DeviceIdentity's signing, its restore from stored key bytes, and its key-format helpers,
 * all on one identity generated per test.
 */
package com.renvenor.core.network.crypto

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class DeviceIdentityTest {
    private val identity = DeviceIdentity.generate()

    @Test
    fun signsAndVerifiesAndSurvivesARoundTrip() {
        val signature = identity.sign("payload".toByteArray())
        assertTrue(identity.verify("payload".toByteArray(), signature))
        assertFalse(identity.verify("other".toByteArray(), signature))
        // A signature string that is not valid base64 must give false rather than throw.
        assertFalse(identity.verify("payload".toByteArray(), "not base64!"))

        // Rebuilding from the SPKI public key and the PKCS#8 private key must give the same device
        // id and signatures that verify across both objects.
        val restored = DeviceIdentity.fromKeyPair(identity.publicKeySpki, identity.privateKeyPkcs8Bytes())
        assertEquals(identity.deviceId, restored.deviceId)
        assertTrue(identity.verify("x".toByteArray(), restored.sign("x".toByteArray())))
        assertEquals(DeviceIdentity.sha256Hex(identity.rawPublicKey), identity.deviceId)
        // The id is the hex SHA-256 of the raw public key: 32 digest bytes give 64 hex characters.
        assertEquals(64, identity.deviceId.length)
    }

    @Test
    fun rawPublicKeyFromSpkiTakesTheKeyBytesOnly() {
        // The raw key is the SPKI bytes from index 12 up to 44, after the fixed prefix. A bare
        // 32-byte key is returned unchanged.
        assertArrayEquals(identity.publicKeySpki.copyOfRange(12, 44), DeviceIdentity.rawPublicKeyFromSpki(identity.publicKeySpki))
        val raw = ByteArray(32) { it.toByte() }
        assertArrayEquals(raw, DeviceIdentity.rawPublicKeyFromSpki(raw))
        // Other lengths, such as 43 bytes, throw IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { DeviceIdentity.rawPublicKeyFromSpki(ByteArray(43)) }
        // Only the first byte changes, so the length is still valid and the rejection has to come
        // from the prefix check.
        val wrongPrefix = identity.publicKeySpki.copyOf().also { it[0] = 0x31 }
        assertThrows(IllegalArgumentException::class.java) { DeviceIdentity.rawPublicKeyFromSpki(wrongPrefix) }
    }
}
