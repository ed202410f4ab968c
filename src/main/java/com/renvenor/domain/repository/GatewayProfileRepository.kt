package com.renvenor.domain.repository

import com.renvenor.domain.model.GatewayProfile
import com.renvenor.domain.model.GatewayProfileDraft
import com.renvenor.domain.model.ProfileSaveResult
import kotlinx.coroutines.flow.Flow

/**
 * Gateway profile persistence and selection contract.
 */
interface GatewayProfileRepository {
    /** Streams every saved profile. */
    fun observeProfiles(): Flow<List<GatewayProfile>>

    /** Streams the selected profile, or null when none is selected. */
    fun observeSelectedProfile(): Flow<GatewayProfile?>

    /** Loads one profile entry. */
    suspend fun getProfile(id: String): GatewayProfile?

    /** Creates one profile entry. */
    suspend fun create(draft: GatewayProfileDraft): ProfileSaveResult

    /** Updates one existing profile entry. */
    suspend fun update(id: String, draft: GatewayProfileDraft): ProfileSaveResult

    /** Deletes one profile entry. */
    suspend fun delete(id: String)

    /** Selects one profile entry. */
    suspend fun select(id: String): Boolean
}
