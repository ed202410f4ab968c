package com.renvenor.domain.model

/**
 * What kind of failure stopped connecting — drives the UI error copy.
 */
enum class GatewayFailure {
    /**
     * A new constant must be handled by every exhaustive when over this enum, including the error
     * copy.
     */
    NETWORK,
    TIMEOUT,
    PROTOCOL,
    AUTHENTICATION,
    PERMISSION,
    PAIRING,
    SERVER,
    ENDPOINT,

    /** No gateway profile is selected while one is required. */
    NO_GATEWAY_SELECTED,

    /** A `ws://` (cleartext) endpoint was refused. */
    CLEARTEXT_BLOCKED,

    /** This connect attempt was cancelled because a newer attempt superseded it. */
    CONNECTION_REPLACED,

    /** Local-network permission is missing for the endpoint. */
    LOCAL_NETWORK_PERMISSION,

    UNKNOWN,
}
