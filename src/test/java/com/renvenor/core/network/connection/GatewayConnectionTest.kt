package com.renvenor.core.network.connection

import com.renvenor.core.network.crypto.DeviceIdentity
import com.renvenor.core.network.protocol.FailureKind
import com.renvenor.stubs.gateway.GatewayStandIn
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

/** GatewayConnection's own paths against the Gateway stand-in on loopback. */
class GatewayConnectionTest {
    /**
     * Started as the field initializes, so every test runs against its own Gateway, set to tick
     * every 200 ms.
     */
    private val gateway = GatewayStandIn(File("stubs/roster.json"), tickIntervalMs = 200).start()
    private val connection = GatewayConnection()

    /**
     * Shuts the client connection down before closing the Gateway it talks to.
     */
    @After
    fun stop() {
        connection.shutdown()
        gateway.close()
    }

    /**
     * Returns whatever connect yields. The tests treat a non-null result as a completed handshake
     * and null as a refused one.
     */
    private fun connect(bootstrapToken: String = gateway.bootstrapToken) = runBlocking {
        connection.connect(
            gateway.url, allowInsecureTransport = true, DeviceIdentity.generate(),
            GatewayAuth(bootstrapToken = bootstrapToken), ClientInfo("test-client", "1", "android", "ui"),
        )
    }

    @Test
    fun aGatewayThatFallsSilentIsDroppedByTheTickWatchdog() {
        assertNotNull(connect())
        assertEquals(TransportState.Ready, connection.state.value)
        gateway.fallSilent()
        // Waits on the state flow for the first Failed value, allowing up to 10 seconds for the
        // silence to be noticed before withTimeout fails the test.
        val dropped = runBlocking { withTimeout(10_000) { connection.state.first { it is TransportState.Failed } } }
        assertEquals(TransportState.Failed(FailureKind.NETWORK, "The Gateway connection was lost"), dropped)
    }

    @Test
    fun aRejectedConnectClosesItsSocket() {
        assertNull(connect(bootstrapToken = "not-the-gateway-token"))
        assertEquals(FailureKind.AUTHENTICATION, (connection.state.value as TransportState.Failed).kind)
        // Polls every 20 ms until the Gateway reports no open sockets. If the refused socket stays
        // open, withTimeout fails the test after 5 seconds.
        runBlocking { withTimeout(5_000) { while (gateway.openConnections() > 0) delay(20) } }
    }

    @Test
    fun aRequestAfterDisconnectFails() {
        assertNotNull(connect())
        val agents = runBlocking { connection.request("agents.list") }
        // The value is a JSON element whose toString keeps the quotes, so they are trimmed before
        // comparing.
        assertEquals("main", agents["defaultId"].toString().trim('"'))
        connection.disconnect()
        // runBlocking rethrows what request throws, so assertThrows sees the
        // GatewayTransportException itself.
        val error = assertThrows(GatewayTransportException::class.java) { runBlocking { connection.request("agents.list") } }
        assertEquals(FailureKind.NETWORK, error.kind)
    }
}
