/*
 * Client identity fields; deviceFamily and displayName are optional and default to null.
 */
package com.renvenor.core.network.connection

data class ClientInfo(
    val id: String,
    val version: String,
    val platform: String,
    val mode: String,
    val deviceFamily: String? = null,
    val displayName: String? = null,
)
