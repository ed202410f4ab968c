/*
 * Keeps secrets in private SharedPreferences and encrypts each value with an AES-256-GCM key held
 * in the Android Keystore. Strings pass through putBytes and getBytes as UTF-8. Each write stores
 * the IV and the ciphertext as two Base64 parts joined by a colon. Reads split that payload and
 * decrypt it, and they delete the entry if it is malformed or fails to decrypt. The key is looked
 * up by alias on each call and created on first use.
 */
package com.renvenor.base.android.security

import android.content.Context
import android.content.SharedPreferences
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.nio.charset.StandardCharsets
import java.security.KeyStore
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

class SecretStore(context: Context) : SecretStorage {
    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    override fun putString(key: String, value: String) {
        putBytes(key, value.toByteArray(StandardCharsets.UTF_8))
    }

    override fun getString(key: String): String? = getBytes(key)?.toString(StandardCharsets.UTF_8)

    override fun putBytes(key: String, value: ByteArray) {
        require(key.isNotBlank()) { "Secret key must not be blank" }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey())
        val encrypted = cipher.doFinal(value)
        // The standard Base64 alphabet has no ':', so the separator splits the payload cleanly
        // into IV and ciphertext. The cipher picks a fresh IV on each write because the key
        // requires randomized encryption.
        val payload = base64(cipher.iv) + SEPARATOR + base64(encrypted)
        preferences.edit().putString(key, payload).apply()
    }

    override fun getBytes(key: String): ByteArray? {
        val payload = preferences.getString(key, null) ?: return null
        val parts = payload.split(SEPARATOR)
        // A stored value without exactly one separator cannot be decoded, so it is dropped and
        // reported as absent.
        if (parts.size != 2) {
            remove(key)
            return null
        }
        return try {
            val iv = unBase64(parts[0])
            val encrypted = unBase64(parts[1])
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, secretKey(), GCMParameterSpec(GCM_TAG_BITS, iv))
            cipher.doFinal(encrypted)
        } catch (_: Exception) {
            remove(key)
            null
        }
    }

    override fun remove(key: String) {
        preferences.edit().remove(key).apply()
    }

    override fun clear() {
        preferences.edit().clear().apply()
    }

    /**
     * Returns the key stored under the alias or creates one. GCM with no padding matches
     * TRANSFORMATION, and the randomized-encryption flag makes the cipher choose the IV.
     */
    private fun secretKey(): SecretKey {
        val store = KeyStore.getInstance(ANDROID_KEYSTORE).apply { load(null) }
        (store.getEntry(KEY_ALIAS, null) as? KeyStore.SecretKeyEntry)?.let { return it.secretKey }

        val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE)
        generator.init(
            KeyGenParameterSpec.Builder(
                KEY_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT,
            )
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(KEY_SIZE_BITS)
                .setRandomizedEncryptionRequired(true)
                .build(),
        )
        return generator.generateKey()
    }

    private fun base64(value: ByteArray): String = Base64.getEncoder().encodeToString(value)

    private fun unBase64(value: String): ByteArray = Base64.getDecoder().decode(value)

    private companion object {
        const val PREFERENCES_NAME = "renvenor.secrets"
        const val ANDROID_KEYSTORE = "AndroidKeyStore"
        const val KEY_ALIAS = "renvenor.secret_store.v1"
        const val TRANSFORMATION = "AES/GCM/NoPadding"
        const val GCM_TAG_BITS = 128
        const val KEY_SIZE_BITS = 256
        const val SEPARATOR = ":"
    }
}
