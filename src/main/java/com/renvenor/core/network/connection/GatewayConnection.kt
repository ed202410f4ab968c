/*
 * Keeps one WebSocket link to the Gateway. connect validates the endpoint and then loops over
 * attempts; each attempt opens a socket with a fresh listener, which completes a challenge
 * deferred and then a hello deferred, and the attempt awaits each of them under a timeout. An
 * accepted hello sets the frame limit and tick policy, moves the state to Ready and starts a
 * watchdog that tears the link down after prolonged inbound silence. request correlates replies
 * through the shared pending map: the listener drains it on responses, and close, failure, the
 * watchdog and disconnect fail its entries in bulk. State is published through one StateFlow,
 * written by the connect loop, the listener, the watchdog and disconnect.
 */
package com.renvenor.core.network.connection

import com.renvenor.core.network.crypto.DeviceIdentity
import com.renvenor.core.network.protocol.DeviceAuthPayload
import com.renvenor.core.network.protocol.FailureKind
import com.renvenor.core.network.protocol.Frames
import com.renvenor.core.network.protocol.GatewayRpcError
import com.renvenor.core.network.protocol.ServerFrame
import com.renvenor.core.network.protocol.isTransient
import com.renvenor.core.network.protocol.toFailureKind
import com.renvenor.core.network.transport.EndpointPolicy
import com.renvenor.core.network.transport.EndpointValidation
import java.time.Duration
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * Manages one WebSocket connection to the Gateway: validates the endpoint, runs the
 * challenge-signed handshake, retries transient failures with bounded backoff, keeps the link
 * alive via the tick watchdog, and multiplexes RPC requests.
 *
 * Progress and failures are exposed as [TransportState].
 *
 * @param retryPolicy bounded backoff used for transient connect failures.
 * @param clock clock used to track inbound activity for the tick watchdog.
 * @param sleeper suspension used for retry waits.
 */
class GatewayConnection(
    private val retryPolicy: RetryPolicy = RetryPolicy.Default,
    private val clock: () -> Long = CurrentTimeMillis,
    private val sleeper: suspend (Long) -> Unit = DelayLambda,
) {

    /**
     * request treats only Ready as a usable state.
     */
    private val _state = MutableStateFlow<TransportState>(TransportState.Disconnected)

    /** Observable connection state. */
    val state: StateFlow<TransportState> = _state.asStateFlow()

    /**
     * The client has no read timeout, so it never drops an idle socket on its own and silence is
     * detected by the watchdog instead. Its own connection retry is off, which leaves retries to
     * the connect loop.
     */
    private val client: OkHttpClient = defaultGatewayHttpClient()

    // Serializes connect calls so two attempts never interleave their socket lifecycle.
    private val connectMutex = Mutex()

    // Owned scope for the tick watchdog; cancelled on shutdown.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Holds the socket of the latest attempt. closeSocket clears it before closing, so request and
     * sendConnect see null once a link is torn down.
     */
    @Volatile private var webSocket: WebSocket? = null
    @Volatile private var watchdog: Job? = null
    /**
     * Replaced by hello.maxPayload after each accepted handshake and checked against the UTF-8
     * size of every request frame.
     */
    @Volatile private var maxFrameBytes: Long = DEFAULT_MAX_PAYLOAD
    /**
     * Written by parseHello from the hello policy; the watchdog rereads it on every pass of its
     * loop.
     */
    @Volatile private var tickIntervalMs: Long = DEFAULT_TICK_INTERVAL_MS
    /**
     * Refreshed on every inbound message and at the start and end of each attempt; the watchdog
     * compares clock() against it.
     */
    @Volatile private var lastInboundAtMs: Long = 0

    // Correlator for in-flight RPC requests on the current connection.
    private val pending = ConcurrentHashMap<String, CompletableDeferred<JsonObject>>()
    /**
     * Shared by handshake ids and request ids; the first id issued is renvenor-1.
     */
    private val requestCounter = AtomicInteger()

    /**
     * Connects to the Gateway and completes the challenge-signed handshake, retrying transient
     * failures with bounded backoff.
     *
     * @param url Gateway endpoint URL.
     * @param allowInsecureTransport explicit opt-in for insecure transport, passed to endpoint validation.
     * @param identity the on-device signing identity.
     * @param auth credentials presented in the handshake (never persisted here).
     * @param clientInfo client identity advertised to the Gateway.
     * @return the negotiated [GatewayHello] on success, or `null` on failure (see [state]).
     */
    suspend fun connect(
        url: String,
        allowInsecureTransport: Boolean,
        identity: DeviceIdentity,
        auth: GatewayAuth,
        clientInfo: ClientInfo,
    ): GatewayHello? {
        // The lock is held across all attempts and retry sleeps, so a second connect call waits
        // until the first one returns.
        connectMutex.withLock {
            // Any socket left from an earlier connection is closed before validation, even when
            // the new URL is then rejected.
            closeSocket()

            val endpoint = when (val validation = EndpointPolicy.validate(url, allowInsecureTransport)) {
                is EndpointValidation.Rejected -> {
                    _state.value = TransportState.Failed(FailureKind.ENDPOINT, validation.message)
                    // A rejected endpoint is final: no attempt is made and nothing is retried.
                    return null
                }
                is EndpointValidation.Accepted -> validation
            }

            var attempt = 1
            while (true) {
                // Attempts count from 1, and each one publishes Connecting before its socket is
                // opened.
                _state.value = TransportState.Connecting(attempt)
                // runCatching also catches cancellation, which is why cancellation is checked and
                // rethrown below.
                val result = runCatching { runAttempt(endpoint, identity, auth, clientInfo) }

                result.getOrNull()?.let { hello ->
                    _state.value = TransportState.Ready
                    // The watchdog starts only after Ready is set, so its first check runs one
                    // interval after the handshake.
                    startWatchdog()
                    return hello
                }

                val error = result.exceptionOrNull()
                // The failed attempt's socket is closed before any retry opens the next one, and a
                // cancelled caller is passed the cancellation rather than a failure.
                closeSocket()
                if (error is CancellationException) throw error
                // An error of any other type counts as UNKNOWN, and isTransient then decides
                // whether it is retried.
                val transport = error as? GatewayTransportException
                val kind = transport?.kind ?: FailureKind.UNKNOWN
                // A missing message falls back to a generic text.
                val message = error?.message ?: "Could not connect to the Gateway"
                val rpcError = transport?.rpcError

                // A pairing response ends the loop without a retry and exposes the request id
                // carried by the RPC error, if there is one.
                if (kind == FailureKind.PAIRING) {
                    _state.value = TransportState.PairingPending(rpcError?.requestId, message)
                    return null
                }
                // Only transient kinds are retried, and only while the policy reports attempts
                // left for the current count; anything else ends in Failed below.
                if (kind.isTransient() && retryPolicy.hasAttemptsLeft(attempt)) {
                    val nextAttempt = attempt + 1
                    // A positive retryAfterMs from the Gateway takes precedence over the policy:
                    // 5000 waits 5000 ms, while 0 or a missing value falls back to
                    // delayFor(nextAttempt), e.g. delayFor(2) after the first failure.
                    val wait = rpcError?.retryAfterMs?.takeIf { it > 0 } ?: retryPolicy.delayFor(nextAttempt)
                    _state.value = TransportState.Retrying(attempt, retryPolicy.maxAttempts, wait, kind)
                    // The mutex stays held during this wait.
                    sleeper(wait)
                    attempt = nextAttempt
                    continue
                }
                _state.value = TransportState.Failed(kind, message)
                return null
            }
        }
    }

    /**
     * Sends an authenticated RPC request and suspends until the correlated response arrives.
     *
     * @throws GatewayTransportException when not connected, when the request is too large or cannot
     *   be sent, when the peer rejects the request, or when the Gateway times out.
     */
    suspend fun request(method: String, params: JsonObject = JsonObject(emptyMap())): JsonObject {
        // The field is read once, so the checks and the send below use the same socket even if
        // closeSocket clears the field in the meantime.
        val socket = webSocket
        if (_state.value != TransportState.Ready || socket == null) {
            // Anything other than Ready fails at once, including Connecting and Retrying.
            throw GatewayTransportException(FailureKind.NETWORK, "Not connected to the Gateway")
        }
        // With the shared counter at 4, the next id is req-renvenor-5; the prefix keeps these ids
        // apart from handshake ids.
        val id = "req-${nextRequestId()}"
        val deferred = CompletableDeferred<JsonObject>()
        // The deferred is registered before sending, so a reply that arrives before the wait
        // starts still finds it.
        pending[id] = deferred

        val frame = Frames.request(id, method, params)
        // The limit is in UTF-8 bytes, not characters; a frame of exactly maxFrameBytes is still
        // sent.
        if (frame.toByteArray(Charsets.UTF_8).size > maxFrameBytes) {
            pending.remove(id)
            throw GatewayTransportException(FailureKind.PROTOCOL, "Request exceeds the Gateway payload limit")
        }
        // OkHttp's send returns false when it cannot enqueue the frame, such as on a closing or
        // closed socket.
        if (!socket.send(frame)) {
            pending.remove(id)
            throw GatewayTransportException(FailureKind.NETWORK, "The Gateway connection closed")
        }

        // withTimeoutOrNull yields null once REQUEST_TIMEOUT_MS (30 s) has passed, and that null
        // becomes a TIMEOUT failure below.
        val payload = withTimeoutOrNull(REQUEST_TIMEOUT_MS, RequestPayload(deferred))
        // The entry is removed whether the wait finished or timed out, so a late reply finds no
        // deferred and the listener drops it.
        pending.remove(id)
        return payload
            ?: throw GatewayTransportException(FailureKind.TIMEOUT, "The Gateway did not answer in time")
    }

    /** Tears down the connection and moves to [TransportState.Disconnected]. Callable any time. */
    fun disconnect() {
        // Does not take connectMutex, so it can run while a connect call is in progress.
        closeSocket()
        watchdog?.cancel()
        watchdog = null
        // Callers suspended in request get a NETWORK failure instead of waiting out their timeout.
        failPending(GatewayTransportException(FailureKind.NETWORK, "Disconnected"))
        _state.value = TransportState.Disconnected
    }

    /** Permanently shuts down the connection and its watchdog scope. */
    fun shutdown() {
        disconnect()
        // Cancelling the scope stops any job still running in it, the watchdog included.
        scope.cancel()
    }

    /** One connect attempt: open the socket, answer the challenge, and parse hello. */
    private suspend fun runAttempt(
        endpoint: EndpointValidation.Accepted,
        identity: DeviceIdentity,
        auth: GatewayAuth,
        clientInfo: ClientInfo,
    ): GatewayHello {
        // Each attempt gets its own listener, so its challenge and hello deferreds start empty.
        val attempt = Attempt(identity)
        val request = Request.Builder().url(endpoint.url).build()
        val socket = client.newWebSocket(request, attempt)
        // Published before the handshake so that sendConnect and closeSocket act on this socket.
        webSocket = socket
        // Resetting the activity time here keeps a stale value from an earlier connection from
        // counting as silence.
        lastInboundAtMs = clock()

        // Waits up to HANDSHAKE_TIMEOUT_MS (30 s) for the Gateway's challenge; null means the time
        // ran out.
        val challenge = withTimeoutOrNull(HANDSHAKE_TIMEOUT_MS, ChallengeAwait(attempt))
            ?: run {
                closeSocket()
                throw GatewayTransportException(FailureKind.TIMEOUT, "The Gateway did not send a challenge in time")
            }

        // The signing time is the challenge's ts, not the local clock, and the same value is sent
        // as signedAt below.
        val signedMs = challenge.signedAtMs
        // The device, client, role, scopes, token, nonce and platform fields are combined in a
        // fixed order into one string, which is what gets signed.
        val payload = DeviceAuthPayload.v3(
            identity.deviceId,
            clientInfo.id,
            clientInfo.mode,
            ROLE_OPERATOR,
            REQUESTED_SCOPES,
            signedMs,
            auth.signatureToken(),
            challenge.nonce,
            clientInfo.platform,
            clientInfo.deviceFamily,
        )
        // The signature covers the UTF-8 bytes of the payload string; the device block below
        // carries it together with the same nonce and signedAt.
        val signature = identity.sign(payload.toByteArray(Charsets.UTF_8))

        val params = buildJsonObject {
            // Min and max are both PROTOCOL_VERSION, so only version 4 is offered.
            put("minProtocol", PROTOCOL_VERSION)
            put("maxProtocol", PROTOCOL_VERSION)
            put("role", ROLE_OPERATOR)
            put("scopes", buildJsonArray { REQUESTED_SCOPES.forEach { add(JsonPrimitive(it)) } })
            put("client", buildJsonObject {
                put("id", clientInfo.id)
                put("version", clientInfo.version)
                put("platform", clientInfo.platform)
                put("mode", clientInfo.mode)
                clientInfo.displayName?.let { put("displayName", it) }
                clientInfo.deviceFamily?.let { put("deviceFamily", it) }
            })
            put("auth", buildJsonObject {
                // Only the tokens that are set are included; with neither token, auth is an empty
                // object.
                auth.deviceToken?.let { put("deviceToken", it) }
                auth.bootstrapToken?.let { put("bootstrapToken", it) }
            })
            put("device", buildJsonObject {
                put("id", identity.deviceId)
                put("publicKey", identity.publicKeyBase64Url)
                put("signature", signature)
                put("signedAt", signedMs)
                put("nonce", challenge.nonce)
            })
        }

        // The connect id is "renvenor-N" without the "req-" prefix and is never put in pending.
        // Its response therefore falls through to the hello branch in onMessage.
        val connectId = nextRequestId()
        // Returns false when the socket field was already cleared or OkHttp would not enqueue the
        // frame.
        if (!attempt.sendConnect(connectId, params)) {
            closeSocket()
            throw GatewayTransportException(FailureKind.NETWORK, "The Gateway connection closed")
        }

        // This second wait has its own 30 s limit, so a handshake can take up to about 60 s before
        // it times out.
        val hello = withTimeoutOrNull(HANDSHAKE_TIMEOUT_MS, HelloAwait(attempt))
            ?: run {
                closeSocket()
                throw GatewayTransportException(FailureKind.TIMEOUT, "The Gateway did not accept the connection in time")
            }
        // Set only after a hello is accepted, so a failed attempt leaves the previous limit in
        // place.
        maxFrameBytes = hello.maxPayload
        lastInboundAtMs = clock()
        return hello
    }

    private fun startWatchdog() {
        // Any earlier watchdog is cancelled first, so a reconnect does not leave the previous loop
        // running.
        watchdog?.cancel()
        watchdog = scope.launch {
            while (true) {
                // Ticks under 1000 ms are raised to 1000 ms, which bounds how often the loop
                // wakes.
                val interval = tickIntervalMs.coerceAtLeast(MIN_WATCHDOG_INTERVAL_MS)
                delay(interval)
                // With the default 30,000 ms tick, the link fails after more than 60,000 ms
                // without any inbound message; a 200 ms tick becomes 1000 ms, giving a 2000 ms
                // silence limit.
                if (clock() - lastInboundAtMs > SILENCE_MULTIPLIER * interval) {
                    closeSocket()
                    // Pending requests fail as TIMEOUT, while the published state reports NETWORK.
                    failPending(GatewayTransportException(FailureKind.TIMEOUT, "The Gateway stopped responding"))
                    _state.value = TransportState.Failed(FailureKind.NETWORK, "The Gateway connection was lost")
                    // The loop ends after one failure; the next connect starts a new watchdog.
                    break
                }
            }
        }
    }

    private fun closeSocket() {
        // The field is cleared before closing, so a repeated call finds null and does nothing.
        val socket = webSocket
        webSocket = null
        if (socket != null) {
            // close sends a normal close frame, then cancel drops the socket at once without
            // waiting for the peer. Exceptions from either call are ignored.
            runCatching { socket.close(CLOSE_NORMAL, "client disconnect") }
            runCatching { socket.cancel() }
        }
    }

    private fun failPending(error: GatewayTransportException) {
        // Keys are copied first and each entry is removed before it is failed, so a deferred
        // failed here cannot also be completed by a late response.
        pending.keys.toList().forEach { id -> pending.remove(id)?.completeExceptionally(error) }
    }

    private fun nextRequestId(): String {
        // incrementAndGet keeps ids unique across threads; the first id is renvenor-1.
        return "renvenor-${requestCounter.incrementAndGet()}"
    }

    /** A single in-flight connect attempt: its listener plus the handshake deferreds. */
    internal inner class Attempt(private val identity: DeviceIdentity) : WebSocketListener() {
        val challenge = CompletableDeferred<Challenge>()
        val hello = CompletableDeferred<GatewayHello>()

        /**
         * Sends through the outer webSocket field rather than a captured socket, and returns false
         * if that field has been cleared.
         */
        fun sendConnect(id: String, params: JsonObject): Boolean {
            val socket = webSocket ?: return false
            return socket.send(Frames.request(id, "connect", params))
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            // Every message counts as activity for the watchdog, including tick and health events
            // and malformed frames.
            lastInboundAtMs = clock()
            when (val frame = Frames.parse(text)) {
                is ServerFrame.Event -> when (frame.event) {
                    "connect.challenge" -> {
                        val nonce = frame.payload?.get("nonce")?.jsonPrimitive?.contentOrNull
                        val ts = frame.payload?.get("ts")?.jsonPrimitive?.longOrNull
                        // The challenge needs a non-blank nonce and a ts of 0 or more: ts 0 is
                        // accepted, while -1 or a missing ts fails the challenge as PROTOCOL.
                        if (!nonce.isNullOrBlank() && ts != null && ts >= 0) {
                            // CompletableDeferred ignores a second completion, so only the first
                            // challenge of an attempt counts.
                            challenge.complete(Challenge(nonce, ts))
                        } else {
                            challenge.completeExceptionally(
                                GatewayTransportException(FailureKind.PROTOCOL, "The Gateway sent an invalid connection challenge"),
                            )
                        }
                    }
                    "tick", "health" -> {} // Watchdog inbound-activity signals.
                    else -> {} // Other events are ignored.
                }
                is ServerFrame.Response -> {
                    // Ids found in pending belong to requests; any other response is treated as
                    // the connect reply while hello is still open.
                    val waiting = pending.remove(frame.id)
                    if (waiting != null) {
                        // An ok reply without a payload completes with an empty object.
                        if (frame.ok) waiting.complete(frame.payload ?: JsonObject(emptyMap()))
                        else waiting.completeExceptionally(frame.error.toException())
                    } else if (!hello.isCompleted) {
                        // The connect response carries hello (or the terminal auth error).
                        if (frame.ok) {
                            // A missing payload leaves parsed null, which fails hello as an
                            // invalid hello; a parse error of any type other than
                            // GatewayTransportException is replaced by the same PROTOCOL error.
                            val parsed = frame.payload?.let { runCatching { parseHello(it) } }
                            if (parsed?.isSuccess == true) hello.complete(parsed.getOrThrow())
                            else hello.completeExceptionally(
                                parsed?.exceptionOrNull() as? GatewayTransportException
                                    ?: GatewayTransportException(FailureKind.PROTOCOL, "The Gateway sent an invalid hello"),
                            )
                        } else {
                            // A rejected connect carries its RPC error, whose kind and retry hint
                            // the connect loop reads.
                            hello.completeExceptionally(frame.error.toException())
                        }
                    }
                }
                is ServerFrame.Malformed -> {} // Ignore: cannot correlate.
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // Answers the peer's close with a normal close, then fails waiters as onClosed does; a
            // later onClosed finds them already done.
            webSocket.close(CLOSE_NORMAL, null)
            onTerminated(code, reason)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            onTerminated(code, reason)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            val error = GatewayTransportException(FailureKind.NETWORK, t.message ?: "The Gateway connection failed")
            // Fails whichever handshake step is still waiting, so the attempt ends now instead of
            // at its timeout.
            if (!hello.isCompleted) hello.completeExceptionally(error)
            if (!challenge.isCompleted) challenge.completeExceptionally(error)
            failPending(error)
            // State changes here only from Ready; during a handshake, the connect loop decides the
            // outcome from the failed deferreds.
            if (_state.value == TransportState.Ready) {
                _state.value = TransportState.Failed(FailureKind.NETWORK, "The Gateway connection was lost")
            }
        }

        private fun onTerminated(code: Int, reason: String) {
            // The close reason becomes the message; a blank reason is replaced by a generic text
            // with the code, e.g. The Gateway closed the connection (1006).
            val error = GatewayTransportException(closeCodeToKind(code), reason.ifBlank { "The Gateway closed the connection ($code)" })
            if (!hello.isCompleted) hello.completeExceptionally(error)
            if (!challenge.isCompleted) challenge.completeExceptionally(error)
            failPending(error)
            if (_state.value == TransportState.Ready) {
                _state.value = TransportState.Failed(closeCodeToKind(code), "The Gateway closed the connection")
            }
        }

        private fun parseHello(payload: JsonObject): GatewayHello {
            // A missing or non-integer protocol reads as 0 and is rejected; any value of 4 or
            // above is accepted.
            val protocol = payload["protocol"]?.jsonPrimitive?.intOrNull ?: 0
            if (protocol < PROTOCOL_VERSION) {
                throw GatewayTransportException(
                    FailureKind.PROTOCOL,
                    "This Gateway speaks protocol $protocol; Renvenor needs $PROTOCOL_VERSION",
                )
            }
            // A missing server version or role defaults to an empty string rather than failing the
            // hello.
            val version = payload["server"]?.jsonObject?.get("version")?.jsonPrimitive?.contentOrNull ?: ""
            val authObject = payload["auth"] as? JsonObject
            val role = authObject?.get("role")?.jsonPrimitive?.contentOrNull ?: ""
            // A scopes value that is not an array yields an empty list, and entries whose content
            // is null are dropped.
            val scopes = authObject?.get("scopes")?.let {
                runCatching { it.jsonArray.mapNotNull { element -> element.jsonPrimitive.contentOrNull } }.getOrNull()
            } ?: emptyList()
            val deviceToken = authObject?.get("deviceToken")?.jsonPrimitive?.contentOrNull
            // Entries without a deviceToken are skipped; if the array or any entry has the wrong
            // shape, the whole list becomes empty. For example, [{deviceToken: a, role: r}, {role:
            // x}] gives one token a with role r and no scopes.
            val issued = authObject?.get("deviceTokens")?.let { array ->
                runCatching {
                    array.jsonArray.mapNotNull { element ->
                        val obj = element.jsonObject
                        val token = obj["deviceToken"]?.jsonPrimitive?.contentOrNull ?: return@mapNotNull null
                        val tokenRole = obj["role"]?.jsonPrimitive?.contentOrNull ?: ""
                        val tokenScopes = obj["scopes"]?.let { s ->
                            runCatching {
                                s.jsonArray.mapNotNull { it.jsonPrimitive.contentOrNull }
                            }.getOrNull()
                        } ?: emptyList()
                        HandoffToken(token, tokenRole, tokenScopes)
                    }
                }.getOrNull()
            } ?: emptyList()
            val policy = payload["policy"] as? JsonObject
            val tickInterval = policy?.get("tickIntervalMs")?.jsonPrimitive?.longOrNull ?: DEFAULT_TICK_INTERVAL_MS
            // Written to the shared field during parsing, so the watchdog uses the Gateway's
            // interval from its first pass.
            tickIntervalMs = tickInterval
            // A missing maxPayload keeps the 25 MiB default.
            val maxPayload = policy?.get("maxPayload")?.jsonPrimitive?.longOrNull ?: DEFAULT_MAX_PAYLOAD
            return GatewayHello(
                protocol,
                version,
                role,
                scopes,
                deviceToken,
                issued,
                tickInterval,
                maxPayload,
            )
        }
    }

    /**
     * Holds the Gateway's nonce and its ts, which serves as the signing time.
     */
    internal data class Challenge(val nonce: String, val signedAtMs: Long)

    companion object {
        /** Gateway protocol version this client speaks. */
        const val PROTOCOL_VERSION = 4

        /** Role requested in the handshake. */
        const val ROLE_OPERATOR = "operator"

        /** Operator scopes requested in the handshake. */
        val REQUESTED_SCOPES = listOf("operator.read")

        /**
         * Applies separately to each of the two handshake waits.
         */
        private const val HANDSHAKE_TIMEOUT_MS = 30_000L
        private const val REQUEST_TIMEOUT_MS = 30_000L
        private const val MIN_WATCHDOG_INTERVAL_MS = 1_000L
        /**
         * The watchdog allows twice the effective tick interval of silence.
         */
        private const val SILENCE_MULTIPLIER = 2
        private const val DEFAULT_TICK_INTERVAL_MS = 30_000L
        /**
         * 25 MiB, which is 26,214,400 bytes.
         */
        private const val DEFAULT_MAX_PAYLOAD = 25L * 1024 * 1024
        private const val CLOSE_NORMAL = 1000

        /**
         * A failed reply with no error object becomes UNKNOWN; otherwise the kind comes from the
         * RPC error, which is kept for its retry hint and request id.
         */
        private fun GatewayRpcError?.toException(): GatewayTransportException =
            if (this == null) GatewayTransportException(FailureKind.UNKNOWN, "The Gateway rejected the request")
            else GatewayTransportException(toFailureKind(), message, this)

        /** Maps a WebSocket close code to a failure kind. */
        internal fun closeCodeToKind(code: Int): FailureKind = when (code) {
            // For example, 4001 gives AUTHENTICATION, 1011 gives PROTOCOL, and 1006 or any other
            // unlisted code gives NETWORK.
            4001 -> FailureKind.AUTHENTICATION
            4000 -> FailureKind.TIMEOUT
            1002, 1007, 1011 -> FailureKind.PROTOCOL
            // These two codes are listed explicitly but map to the same NETWORK kind as the else
            // branch.
            CLOSE_NORMAL, 1001 -> FailureKind.NETWORK
            else -> FailureKind.NETWORK
        }
    }
}

/** Default HTTP client for gateway connections; reads never time out. */
internal fun defaultGatewayHttpClient(): OkHttpClient =
    OkHttpClient
        .Builder()
        .connectTimeout(Duration.ofSeconds(15))
        .readTimeout(Duration.ZERO)
        .writeTimeout(Duration.ofSeconds(30))
        .retryOnConnectionFailure(false)
        .build()
