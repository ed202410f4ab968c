package com.renvenor.core.network.crypto

import java.security.GeneralSecurityException
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.util.Base64

/**
 * Ed25519 device identity. The device id is the SHA-256 hex digest of the raw
 * 32-byte public key.
 */
class DeviceIdentity private constructor(
    /** X.509 SubjectPublicKeyInfo encoding. */
    val publicKeySpki: ByteArray,
    /** PKCS#8 encoding. */
    private val privateKeyPkcs8: ByteArray,
    private val keyPair: KeyPair,
) {
    /** 32-byte RFC 8032 raw public key. */
    val rawPublicKey: ByteArray = rawPublicKeyFromSpki(publicKeySpki)

    /** The raw 32-byte key, base64url-encoded without padding. */
    val publicKeyBase64Url: String =
        Base64.getUrlEncoder().withoutPadding().encodeToString(rawPublicKey)

    /** `deviceId = sha256_hex(raw 32-byte public key)`. */
    val deviceId: String = sha256Hex(rawPublicKey)

    /** PKCS#8 private-key bytes. */
    fun privateKeyPkcs8Bytes(): ByteArray = privateKeyPkcs8

    /** Signs [payload] with the Ed25519 private key; returns a base64url-no-pad signature. */
    fun sign(payload: ByteArray): String {
        // A fresh Signature per call, since Signature objects keep state between init and sign and
        // are not safe to share across threads.
        val sig = newSignature()
        sig.initSign(keyPair.private)
        sig.update(payload)
        return Base64.getUrlEncoder().withoutPadding().encodeToString(sig.sign())
    }

    /** Verifies a base64url-no-pad [signatureBase64Url] over [payload] with the public key. */
    fun verify(payload: ByteArray, signatureBase64Url: String): Boolean =
        try {
            // Malformed base64 throws IllegalArgumentException, which is reported as false. Only
            // that exception is caught.
            val signatureBytes = Base64.getUrlDecoder().decode(signatureBase64Url)
            val verifier = newSignature()
            verifier.initVerify(keyPair.public)
            verifier.update(payload)
            verifier.verify(signatureBytes)
        } catch (e: IllegalArgumentException) {
            false
        }

    companion object {
        private const val RAW_KEY_LENGTH = 32
        /**
         * Fixed header that must precede the 32 raw key bytes in any encoding accepted by
         * rawPublicKeyFromSpki.
         */
        private val SPKI_ED25519_PREFIX = byteArrayOf(
            0x30, 0x2A, 0x30, 0x05, 0x06, 0x03, 0x2B, 0x65, 0x70, 0x03, 0x21, 0x00,
        )

        /** JCA algorithm names tried in order. */
        private val ALGORITHM_NAMES = listOf("Ed25519", "EdDSA")

        /** Generates a fresh Ed25519 keypair. */
        fun generate(): DeviceIdentity {
            // Tries "Ed25519" first and falls back to "EdDSA" when a provider registers only that
            // name.
            val generator = firstSupported(ALGORITHM_NAMES) { KeyPairGenerator.getInstance(it) }
            val keyPair = generator.generateKeyPair()
            return DeviceIdentity(
                publicKeySpki = keyPair.public.encoded,
                privateKeyPkcs8 = keyPair.private.encoded,
                keyPair = keyPair,
            )
        }

        /**
         * Restores an identity from persisted encodings; throws [java.security.spec.InvalidKeySpecException]
         * if the bytes are not a valid Ed25519 key pair.
         */
        fun fromKeyPair(publicKeySpki: ByteArray, privateKeyPkcs8: ByteArray): DeviceIdentity {
            val factory = firstSupported(ALGORITHM_NAMES) { KeyFactory.getInstance(it) }
            val keyPair = KeyPair(
                factory.generatePublic(X509EncodedKeySpec(publicKeySpki)),
                factory.generatePrivate(PKCS8EncodedKeySpec(privateKeyPkcs8)),
            )
            // The constructor derives rawPublicKey from publicKeySpki. A key that parses but lacks
            // the expected prefix therefore fails here with IllegalArgumentException.
            return DeviceIdentity(publicKeySpki, privateKeyPkcs8, keyPair)
        }

        /**
         * Extracts the 32-byte raw Ed25519 public key from its Java `encoded` form; a key
         * that is already 32 bytes long is returned as is.
         */
        fun rawPublicKeyFromSpki(spki: ByteArray): ByteArray {
            // Exactly 32 bytes counts as already raw and is returned as the same array, not a
            // copy.
            if (spki.size == RAW_KEY_LENGTH) return spki
            val rawOffset = SPKI_ED25519_PREFIX.size
            // The full encoding must be prefix plus key: 12 + 32 = 44 bytes.
            require(spki.size == rawOffset + RAW_KEY_LENGTH) {
                "Not an Ed25519 SubjectPublicKeyInfo encoding"
            }
            val prefix = spki.copyOfRange(0, rawOffset)
            // Compared byte for byte, so any other header of the right length is rejected.
            require(prefix.contentEquals(SPKI_ED25519_PREFIX)) {
                "Unsupported Ed25519 SubjectPublicKeyInfo prefix"
            }
            // Returns a copy, so changes to the result never reach spki.
            return spki.copyOfRange(rawOffset, spki.size)
        }

        /**
         * Each byte prints as two lowercase hex digits, so a 32-byte digest gives 64 characters.
         */
        fun sha256Hex(bytes: ByteArray): String =
            MessageDigest.getInstance("SHA-256").digest(bytes)
                .joinToString("") { "%02x".format(it) }

        private fun newSignature(): Signature =
            firstSupported(ALGORITHM_NAMES) { Signature.getInstance(it) }

        private fun <T> firstSupported(names: List<String>, create: (String) -> T): T {
            var last: GeneralSecurityException? = null
            for (name in names) {
                try {
                    // The first name the platform accepts wins, and later names are never tried.
                    return create(name)
                } catch (e: GeneralSecurityException) {
                    last = e
                }
            }
            // The last failure becomes the cause. An empty name list gives a null cause.
            throw IllegalStateException("No Ed25519 implementation provided by this platform", last)
        }
    }
}
