/*
 * Serializable navigation key for the agents destination, carrying no arguments.
 */
package com.renvenor.feature.agents.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object AgentsKey : NavKey
