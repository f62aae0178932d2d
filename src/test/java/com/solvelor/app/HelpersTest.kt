/*
 * Tests Helpers under Robolectric: hashing, the network check by transport type, error logging and
 * the public-IP lookup. Tests set the active network with giveNetwork and send the lookup through
 * pointProxyAt to a server on loopback, so each IP test starts a server, points the proxy at its
 * port and stops the server in finally.
 */
package com.solvelor.app

import android.util.Log
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import stubs.CheckIpServer

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    private val context = RuntimeEnvironment.getApplication()
    private val helpers = Helpers()
    private val loopback = InetAddress.getLoopbackAddress()

    @Test
    fun hashIsSha256OfUtf8AsLowercaseHex() {
        assertEquals("a1003f7d04a4115711d0b48a2eaf1359ce565d2d2a6fd65098dfcffadeeef59f",
            helpers.getHashFromString("héllo wörld"))
    }

    @Test
    fun internetOnlyOverCellularOrWifi() {
        // Only wifi and cellular count as online; ethernet does not, and "none" clears the active
        // network info.
        for ((network, online) in listOf("wifi" to true, "cellular" to true, "ethernet" to false, "none" to false)) {
            giveNetwork(context, network)
            assertEquals(network, online, helpers.checkInternet(context))
        }
    }

    @Test
    fun logWritesErrorLineUnderKey() {
        // A null message is still written, as the text "null" at error level.
        helpers.log("key", null)
        val line = ShadowLog.getLogsForTag("key").single()
        assertEquals(Log.ERROR, line.type)
        assertEquals("null", line.msg)
    }

    @Test
    fun publicIpIsWhatServerSawOrNullOffline() {
        val server = CheckIpServer.start()
        try {
            pointProxyAt(server.address.port)
            assertEquals("127.0.0.1", helpers.getPublicIPAddress(context))
            // With no active network the lookup gives null even while the server is still running.
            giveNetwork(context, "none")
            assertNull(helpers.getPublicIPAddress(context))
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun publicIpOnServerErrors() {
        // A server with no handler answers 404: the result is "", not null.
        val server = HttpServer.create(InetSocketAddress(loopback, 0), 0).apply { start() }
        try {
            pointProxyAt(server.address.port)
            assertEquals("", helpers.getPublicIPAddress(context))
        } finally {
            server.stop(0)
        }
        // Binding and then closing a socket yields a free port where nothing listens, so the
        // connection fails: null, with one error line under the method's tag.
        pointProxyAt(ServerSocket(0, 0, loopback).use { it.localPort })
        assertNull(helpers.getPublicIPAddress(context))
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("getPublicIPAddress").single().type)
    }
}
