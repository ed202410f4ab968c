package com.renvenor.core.network.transport

/** Why an endpoint was rejected. */
enum class EndpointRejection {
    /**
     * Empty input, or text that java.net.URI cannot parse.
     */
    INVALID_URL,
    UNSUPPORTED_SCHEME,

    /** Plaintext without explicit allowance - the only case the user can fix by opting in. */
    INSECURE_TRANSPORT_NOT_ALLOWED,
    MISSING_HOST,

    /** Credentials in the URL are refused outright. */
    EMBEDDED_CREDENTIALS,
}
