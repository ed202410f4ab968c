/*
 * Turns a raw JSON object into an AgentListDto. Each element of the agents array becomes an
 * AgentSummaryDto, with the nested identity and model objects flattened into plain fields. The
 * top-level defaultId and mainKey are copied alongside the list.
 */
package com.renvenor.core.network.dto

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

// Parses an agents list payload. Entries without an id are skipped; every other field is optional.
fun parseAgentsList(payload: JsonObject): AgentListDto {
    // A missing agents array yields an empty list. An element that is not an object throws.
    val agents = payload["agents"]?.jsonArray?.mapNotNull { element ->
        val obj = element.jsonObject
        // A missing or null id drops only that entry, not the whole list.
        val id = obj["id"]?.jsonPrimitive?.contentOrNull ?: return@mapNotNull null
        // A non-object identity or model is treated as absent instead of throwing.
        val identity = obj["identity"] as? JsonObject
        // Example: a model given as a plain string fails this cast and gives a null modelPrimary,
        // while {"primary": "x"} gives "x". A numeric id such as 7 is kept as the string "7",
        // because contentOrNull returns a primitive's text.
        val modelObj = obj["model"] as? JsonObject
        // degraded is true only when status is exactly "degraded".
        AgentSummaryDto(
            id = id,
            name = obj["name"]?.jsonPrimitive?.contentOrNull,
            kind = obj["kind"]?.jsonPrimitive?.contentOrNull,
            emoji = identity?.get("emoji")?.jsonPrimitive?.contentOrNull,
            avatarUrl = identity?.get("avatarUrl")?.jsonPrimitive?.contentOrNull,
            modelPrimary = modelObj?.get("primary")?.jsonPrimitive?.contentOrNull,
            degraded = obj["status"]?.jsonPrimitive?.contentOrNull == "degraded",
        )
    }.orEmpty()

    // The top-level keys are read apart from the list, so a payload with no agents still carries
    // defaultId and mainKey. A JSON null becomes a Kotlin null, but an object or array under these
    // keys throws from jsonPrimitive.
    return AgentListDto(
        defaultId = payload["defaultId"]?.jsonPrimitive?.contentOrNull,
        mainKey = payload["mainKey"]?.jsonPrimitive?.contentOrNull,
        agents = agents,
    )
}
