/*
 * Converts a ProfileSnapshot to and from a versioned JSON document with kotlinx.serialization,
 * flattening each GatewayProfile into a StoredProfile whose type is saved as the enum name.
 * Decoding never throws: null, blank, unparsable or wrong-version input all yield a default
 * ProfileSnapshot(), and invalid profiles are dropped one by one.
 */
package com.renvenor.data.profile

import com.renvenor.domain.model.GatewayEndpoint
import com.renvenor.domain.model.GatewayProfile
import com.renvenor.domain.model.GatewayProfileType
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

internal class ProfileDocumentCodec {
    fun encode(snapshot: ProfileSnapshot): String {
        return json.encodeToString(
            StoredDocument.serializer(),
            StoredDocument(
                version = DOCUMENT_VERSION,
                selectedId = snapshot.selectedId,
                profiles = snapshot.profiles.map { it.toStored() },
            ),
        )
    }

    fun decode(raw: String?): ProfileSnapshot {
        if (raw.isNullOrBlank()) {
            return ProfileSnapshot()
        }
        // runCatching turns any parse or shape error into null, so a corrupt document reads as an
        // empty snapshot instead of failing.
        val document = runCatching { json.decodeFromString(StoredDocument.serializer(), raw) }
            .getOrNull()
            ?: return ProfileSnapshot()
        // Any version other than 1, higher or lower, discards every stored profile.
        if (document.version != DOCUMENT_VERSION) {
            return ProfileSnapshot()
        }
        return ProfileSnapshot(
            profiles = document.profiles.mapNotNull { it.toDomain() },
            selectedId = document.selectedId,
        )
    }

    companion object {
        const val DOCUMENT_VERSION = 1
    }

    private fun GatewayProfile.toStored(): StoredProfile {
        return StoredProfile(
            id = id,
            name = name,
            type = type.name,
            url = endpoint.url,
            allowInsecureTransport = endpoint.allowInsecureTransport,
            createdAtMs = createdAtMs,
            updatedAtMs = updatedAtMs,
        )
    }

    private fun StoredProfile.toDomain(): GatewayProfile? {
        // Returning null here lets mapNotNull in decode skip just this profile.
        if (id.isBlank() || url.isBlank()) {
            return null
        }
        // A type string matching no enum entry falls back to CUSTOM rather than dropping the
        // profile.
        val type = GatewayProfileType.entries.firstOrNull { it.name == this.type } ?: GatewayProfileType.CUSTOM
        return GatewayProfile(
            id = id,
            name = name,
            type = type,
            endpoint = GatewayEndpoint(url = url, allowInsecureTransport = allowInsecureTransport),
            createdAtMs = createdAtMs,
            updatedAtMs = updatedAtMs,
        )
    }

    @Serializable
    private data class StoredDocument(
        val version: Int,
        val selectedId: String? = null,
        val profiles: List<StoredProfile> = emptyList(),
    )

    @Serializable
    private data class StoredProfile(
        val id: String,
        val name: String,
        val type: String,
        val url: String,
        val allowInsecureTransport: Boolean,
        val createdAtMs: Long,
        val updatedAtMs: Long,
    )

    /**
     * ignoreUnknownKeys accepts extra fields, encodeDefaults still writes defaulted fields, and
     * explicitNulls off omits a null selectedId when writing.
     */
    private val json: Json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
        explicitNulls = false
    }
}
