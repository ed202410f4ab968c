/*
 * Tests the data layer's conversions: the codec for the stored profile document, the mapping of an
 * agents.list payload to the domain roster, and GatewayOrigin's reduction of an address to scheme,
 * host and a non-default port.
 */
package com.renvenor.data

import com.renvenor.core.network.dto.parseAgentsList
import com.renvenor.data.mapping.toDomain
import com.renvenor.data.profile.ProfileDocumentCodec
import com.renvenor.data.profile.ProfileSnapshot
import com.renvenor.data.session.GatewayOrigin
import com.renvenor.domain.model.Agent
import com.renvenor.domain.model.AgentKind
import com.renvenor.domain.model.AgentRoster
import com.renvenor.domain.model.GatewayEndpoint
import com.renvenor.domain.model.GatewayProfile
import com.renvenor.domain.model.GatewayProfileType
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Test

class DataTest {
    private val codec = ProfileDocumentCodec()
    private val profile = GatewayProfile("1", "Home", GatewayProfileType.TAILSCALE, GatewayEndpoint("ws://h", true), 5, 6)

    @Test
    fun profileDocumentRoundTripsAndDropsWhatItCannotRead() {
        val snapshot = ProfileSnapshot(listOf(profile), selectedId = "1")
        // Encoding then decoding must give back an equal snapshot, including the selected id.
        assertEquals(snapshot, codec.decode(codec.encode(snapshot)))
        // Null, empty text, broken JSON and a version-2 document all decode to an empty snapshot
        // instead of failing.
        listOf(null, "", "{not json", """{"version":2,"profiles":[]}""").forEach { assertEquals(ProfileSnapshot(), codec.decode(it)) }
        // Of the three stored profiles, the one with an empty id and the one with a blank URL are
        // dropped. The unknown type MARS is kept but read as CUSTOM.
        val stored = """{"version":1,"selectedId":"gone","profiles":[
            {"id":"","name":"a","type":"LAN","url":"ws://a","allowInsecureTransport":true,"createdAtMs":0,"updatedAtMs":0},
            {"id":"2","name":"b","type":"LAN","url":" ","allowInsecureTransport":true,"createdAtMs":0,"updatedAtMs":0},
            {"id":"3","name":"c","type":"MARS","url":"wss://c","allowInsecureTransport":false,"createdAtMs":1,"updatedAtMs":2}]}"""
        val decoded = codec.decode(stored)
        assertEquals(listOf("3"), decoded.profiles.map { it.id })
        assertEquals(GatewayProfileType.CUSTOM, decoded.profiles.single().type)
        // A selected id that matches no remaining profile is kept as stored, not cleared.
        assertEquals("gone", decoded.selectedId)
    }

    @Test
    fun agentsListMapsToTheRoster() {
        val payload = Json.parseToJsonElement(
            """{"defaultId":"a","agents":[{"id":"a","name":"A","kind":"agent","identity":{"emoji":"x"},"model":{"primary":"m"}},
               {"name":"no id"},{"id":"s","kind":"system","status":"degraded"},{"id":"u","kind":"robot","identity":"odd"}]}""",
        ).jsonObject
        // The entry without an id is skipped, and kind strings map to AGENT, SYSTEM or UNKNOWN.
        // Emoji and primary model are read only from objects, so the string identity gives null.
        // Status degraded sets the last flag.
        assertEquals(
            AgentRoster(
                "a",
                listOf(
                    Agent("a", "A", AgentKind.AGENT, "x", "m", false),
                    Agent("s", null, AgentKind.SYSTEM, null, null, true),
                    Agent("u", null, AgentKind.UNKNOWN, null, null, false),
                ),
            ),
            parseAgentsList(payload).toDomain(),
        )
        // An empty payload gives no default id and no agents.
        assertEquals(AgentRoster(null, emptyList()), parseAgentsList(Json.parseToJsonElement("{}").jsonObject).toDomain())
    }

    @Test
    fun gatewayOriginKeepsSchemeHostAndOtherPorts() {
        // The input is trimmed and lower-cased and the path is dropped. The scheme's default port
        // (443 for wss, 80 for ws) is removed, while other ports stay.
        assertEquals("wss://host", GatewayOrigin.of(" WSS://Host:443/path "))
        assertEquals("ws://host", GatewayOrigin.of("ws://host:80"))
        assertEquals("ws://host:8080", GatewayOrigin.of("ws://HOST:8080/x"))
        // Text that does not parse as a URL comes back lower-cased.
        assertEquals("not a url", GatewayOrigin.of("Not A URL"))
        // hostOf keeps the host's original case and drops the port.
        assertEquals("Host", GatewayOrigin.hostOf("ws://Host:1"))
    }
}
