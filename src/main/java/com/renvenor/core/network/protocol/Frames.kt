/*
 * Encodes outgoing requests as JSON text and decodes incoming text into ServerFrame values: a
 * Response, an Event, or Malformed with a short reason. Text that is not JSON, or not a JSON
 * object, becomes Malformed, as does a frame missing its id or event name or having an unknown
 * type. For failed responses, parseError builds a GatewayRpcError and fills any absent field with
 * a default, so callers always get a code and message.
 */
package com.renvenor.core.network.protocol

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

/** Builds and parses Gateway request, response, and event frames. */
object Frames {
    /**
     * The params key is left out rather than written as null when params is null; for example,
     * request("1", "ping", null) gives {"type":"req","id":"1","method":"ping"}.
     */
    fun request(id: String, method: String, params: JsonObject?): String =
        buildJsonObject {
            put("type", "req")
            put("id", id)
            put("method", method)
            params?.let { put("params", it) }
        }.toString()

    fun parse(raw: String): ServerFrame {
        val root = try {
            GatewayJson.parseToJsonElement(raw).jsonObject
        } catch (e: Exception) {
            return ServerFrame.Malformed("invalid JSON frame")
        }
        return when (root["type"]?.jsonPrimitive?.contentOrNull) {
            "res" -> {
                val id = root["id"]?.jsonPrimitive?.contentOrNull ?: return ServerFrame.Malformed("response without id")
                // A missing or non-boolean ok counts as a failure, so the error object is then
                // parsed.
                val ok = root["ok"]?.jsonPrimitive?.booleanOrNull ?: false
                // The payload is kept only when it is a JSON object and is null otherwise; the
                // error is parsed only when ok is false.
                ServerFrame.Response(
                    id = id,
                    ok = ok,
                    payload = root["payload"] as? JsonObject,
                    error = if (ok) null else parseError(root["error"] as? JsonObject),
                )
            }
            "event" -> {
                val event = root["event"]?.jsonPrimitive?.contentOrNull ?: return ServerFrame.Malformed("event without name")
                // A seq that is missing or not an integer becomes null.
                ServerFrame.Event(
                    event = event,
                    payload = root["payload"] as? JsonObject,
                    seq = root["seq"]?.jsonPrimitive?.longOrNull,
                )
            }
            else -> ServerFrame.Malformed("unknown frame type")
        }
    }

    /**
     * When the error object is missing, the result is code UNKNOWN with a generic message and no
     * retry; otherwise each absent field falls back to those same defaults.
     */
    private fun parseError(error: JsonObject?): GatewayRpcError {
        if (error == null) {
            return GatewayRpcError(
                code = "UNKNOWN",
                message = "The Gateway rejected the request",
                detailsCode = null,
                detailsReason = null,
                missingScope = null,
                requiredScopes = emptyList(),
                requestId = null,
                retryable = false,
                retryAfterMs = null,
            )
        }
        // The nested details object supplies the machine code, reason, scope and requestId fields.
        // If details is missing or is not an object, those fields stay null and requiredScopes is
        // empty. If requiredScopes is not an array, or holds a nested object or array, the whole
        // list becomes empty; JSON null entries are dropped.
        val details = error["details"] as? JsonObject
        return GatewayRpcError(
            code = error["code"]?.jsonPrimitive?.contentOrNull ?: "UNKNOWN",
            message = error["message"]?.jsonPrimitive?.contentOrNull ?: "The Gateway rejected the request",
            detailsCode = details?.get("code")?.jsonPrimitive?.contentOrNull,
            detailsReason = details?.get("reason")?.jsonPrimitive?.contentOrNull,
            missingScope = details?.get("missingScope")?.jsonPrimitive?.contentOrNull,
            requiredScopes = details?.get("requiredScopes")?.let { element ->
                runCatching { element.jsonArray.mapNotNull { it.jsonPrimitive.contentOrNull } }.getOrNull()
            }.orEmpty(),
            requestId = details?.get("requestId")?.jsonPrimitive?.contentOrNull,
            retryable = error["retryable"]?.jsonPrimitive?.booleanOrNull ?: false,
            retryAfterMs = error["retryAfterMs"]?.jsonPrimitive?.longOrNull,
        )
    }
}
