/*
 * Serializable singleton key for the home destination among root navigation keys.
 */
package com.renvenor.navigation

import kotlinx.serialization.Serializable

@Serializable
data object HomeKey : RootNavKey
