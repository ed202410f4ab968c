package com.renvenor.core.network.protocol

import kotlinx.serialization.json.JsonObject

/** The result of decoding one frame received from the server. */
sealed interface ServerFrame {

    /** A reply to a request, identified by [id]. */
    data class Response(
        val id: String,
        val ok: Boolean,
        val payload: JsonObject?,
        val error: GatewayRpcError?,
    ) : ServerFrame

    /** An event sent by the server. */
    data class Event(
        val event: String,
        val payload: JsonObject?,
        val seq: Long?,
    ) : ServerFrame

    /** A frame that did not match any known shape. */
    data class Malformed(val reason: String) : ServerFrame
}
