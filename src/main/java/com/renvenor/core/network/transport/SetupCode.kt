package com.renvenor.core.network.transport

import java.util.Base64
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Parses the `oc-pair://<base64>` setup code into its constituent fields. The payload is
 * JSON - either base64url or standard base64, with or without padding - containing at
 * minimum `bootstrapToken` and optionally Gateway URLs.
 */
data class SetupCode(
    /** Bootstrap credential carried by the code. */
    val bootstrapToken: String,
    /** The `url` field first, then the entries of `urls`, without duplicates. */
    val urls: List<String>,
    /** The optional `access` field of the code. */
    val access: String?,
) {
    /**
     * Null when the code carries no URLs.
     */
    val primaryUrl: String?
        get() = urls.firstOrNull()

    companion object {
        private const val PREFIX = "oc-pair://"
        private val json = Json { ignoreUnknownKeys = true }

        fun parse(raw: String?): SetupCode? {
            val trimmed = raw?.trim().orEmpty()
            if (trimmed.isEmpty()) return null
            // The prefix is optional, so a bare encoded body is also accepted.
            val body = trimmed.removePrefix(PREFIX).trim()
            if (body.isEmpty()) return null

            val payload = decodeToJson(body) ?: return null
            val bootstrapToken = payload.stringOrNull("bootstrapToken")
            // A code without a bootstrap token is rejected.
            if (bootstrapToken.isNullOrBlank()) return null

            // The url field is added first so it becomes primaryUrl, and distinct keeps the first
            // occurrence of each entry.
            val urls = buildList {
                payload.stringOrNull("url")?.let { add(it) }
                (payload["urls"] as? JsonArray)?.forEach { element ->
                    element.jsonPrimitive.contentOrNull?.let { add(it) }
                }
            }.distinct()

            return SetupCode(
                bootstrapToken = bootstrapToken,
                urls = urls,
                access = payload.stringOrNull("access"),
            )
        }

        private fun JsonObject.stringOrNull(key: String): String? {
            val value = this[key] ?: return null
            // A blank string is treated the same as an absent key.
            return value.jsonPrimitive.contentOrNull?.takeIf { it.isNotBlank() }
        }

        private fun decodeToJson(body: String): JsonObject? {
            // Accept both base64url and standard base64, with or without padding.
            val normalised = body.replace('-', '+').replace('_', '/').trimEnd('=')
            // Restores padding to a multiple of four: a 10-character body gets two "=", and an
            // 8-character body gets none.
            val padded = normalised + "=".repeat((4 - normalised.length % 4) % 4)
            return try {
                // A decode failure, a JSON parse failure or a top-level non-object all yield null.
                val bytes = Base64.getDecoder().decode(padded)
                json.parseToJsonElement(String(bytes, Charsets.UTF_8)).jsonObject
            } catch (_: Exception) {
                null
            }
        }
    }
}
