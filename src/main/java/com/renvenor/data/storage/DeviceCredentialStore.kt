package com.renvenor.data.storage

import com.renvenor.base.android.security.SecretStorage
import com.renvenor.core.network.crypto.DeviceIdentity
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The persisted pairing trust for the app: one device identity for the life of the installation, plus
 * one recorded gateway-issued credential per gateway.
 *
 * The device identity is keyed only to the app install, while a credential is keyed to both the install and
 * the gateway by gateway origin. Persists via [SecretStorage]; this layer returns neutral DTOs ([StoredCredential]).
 */
@Singleton
class DeviceCredentialStore @Inject constructor(
    private val secretStore: SecretStorage,
) {
    /**
     * The device identity for this install, generated and persisted on first use and reused after. If the
     * stored key pair can't be loaded, it is discarded and replaced with a fresh identity.
     */
    fun loadOrCreateIdentity(): DeviceIdentity {
        val storedPublicKey = secretStore.getBytes(KEY_PUBLIC_SPKI)
        val storedPrivateKey = secretStore.getBytes(KEY_PRIVATE_PKCS8)
        // Both halves must be present to reuse the identity. If only one exists, it is skipped
        // here and replaced when a fresh pair is written below.
        if (storedPublicKey != null && storedPrivateKey != null) {
            runCatching { DeviceIdentity.fromKeyPair(storedPublicKey, storedPrivateKey) }
                .getOrNull()
                ?.let { return it }
            // Loading failed: drop the bad entry before regenerating.
            forgetIdentity()
        }
        val fresh = DeviceIdentity.generate()
        // The public key is written before the private key. If writing stops between them, only
        // one half is left, and the check above treats that as no identity.
        secretStore.putBytes(KEY_PUBLIC_SPKI, fresh.publicKeySpki)
        secretStore.putBytes(KEY_PRIVATE_PKCS8, fresh.privateKeyPkcs8Bytes())
        return fresh
    }

    /** The stored credential for [gatewayOrigin], or null when this gateway has not paired. */
    fun loadCredential(gatewayOrigin: String): StoredCredential? {
        val key = keyPrefix(gatewayOrigin)
        // The token marks whether a gateway is paired. Without it this returns null even if a role
        // or scopes remain.
        val token = secretStore.getString("${key}token") ?: return null
        val role = secretStore.getString("${key}role").orEmpty()
        // Scopes are stored space-joined. Blank pieces are dropped so an empty list comes back
        // empty: "" splits to [""], which filters to [].
        val scopes = secretStore.getString("${key}scopes")
            ?.split(' ')
            ?.filter { it.isNotBlank() }
            .orEmpty()
        return StoredCredential(token = token, role = role, scopes = scopes)
    }

    /** Persists a recorded credential for [gatewayOrigin], overwriting any previous one for that gateway. */
    fun saveCredential(gatewayOrigin: String, credential: StoredCredential) {
        val key = keyPrefix(gatewayOrigin)
        secretStore.putString("${key}token", credential.token)
        secretStore.putString("${key}role", credential.role)
        secretStore.putString("${key}scopes", credential.scopes.joinToString(" "))
    }

    /** Forgets any recorded credential for [gatewayOrigin], keeping the device identity intact. */
    fun clearCredential(gatewayOrigin: String) {
        val key = keyPrefix(gatewayOrigin)
        secretStore.remove("${key}token")
        secretStore.remove("${key}role")
        secretStore.remove("${key}scopes")
    }

    /**
     * Forgets the stored device identity; the next [loadOrCreateIdentity] generates a new one.
     * Per-gateway credentials are left intact, so clear them separately if that trust should not survive.
     */
    fun forgetIdentity() {
        secretStore.remove(KEY_PUBLIC_SPKI)
        secretStore.remove(KEY_PRIVATE_PKCS8)
    }

    /**
     * Origins differing only in case or surrounding whitespace share one key. Locale.ROOT keeps
     * the lowercasing the same on every device locale, and hashing keeps origin characters out of
     * the key.
     */
    private fun keyPrefix(gatewayOrigin: String): String =
        "gateway.${DeviceIdentity.sha256Hex(gatewayOrigin.trim().lowercase(Locale.ROOT).toByteArray(Charsets.UTF_8))}."

    /**
     * The identity keys sit outside the "gateway." prefix, so clearing a credential never touches
     * them.
     */
    private companion object {
        const val KEY_PUBLIC_SPKI = "device.publicKeySpki"
        const val KEY_PRIVATE_PKCS8 = "device.privateKeyPkcs8"
    }
}
