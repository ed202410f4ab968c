package com.renvenor.data.session

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.security.NetworkSecurityPolicy
import com.renvenor.core.network.connection.ClientInfo
import com.renvenor.core.network.connection.GatewayAuth
import com.renvenor.core.network.connection.GatewayConnection
import com.renvenor.core.network.connection.GatewayHello
import com.renvenor.core.network.connection.GatewayTransportException
import com.renvenor.core.network.protocol.FailureKind
import com.renvenor.core.network.transport.SetupCode
import com.renvenor.data.storage.DeviceCredentialStore
import com.renvenor.data.storage.StoredCredential
import com.renvenor.domain.model.GatewayConnectionState
import com.renvenor.domain.model.GatewayEndpoint
import com.renvenor.domain.model.GatewayFailure
import com.renvenor.domain.model.LocalNetworkAddress
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.JsonObject

/**
 * Owns the one live Gateway connection.
 *
 * The transport is internal to this class. Callers trade in domain state and JSON payloads, and
 * cannot reach the socket, so nothing downstream can bypass the cleartext and local network checks
 * below.
 */
@Singleton
class GatewaySession @Inject constructor(
  @ApplicationContext private val context: Context,
  private val credentialStore: DeviceCredentialStore,
) {
  /**
   * SupervisorJob keeps one failing mirror job from cancelling the scope for later connections.
   */
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
  private val connectMutex = Mutex()
  private val epoch = ConnectionEpoch()

  /** The epoch of the connection currently owned by this session, or 0 when disconnected. */
  @Volatile
  private var activeToken: Long = 0L

  private val _state = MutableStateFlow<GatewayConnectionState>(GatewayConnectionState.Disconnected)
  val state: StateFlow<GatewayConnectionState> = _state.asStateFlow()

  private var connection: GatewayConnection? = null
  private var connectionOrigin: String? = null
  private var streamJob: Job? = null

  /** Brings the shared connection up and reports whether it succeeded. */
  suspend fun connect(endpoint: GatewayEndpoint, setupCode: String): Boolean =
    connectMutex.withLock {
      withContext(Dispatchers.IO) {
        // The new epoch is taken before the old connection is closed, so its mirror job and any
        // in-flight requests already count as stale.
        val token = epoch.begin()
        activeToken = token
        closeConnection()

        // Credentials are stored and looked up per origin.
        val origin = GatewayOrigin.of(endpoint.url)
        val host = GatewayOrigin.hostOf(endpoint.url)
        if (host.isNullOrBlank()) {
          fail(token, GatewayFailure.ENDPOINT, "That Gateway address is not valid")
          return@withContext false
        }

        // Android's network security policy would block a cleartext socket to this host.
        val insecure = !endpoint.url.startsWith("wss://", ignoreCase = true)
        if (insecure && !NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(host)) {
          fail(
            token,
            GatewayFailure.CLEARTEXT_BLOCKED,
            "Android blocks unencrypted connections to this address. Use a secure wss:// address.",
          )
          return@withContext false
        }

        if (!hasLocalNetworkAccess(host)) {
          fail(token, GatewayFailure.LOCAL_NETWORK_PERMISSION, "Allow local network access to reach this Gateway")
          return@withContext false
        }

        val identity = credentialStore.loadOrCreateIdentity()
        val parsedCode = SetupCode.parse(setupCode)
        val stored = credentialStore.loadCredential(origin)
        val auth =
          when {
            // A pasted setup code wins over a stored credential; a stored token is reused only
            // when it was issued for the operator role.
            parsedCode != null -> GatewayAuth(bootstrapToken = parsedCode.bootstrapToken)
            stored != null && stored.role == ROLE_OPERATOR -> GatewayAuth(deviceToken = stored.token)
            else ->
              return@withContext fail(
                token,
                GatewayFailure.AUTHENTICATION,
                "Paste a setup code to pair this device with the Gateway",
              ).let { false }
          }

        val client = GatewayConnection()
        connection = client
        connectionOrigin = origin
        // Launched before the handshake so transport states during the connect reach [state],
        // still filtered by token and identity.
        streamJob = scope.launch { mirrorState(client, token) }

        try {
          val hello = client.connect(endpoint.url, endpoint.allowInsecureTransport, identity, auth, clientInfo())
          // A newer connect or a disconnect won while the handshake ran; returning here leaves its
          // state alone and saves no credential.
          if (!epoch.isCurrent(token)) return@withContext false
          if (hello == null) {
            // The attempt's own terminal state (Failed or PairingPending) is taken before the
            // teardown, which stops the mirror before it may have seen that state.
            val outcome = client.state.value.toDomain()
            client.disconnect()
            // A newer attempt may already own [connection]; closing then would tear down its
            // client.
            if (connection === client) closeConnection()
            if (epoch.isCurrent(token)) _state.value = outcome
            return@withContext false
          }
          persistIssuedCredential(origin, hello, stored)
          true
        } catch (exception: CancellationException) {
          // Closes only if no newer attempt has swapped in its own connection, and rethrows so
          // cancellation still reaches the caller.
          if (connection === client) closeConnection()
          throw exception
        }
      }
    }

  /** Tears the connection down. Idempotent. */
  fun disconnect() {
    // Invalidating first makes requests still awaiting a reply fail as stale instead of returning.
    epoch.invalidate()
    activeToken = 0L
    closeConnection()
    _state.value = GatewayConnectionState.Disconnected
  }

  /**
   * Sends one request over the live connection and returns its payload.
   *
   * Throws [GatewayTransportException] when there is no connection to send on, and
   * [StaleConnectionException] when the connection was replaced or torn down while the request was
   * in flight.
   */
  suspend fun request(method: String, params: JsonObject = JsonObject(emptyMap())): JsonObject {
    val client =
      connection
        ?: throw GatewayTransportException(FailureKind.NETWORK, "Not connected to the Gateway")
    // The token is read before the suspend, so a reconnect during the call is caught after it and
    // raises StaleConnectionException rather than returning another connection's reply.
    val started = activeToken
    val response = client.request(method, params)
    if (!epoch.isCurrent(started) || connection !== client) throw StaleConnectionException()
    return response
  }

  private fun fail(token: Long, failure: GatewayFailure, message: String) {
    // A superseded connect attempt must not overwrite the state produced by a newer one.
    if (!epoch.isCurrent(token)) return
    _state.value = GatewayConnectionState.Failed(failure, message)
  }

  private fun closeConnection() {
    streamJob?.cancel()
    streamJob = null
    connection?.shutdown()
    connection = null
    connectionOrigin = null
  }

  /**
   * Mirrors one connection's transport state into the session state for as long as both its epoch
   * is current and it is still the session's active [connection].
   */
  internal suspend fun mirrorState(client: GatewayConnection, token: Long) {
    client.state.collect { transportState ->
      if (epoch.isCurrent(token) && connection === client) {
        _state.value = transportState.toDomain()
      }
    }
  }

  private fun persistIssuedCredential(origin: String, hello: GatewayHello, fallback: StoredCredential?) {
    if (hello.role == ROLE_OPERATOR) {
      // Keeps the previous token when the Gateway issues none for an operator; with neither,
      // nothing is saved.
      val token = hello.deviceToken ?: fallback?.token ?: return
      credentialStore.saveCredential(
        origin,
        StoredCredential(token = token, role = hello.role, scopes = hello.scopes),
      )
      return
    }
    // For any other role without a new token, the prior credential is written back unchanged.
    if (hello.deviceToken == null && fallback != null) {
      credentialStore.saveCredential(origin, fallback)
    }
  }

  private fun hasLocalNetworkAccess(host: String): Boolean {
    if (!LocalNetworkAddress.requiresLocalNetworkPermission(host)) return true
    // Below this level there is no runtime permission to check, so the host counts as reachable.
    if (Build.VERSION.SDK_INT < LOCAL_NETWORK_PERMISSION_API) return true
    return context.checkSelfPermission("android.permission.ACCESS_LOCAL_NETWORK") ==
      PackageManager.PERMISSION_GRANTED
  }

  private fun clientInfo(): ClientInfo {
    val version =
      runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }
        .getOrNull() ?: "0"
    return ClientInfo(CLIENT_ID, version, "android", CLIENT_MODE, null, null)
  }

  private companion object {
    const val CLIENT_ID = "openclaw-android"
    const val CLIENT_MODE = "ui"
    const val ROLE_OPERATOR = "operator"

    // First SDK level on which local network access is checked as a runtime permission.
    const val LOCAL_NETWORK_PERMISSION_API = 37
  }
}
