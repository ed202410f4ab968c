/*
 * Drives GatewayProfileRepositoryImpl over an in-memory store, so each test can inspect exactly
 * what was written and how many times. Create and update are checked for trimming, duplicate
 * detection by normalised address, and validation errors. Select and delete are checked to write
 * nothing for an unknown id.
 */
package com.renvenor.data.repository

import com.renvenor.domain.model.GatewayProfileDraft
import com.renvenor.domain.model.GatewayProfileType
import com.renvenor.domain.model.ProfileSaveResult
import com.renvenor.domain.model.ProfileValidationError
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

class GatewayProfileRepositoryImplTest {
    private val store = MemoryProfileStore()
    private val repository = GatewayProfileRepositoryImpl(store)

    private fun draft(name: String, url: String) = GatewayProfileDraft(name, GatewayProfileType.LAN, url, false)

    /**
     * Expects the save to succeed; a refused or duplicate draft fails the cast.
     */
    private fun create(name: String, url: String) =
        (runBlocking { repository.create(draft(name, url)) } as ProfileSaveResult.Saved).profile

    @Test
    fun createSelectsTheFirstAndRefusesInvalidOrDuplicateAddresses() = runBlocking {
        // Name and address are saved trimmed.
        val first = create(" Home ", " wss://home.example ")
        assertEquals("Home", first.name)
        assertEquals("wss://home.example", first.endpoint.url)
        create("Other", "wss://other.example")
        // Only the first profile created becomes selected; the second leaves the selection alone.
        assertEquals(first.id, repository.observeSelectedProfile().first()?.id)
        // The upper-case scheme, default port 443 and trailing slash all normalise to the first
        // profile's address, so this is a duplicate.
        assertEquals(ProfileSaveResult.DuplicateEndpoint, repository.create(draft("Again", "WSS://home.example:443/")))
        assertEquals(ProfileSaveResult.Rejected(listOf(ProfileValidationError.NAME_BLANK)), repository.create(draft("", "wss://x")))
        // Neither refused create reached the store.
        assertEquals(2, store.stored.profiles.size)
    }

    @Test
    fun updateKeepsItsOwnAddressRefusesAnotherAndReportsAMissingId() = runBlocking {
        val home = create("Home", "wss://home.example")
        create("Other", "wss://other.example")
        // Saving a profile with its own address plus a trailing slash does not count as a
        // duplicate of itself.
        val renamed = repository.update(home.id, draft("Renamed", "wss://home.example/")) as ProfileSaveResult.Saved
        // An update keeps the original creation time.
        assertEquals(home.createdAtMs, renamed.profile.createdAtMs)
        assertEquals("Renamed", store.stored.profiles.first().name)
        assertEquals(ProfileSaveResult.DuplicateEndpoint, repository.update(home.id, draft("Home", "wss://other.example")))
        assertEquals(ProfileSaveResult.NotFound, repository.update("missing", draft("Home", "wss://new.example")))
    }

    @Test
    fun selectAndDeleteOfUnknownIdsWriteNothing() = runBlocking {
        val home = create("Home", "wss://home.example")
        val other = create("Other", "wss://other.example")
        // Records the write count after the two creates, so the unknown-id calls can be shown to
        // add none.
        val writes = store.writes
        assertFalse(repository.select("missing"))
        repository.delete("missing")
        assertEquals(writes, store.writes)

        repository.select(other.id)
        repository.delete(other.id)
        // Deleting the selected profile leaves no selection.
        assertNull(repository.observeSelectedProfile().first())
        assertEquals(listOf(home.id), repository.observeProfiles().first().map { it.id })
    }
}
