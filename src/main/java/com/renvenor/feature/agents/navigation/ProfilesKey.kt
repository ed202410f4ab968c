/*
 * Serializable, argument-free navigation key for the profiles destination.
 */
package com.renvenor.feature.agents.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object ProfilesKey : NavKey
