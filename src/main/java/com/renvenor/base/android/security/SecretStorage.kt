/*
 * Key-value contract for secret strings and byte arrays, with single-key removal and full
 * clearing.
 */
package com.renvenor.base.android.security

interface SecretStorage {
    fun putString(key: String, value: String)
    fun getString(key: String): String?
    fun putBytes(key: String, value: ByteArray)
    fun getBytes(key: String): ByteArray?
    fun remove(key: String)
    fun clear()
}
