/*
 * Keeps the gateway profile list and the selected profile id in a state flow that is loaded once
 * from the store at construction, and serves reads directly from it. Create, update, delete and
 * select run under one mutex. Each builds a new snapshot from the current value and passes it to
 * commit, which writes the store before publishing. Create and update validate the draft and
 * reject an endpoint whose normalized URL matches another profile's.
 */
package com.renvenor.data.repository

import com.renvenor.data.profile.ProfileSnapshot
import com.renvenor.data.profile.ProfileStore
import com.renvenor.domain.model.GatewayEndpoint
import com.renvenor.domain.model.GatewayProfile
import com.renvenor.domain.model.GatewayProfileDraft
import com.renvenor.domain.model.GatewayProfileRules
import com.renvenor.domain.model.ProfileSaveResult
import com.renvenor.domain.repository.GatewayProfileRepository
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * In-memory state over the [ProfileStore]. Every mutating operation commits
 * the updated snapshot to storage before publishing it to observers.
 */
@Singleton
class GatewayProfileRepositoryImpl @Inject constructor(
    private val store: ProfileStore,
) : GatewayProfileRepository {

    private val mutex = Mutex()
    /**
     * The store is read only here; after this, the flow changes only through commit.
     */
    private val snapshot = MutableStateFlow(store.read())

    override fun observeProfiles(): Flow<List<GatewayProfile>> =
        snapshot.asStateFlow().map { it.profiles }

    override fun observeSelectedProfile(): Flow<GatewayProfile?> =
        snapshot.asStateFlow().map { it.selectedProfile() }

    /**
     * This read does not take the mutex, so it returns the latest published snapshot even while a
     * write is in progress.
     */
    override suspend fun getProfile(id: String): GatewayProfile? =
        snapshot.value.profiles.find { it.id == id }

    override suspend fun create(draft: GatewayProfileDraft): ProfileSaveResult = mutex.withLock {
        val validationErrors = GatewayProfileRules.validate(draft)
        if (validationErrors.isNotEmpty()) return ProfileSaveResult.Rejected(validationErrors)

        // Duplicates are found by comparing normalized forms, but the stored URL is only trimmed.
        // Two URLs that differ only in what normalizeForComparison removes therefore count as the
        // same endpoint.
        val draftNormalized = GatewayProfileRules.normalizeForComparison(draft.endpointUrl)
        val isDuplicate = snapshot.value.profiles.any {
            GatewayProfileRules.normalizeForComparison(it.endpoint.url) == draftNormalized
        }
        if (isDuplicate) return ProfileSaveResult.DuplicateEndpoint

        val now = System.currentTimeMillis()
        val profile = GatewayProfile(
            id = UUID.randomUUID().toString(),
            name = GatewayProfileRules.sanitizeName(draft.name),
            type = draft.type,
            endpoint = GatewayEndpoint(
                url = draft.endpointUrl.trim(),
                allowInsecureTransport = draft.allowInsecureTransport,
            ),
            createdAtMs = now,
            updatedAtMs = now,
        )
        val current = snapshot.value
        // If nothing is selected, the new profile becomes selected; otherwise the selection stays.
        // For example, the first profile created in an empty store gets selected.
        val updated = current.copy(
            profiles = current.profiles + profile,
            selectedId = current.selectedId ?: profile.id,
        )
        commit(updated)
        ProfileSaveResult.Saved(profile)
    }

    override suspend fun update(id: String, draft: GatewayProfileDraft): ProfileSaveResult = mutex.withLock {
        val existing = snapshot.value.profiles.find { it.id == id }
            ?: return ProfileSaveResult.NotFound

        val validationErrors = GatewayProfileRules.validate(draft)
        if (validationErrors.isNotEmpty()) return ProfileSaveResult.Rejected(validationErrors)

        val draftNormalized = GatewayProfileRules.normalizeForComparison(draft.endpointUrl)
        val conflictsWithOther = snapshot.value.profiles.any {
            // The profile being edited is excluded, so saving it with an unchanged URL is not
            // reported as a duplicate of itself.
            it.id != id && GatewayProfileRules.normalizeForComparison(it.endpoint.url) == draftNormalized
        }
        if (conflictsWithOther) return ProfileSaveResult.DuplicateEndpoint

        // copy keeps the original id and createdAtMs.
        val updatedProfile = existing.copy(
            name = GatewayProfileRules.sanitizeName(draft.name),
            type = draft.type,
            endpoint = GatewayEndpoint(
                url = draft.endpointUrl.trim(),
                allowInsecureTransport = draft.allowInsecureTransport,
            ),
            updatedAtMs = System.currentTimeMillis(),
        )
        val current = snapshot.value
        // The list order is kept: the edited profile stays in its original position.
        val updated = current.copy(
            profiles = current.profiles.map { if (it.id == id) updatedProfile else it },
        )
        commit(updated)
        ProfileSaveResult.Saved(updatedProfile)
    }

    override suspend fun delete(id: String) = mutex.withLock {
        val current = snapshot.value
        val remaining = current.profiles.filterNot { it.id == id }
        // Equal sizes mean no profile had this id, so nothing is written and observers see no new
        // emission.
        if (remaining.size == current.profiles.size) return@withLock  // unknown id: nothing to delete
        // Deleting the selected profile clears the selection instead of picking another one, so
        // observeSelectedProfile then emits null.
        val updated = ProfileSnapshot(
            profiles = remaining,
            selectedId = if (current.selectedId == id) null else current.selectedId,
        )
        commit(updated)
    }

    override suspend fun select(id: String): Boolean = mutex.withLock {
        val current = snapshot.value
        // An unknown id leaves the selection unchanged and returns false without writing.
        if (current.profiles.none { it.id == id }) return false
        commit(current.copy(selectedId = id))
        true
    }

    // Write to disk before publishing so observers never see unpersisted state. A write
    // failure propagates without touching the published snapshot.
    private fun commit(updated: ProfileSnapshot) {
        store.write(updated)
        snapshot.value = updated
    }

    private fun ProfileSnapshot.selectedProfile(): GatewayProfile? {
        // If selectedId names no profile in the list, firstOrNull returns null, just as when
        // nothing is selected.
        val id = selectedId ?: return null
        return profiles.firstOrNull { it.id == id }
    }
}
