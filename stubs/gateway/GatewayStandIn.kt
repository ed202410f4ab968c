// Stand-in for the Gateway server, which cannot be had here: a WebSocket server on 127.0.0.1 (the
// WebSocket part is OkHttp's mockwebserver) that speaks what the app's GatewayConnection, Frames,
// DeviceAuthPayload, SetupCode and parseAgentsList send and read. It hands out a setup code, checks
// the challenge-signed connect request, issues device tokens, can hold new devices for approval,
// sends ticks, and answers agents.list from a roster JSON file. Every answer follows from the request
// and this server's state.
package com.renvenor.stubs.gateway

import java.io.Closeable
import java.io.File
import java.net.InetAddress
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.SecureRandom
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class GatewayStandIn(
    /** The agents.list payload (defaultId, agents), read anew for every request. */
    private val rosterFile: File,
    private val tickIntervalMs: Long = 1_000,
    /** When set, a device that has no token yet waits for [approve] before it is let in. */
    private val holdNewDevices: Boolean = false,
) : Closeable {
    private val server = MockWebServer()
    private val ticker = Executors.newSingleThreadScheduledExecutor { Thread(it, "gateway-ticks").apply { isDaemon = true } }
    private val random = SecureRandom()

    /** The bootstrap token of the setup code this Gateway hands out. */
    val bootstrapToken: String = randomToken()
    private val deviceTokens = ConcurrentHashMap<String, String>()
    private val pairingRequests = ConcurrentHashMap<String, String>()
    private val approved = ConcurrentHashMap.newKeySet<String>()

    /** Devices that completed a handshake, in order, one entry per connection. */
    val connectedDevices: MutableList<String> = Collections.synchronizedList(mutableListOf())

    /** WebSocket connections that neither side has closed yet. */
    private val openSessions = ConcurrentHashMap.newKeySet<Session>()

    @Volatile private var silent = false

    val url: String get() = "ws://127.0.0.1:${server.port}"

    fun start(port: Int = 0): GatewayStandIn {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = MockResponse().withWebSocketUpgrade(Session())
        }
        server.start(InetAddress.getByName("127.0.0.1"), port)
        return this
    }

    /** An `oc-pair://` code carrying this Gateway's address and bootstrap token. */
    fun setupCode(): String {
        val payload = buildJsonObject {
            put("url", url)
            put("bootstrapToken", bootstrapToken)
        }.toString()
        return "oc-pair://" + Base64.getUrlEncoder().withoutPadding().encodeToString(payload.toByteArray())
    }

    fun openConnections(): Int = openSessions.size

    /** Request ids of devices held for approval. */
    fun pendingRequests(): Collection<String> = pairingRequests.values

    fun approve(requestId: String) {
        pairingRequests.entries.firstOrNull { it.value == requestId }?.let {
            approved += it.key
            pairingRequests.remove(it.key)
        }
    }

    /** Stops every tick and answer, as a Gateway that hangs would. */
    fun fallSilent() {
        silent = true
    }

    override fun close() {
        ticker.shutdownNow()
        server.shutdown()
    }

    private fun randomToken(): String =
        ByteArray(24).also(random::nextBytes).let { Base64.getUrlEncoder().withoutPadding().encodeToString(it) }

    /** One WebSocket connection: its challenge, and the device it authenticated, if any. */
    private inner class Session : WebSocketListener() {
        private val nonce = randomToken()
        private val ts = System.currentTimeMillis()
        private var deviceId: String? = null
        private var ticks: ScheduledFuture<*>? = null

        override fun onOpen(webSocket: WebSocket, response: Response) {
            openSessions += this
            webSocket.send(event("connect.challenge", buildJsonObject { put("nonce", nonce); put("ts", ts) }))
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            if (silent) return
            val frame = runCatching { Json.parseToJsonElement(text).jsonObject }.getOrNull() ?: return
            val id = frame.string("id") ?: return
            if (frame.string("type") != "req") return
            val params = frame["params"] as? JsonObject ?: JsonObject(emptyMap())
            val reply = when {
                frame.string("method") == "connect" -> connect(webSocket, id, params)
                deviceId == null -> error(id, "INVALID_REQUEST", "Connect first", null)
                frame.string("method") == "agents.list" -> agentsList(id)
                else -> error(id, "INVALID_REQUEST", "Unknown method ${frame.string("method")}", null)
            }
            webSocket.send(reply)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            openSessions -= this
            ticks?.cancel(false)
            webSocket.close(1000, null)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            openSessions -= this
            ticks?.cancel(false)
        }

        private fun connect(webSocket: WebSocket, id: String, params: JsonObject): String {
            if (deviceId != null) return error(id, "INVALID_REQUEST", "Already connected", null)
            val min = params["minProtocol"]?.jsonPrimitive?.intOrNull ?: 0
            val max = params["maxProtocol"]?.jsonPrimitive?.intOrNull ?: 0
            if (PROTOCOL !in min..max) return error(id, "INVALID_REQUEST", "This Gateway speaks protocol $PROTOCOL", "PROTOCOL_MISMATCH")

            val device = params["device"] as? JsonObject ?: return error(id, "UNAUTHORIZED", "Device identity required", "DEVICE_IDENTITY_REQUIRED")
            val rawKey = runCatching { Base64.getUrlDecoder().decode(device.string("publicKey")) }.getOrNull()
            if (rawKey == null || rawKey.size != 32) return error(id, "UNAUTHORIZED", "Invalid device key", "DEVICE_AUTH_PUBLIC_KEY_INVALID")
            val claimedId = device.string("id")
            if (claimedId != sha256Hex(rawKey)) return error(id, "UNAUTHORIZED", "Device id does not match its key", "DEVICE_AUTH_DEVICE_ID_MISMATCH")
            if (device.string("nonce") != nonce) return error(id, "UNAUTHORIZED", "Challenge nonce mismatch", "DEVICE_AUTH_NONCE_MISMATCH")
            val signedAt = device["signedAt"]?.jsonPrimitive?.longOrNull
            if (signedAt != ts) return error(id, "UNAUTHORIZED", "Signature is not for this challenge", "DEVICE_AUTH_SIGNATURE_EXPIRED")

            val auth = params["auth"] as? JsonObject ?: JsonObject(emptyMap())
            val token = auth.string("deviceToken") ?: auth.string("bootstrapToken")
            val client = params["client"] as? JsonObject ?: JsonObject(emptyMap())
            val role = params.string("role").orEmpty()
            val scopes = (params["scopes"] as? JsonArray)?.mapNotNull { it.jsonPrimitive.contentOrNull }.orEmpty()
            // The v3 payload, field by field: version, device id, client id, client mode, role,
            // scopes, signed-at, token, nonce, platform and device family (both trimmed, lowercase).
            val signed = listOf(
                "v3", claimedId, client.string("id").orEmpty(), client.string("mode").orEmpty(), role,
                scopes.joinToString(","), signedAt.toString(), token.orEmpty(), nonce,
                client.string("platform").orEmpty().trim().lowercase(), client.string("deviceFamily").orEmpty().trim().lowercase(),
            ).joinToString("|")
            if (!verify(rawKey, signed, device.string("signature"))) {
                return error(id, "UNAUTHORIZED", "Device signature is invalid", "DEVICE_AUTH_SIGNATURE_INVALID")
            }

            val issued = deviceTokens[claimedId]
            when {
                auth.string("deviceToken") != null ->
                    if (token != issued) return error(id, "UNAUTHORIZED", "Unknown device token", "AUTH_DEVICE_TOKEN_MISMATCH")
                token != bootstrapToken -> return error(id, "UNAUTHORIZED", "The setup code is not valid", "AUTH_TOKEN_MISMATCH")
            }
            if (role != "operator") return error(id, "FORBIDDEN", "Only operators may connect", "OPERATOR_ACCESS_DENIED")
            if (holdNewDevices && issued == null && claimedId !in approved) {
                val requestId = pairingRequests.getOrPut(claimedId) { "pair-" + randomToken().take(8) }
                return error(id, "NOT_PAIRED", "This device waits for approval", "PAIRING_REQUIRED", requestId)
            }

            val deviceToken = deviceTokens.getOrPut(claimedId) { randomToken() }
            deviceId = claimedId
            connectedDevices += claimedId
            ticks = ticker.scheduleAtFixedRate({
                if (!silent) webSocket.send(event("tick", buildJsonObject { put("ts", System.currentTimeMillis()) }))
            }, tickIntervalMs, tickIntervalMs, TimeUnit.MILLISECONDS)
            return response(id, buildJsonObject {
                put("protocol", PROTOCOL)
                put("server", buildJsonObject { put("version", "stand-in") })
                put("auth", buildJsonObject {
                    put("role", role)
                    put("scopes", JsonArray(scopes.map(::JsonPrimitive)))
                    put("deviceToken", deviceToken)
                })
                put("policy", buildJsonObject {
                    put("tickIntervalMs", tickIntervalMs)
                    put("maxPayload", MAX_PAYLOAD)
                })
            })
        }

        private fun agentsList(id: String): String {
            val roster = runCatching { Json.parseToJsonElement(rosterFile.readText()).jsonObject }.getOrNull()
                ?: return error(id, "UNAVAILABLE", "The Gateway could not read its agent roster", null)
            return response(id, roster)
        }
    }

    private fun verify(rawKey: ByteArray, payload: String, signature: String?): Boolean = runCatching {
        val key = KeyFactory.getInstance("Ed25519").generatePublic(X509EncodedKeySpec(SPKI_ED25519_PREFIX + rawKey))
        Signature.getInstance("Ed25519").run {
            initVerify(key)
            update(payload.toByteArray())
            verify(Base64.getUrlDecoder().decode(signature))
        }
    }.getOrDefault(false)

    private companion object {
        const val PROTOCOL = 4
        const val MAX_PAYLOAD = 1L * 1024 * 1024
        val SPKI_ED25519_PREFIX = byteArrayOf(0x30, 0x2A, 0x30, 0x05, 0x06, 0x03, 0x2B, 0x65, 0x70, 0x03, 0x21, 0x00)

        fun JsonObject.string(key: String): String? = (this[key] as? JsonPrimitive)?.contentOrNull

        fun sha256Hex(bytes: ByteArray): String =
            MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

        fun event(name: String, payload: JsonObject): String =
            buildJsonObject { put("type", "event"); put("event", name); put("payload", payload) }.toString()

        fun response(id: String, payload: JsonObject): String =
            buildJsonObject { put("type", "res"); put("id", id); put("ok", true); put("payload", payload) }.toString()

        fun error(id: String, code: String, message: String, detailsCode: String?, requestId: String? = null): String =
            buildJsonObject {
                put("type", "res")
                put("id", id)
                put("ok", false)
                put("error", buildJsonObject {
                    put("code", code)
                    put("message", message)
                    put("details", buildJsonObject {
                        detailsCode?.let { put("code", it) }
                        requestId?.let { put("requestId", it) }
                    })
                })
            }.toString()
    }
}

/** Serves the stand-in: `[port] [roster.json] [--hold]`; prints its address and a setup code. */
fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toIntOrNull() ?: 18789
    val roster = File(args.getOrNull(1) ?: "stubs/roster.json")
    val hold = "--hold" in args
    val gateway = GatewayStandIn(roster, holdNewDevices = hold).start(port)
    println("Gateway stand-in listening on ${gateway.url}")
    println("Setup code: ${gateway.setupCode()}")
    if (hold) println("New devices wait for approval: type a request id to approve it.")
    while (true) {
        val line = readLine() ?: break
        gateway.approve(line.trim())
        println("Pending: ${gateway.pendingRequests()}")
    }
    Thread.currentThread().join()
}
