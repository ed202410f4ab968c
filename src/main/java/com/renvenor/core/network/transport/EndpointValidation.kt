/*
 * Either an accepted address with its host and encryption flag, or a rejection reason with a
 * message.
 */
package com.renvenor.core.network.transport

sealed interface EndpointValidation {
    data class Accepted(val url: String, val secure: Boolean, val host: String) : EndpointValidation
    data class Rejected(val reason: EndpointRejection, val message: String) : EndpointValidation
}
