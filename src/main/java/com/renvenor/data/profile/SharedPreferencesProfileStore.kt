/*
 * Persists the profile snapshot as one encoded string under a single key in private shared
 * preferences, and decodes it on read, passing null to the codec when nothing is stored.
 */
package com.renvenor.data.profile

import android.content.Context
import android.content.SharedPreferences

class SharedPreferencesProfileStore(context: Context) : ProfileStore {
    /**
     * The application context keeps the store from holding an Activity beyond its lifetime.
     */
    private val preferences = context.applicationContext.getSharedPreferences(
        PREFERENCES_NAME,
        Context.MODE_PRIVATE,
    )
    private val codec = ProfileDocumentCodec()

    override fun read(): ProfileSnapshot {
        return codec.decode(preferences.getString(KEY_DOCUMENT, null))
    }

    override fun write(snapshot: ProfileSnapshot) {
        // apply() updates memory at once and writes to disk later, so a following read() sees the
        // new value but disk failures go unreported.
        preferences.edit()
            .putString(KEY_DOCUMENT, codec.encode(snapshot))
            .apply()
    }

    private companion object {
        const val PREFERENCES_NAME = "renvenor.gateway.profiles"
        const val KEY_DOCUMENT = "document"
    }
}
