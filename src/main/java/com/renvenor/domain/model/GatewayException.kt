package com.renvenor.domain.model

/**
 * A connector/profile failure. `failure` is the machine-branchable bucket;
 * `message` is user-facing copy.
 */
class GatewayException(
    val failure: GatewayFailure,
    override val message: String,
) : Exception(message)
