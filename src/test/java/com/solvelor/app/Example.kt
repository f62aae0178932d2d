package com.solvelor.app

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.CheckIpServer

/** The example: a host that hands Helpers its Context. The README tells how to run it. */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val context = RuntimeEnvironment.getApplication()
        val network = System.getProperty("network", "wifi")
        giveNetwork(context, network)
        val server = CheckIpServer.start()
        pointProxyAt(server.address.port)
        val helpers = Helpers()
        helpers.log("Example", "network: $network")
        for (text in System.getProperty("texts", "hello").split(",")) {
            println("getHashFromString(\"$text\"): ${helpers.getHashFromString(text)}")
        }
        println("checkInternet: ${helpers.checkInternet(context)}")
        println("getPublicIPAddress: ${helpers.getPublicIPAddress(context)}")
        server.stop(0)
    }
}

/** Gives the device the named network as its active one: wifi, cellular, ethernet or none. */
fun giveNetwork(context: Context, network: String) {
    val cm = context.getSystemService(ConnectivityManager::class.java)!!
    if (network == "none") return shadowOf(cm).setActiveNetworkInfo(null)
    val transport = mapOf("wifi" to NetworkCapabilities.TRANSPORT_WIFI,
        "cellular" to NetworkCapabilities.TRANSPORT_CELLULAR,
        "ethernet" to NetworkCapabilities.TRANSPORT_ETHERNET).getValue(network)
    val capabilities = ShadowNetworkCapabilities.newInstance()
    shadowOf(capabilities).addTransportType(transport)
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
}

/** The setting that routes the app's fixed checkip URL to a server on this machine. */
fun pointProxyAt(port: Int) {
    System.setProperty("http.proxyHost", "127.0.0.1")
    System.setProperty("http.proxyPort", port.toString())
}
