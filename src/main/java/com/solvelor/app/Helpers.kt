/*
 * Provides helpers for checking connectivity, looking up the device's public address, hashing
 * strings and logging errors. getPublicIPAddress first calls checkInternet, then fetches the
 * address as plain text over HTTP on a new thread while the caller blocks waiting for the result,
 * and it reports failures through log. getHashFromString and log work on their own. The class has
 * no fields, so its methods share no state and can be called in any order.
 */
package com.solvelor.app

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import android.util.Log
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.FutureTask

class Helpers {

     /**
      * Returns the response lines joined without line breaks, an empty string when the server
      * answers with a non-200 status, or null when there is no connection or the request throws.
      */
     fun getPublicIPAddress(context: Context): String? {
        val task: FutureTask<String?> =
            FutureTask<String?>(object : Callable<String?> {
                @Throws(Exception::class)
                override fun call(): String? {
                    var response: String? = null
                    if (checkInternet(context)) {
                        response = ""
                        val stringBuilder: StringBuilder = StringBuilder()
                        var urlConnection: HttpURLConnection? = null
                        try {
                            val url = URL("http://checkip.amazonaws.com/")
                            urlConnection = url.openConnection() as HttpURLConnection
                            urlConnection.setRequestProperty("User-Agent", "Android-device")
                            // Both timeouts are 15 seconds, so one stalled request can keep the
                            // caller waiting for about 30 seconds in total.
                            urlConnection.readTimeout = 15 * 1000
                            urlConnection.connectTimeout = 15 * 1000
                            urlConnection.requestMethod = "GET"
                            urlConnection.setRequestProperty("Content-type", "application/json")
                            urlConnection.connect()
                            if (urlConnection.responseCode == HttpURLConnection.HTTP_OK) {
                                val reader: BufferedReader = BufferedReader(InputStreamReader(BufferedInputStream(urlConnection.inputStream)))
                                reader.use {
                                    while ((reader.readLine().also({ response = it })) != null) {
                                        stringBuilder.append(response)
                                    }
                                }
                            }
                            // On a non-200 status the builder is still empty, so the result is an
                            // empty string rather than null.
                            response = stringBuilder.toString()
                        } catch (e: Exception) {
                            log("getPublicIPAddress", e.message)
                            response = null
                        } finally {
                            urlConnection?.disconnect()
                        }
                    }
                    return response
                }
            })

        // task.get below blocks the calling thread until call returns.
        Thread(task).start()
        var str: String? = null
        try {
            str = task.get()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } catch (e: ExecutionException) {
            e.printStackTrace()
        }

        return str
    }


     fun getHashFromString(link: String) : String{
        val mDigest: MessageDigest = MessageDigest.getInstance("SHA-256")
        // Kotlin's toByteArray encodes the string as UTF-8.
        val result: ByteArray = mDigest.digest(link.toByteArray())
        // Each byte becomes two lowercase hex digits, and negative bytes are printed unsigned (-1
        // gives ff), so the 32-byte SHA-256 digest yields a 64-character string.
        return result.fold("", { str, it -> str + "%02x".format(it) })
    }

     /**
      * Below API 23 this reads the NetworkInfo state. From API 23 it needs an active network with
      * cellular or Wi-Fi transport, so a network with only another transport, such as Ethernet,
      * counts as offline. cm!! throws if the service is null.
      */
     fun checkInternet(context: Context): Boolean {
        var result = false
        val cm =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        result = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            val ni = cm!!.activeNetworkInfo

            if (ni != null) {
                ni.state == NetworkInfo.State.CONNECTED
            } else false
        } else {
            val n = cm!!.activeNetwork

            if (n != null) {
                val nc = cm.getNetworkCapabilities(n)
                nc != null && (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
            } else false
        }
        return result
    }

     fun log(key: String, data: Any?) {
        // A null data value is logged as the text null.
        Log.e(key, data.toString())
    }
}
