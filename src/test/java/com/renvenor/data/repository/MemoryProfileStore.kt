/*
 * Holds the snapshot in a public field, so tests can read what was last written, and counts every
 * write, so a test can prove that a call wrote nothing.
 */
package com.renvenor.data.repository

import com.renvenor.data.profile.ProfileSnapshot
import com.renvenor.data.profile.ProfileStore

/** A ProfileStore in memory that counts its writes. */
class MemoryProfileStore(var stored: ProfileSnapshot = ProfileSnapshot()) : ProfileStore {
    var writes = 0

    override fun read(): ProfileSnapshot = stored

    override fun write(snapshot: ProfileSnapshot) {
        writes++
        stored = snapshot
    }
}
