/*
 * Sealed, serializable NavKey base, so root destinations form a closed, matchable set.
 */
package com.renvenor.navigation

import androidx.navigation3.runtime.NavKey

import kotlinx.serialization.Serializable

@Serializable
sealed interface RootNavKey : NavKey
