/*
 * Categories of failure that Gateway errors are mapped to by toFailureKind.
 */
package com.renvenor.core.network.protocol

enum class FailureKind {
    NETWORK,
    TIMEOUT,
    PROTOCOL,
    AUTHENTICATION,
    PERMISSION,
    PAIRING,
    SERVER,
    ENDPOINT,
    UNKNOWN,
}
