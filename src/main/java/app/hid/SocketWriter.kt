/*
 * Sends the current text of a shared state as one UTF-8 line over a new TCP connection, then waits
 * for a single reply line before closing. Connecting may take up to 3 seconds and the reply wait
 * up to 5, and any error goes to the caller, so this blocking call belongs off the UI thread.
 */
package app.hid

import androidx.compose.runtime.MutableState
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.InetSocketAddress
import java.net.Socket
import kotlin.text.Charsets

class SocketWriter(
    private val message: MutableState<String>,
) {
    fun send(ip: String, port: Int) {
        try {
            // The use block closes the socket whether sending succeeds or throws.
            Socket().use { socket ->
                socket.connect(InetSocketAddress(ip, port), 3000)
                socket.soTimeout = 5000
                val out = socket.getOutputStream()
                out.write((message.value + "\n").toByteArray(Charsets.UTF_8))
                out.flush()
                // Wait for one reply line before closing
                val reader = BufferedReader(InputStreamReader(socket.getInputStream(), Charsets.UTF_8))
                // The reply is discarded; a timeout throws, and a peer that closes early just ends
                // the wait.
                reader.readLine()
            }
        } catch (e: Exception) {
            throw e
        }
    }
}

/** Two-argument callback that ignores its arguments and clears [flag]. */
fun <A, B> clearFlagCallback(flag: MutableState<Boolean>): (A, B) -> Unit = { _, _ ->
    flag.value = false
}
