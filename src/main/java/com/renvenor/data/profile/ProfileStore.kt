/*
 * Loads and saves the whole profile snapshot at once, never single profiles.
 */
package com.renvenor.data.profile

interface ProfileStore {
    fun read(): ProfileSnapshot

    fun write(snapshot: ProfileSnapshot)
}
