// Stand-in for the public checkip server, which can't be reached here. It listens on loopback
// and answers a request with the address of the caller that it sees, and a newline.
package stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

object CheckIpServer {
    /** Starts it on a free loopback port; the caller stops it. */
    fun start(): HttpServer =
        HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { exchange ->
                val body = (exchange.remoteAddress.address.hostAddress + "\n").toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
}
