/*
 * Serializable navigation key whose optional profile id defaults to null.
 */
package com.renvenor.feature.agents.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class ProfileEditorKey(val profileId: String? = null) : NavKey
