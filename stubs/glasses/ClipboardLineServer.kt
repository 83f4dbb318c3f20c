// Stand-in for the glasses' clipboard keyboard service on TCP port 7656 (a service on the glasses,
// which can't be had here): on each connection it reads one line, keeps it as the glasses'
// clipboard, and answers "OK". The app reaches it through its glasses-address setting pointed at
// this machine: 127.0.0.1, or the next loopback address (127.0.0.3, …) where 7656 is free, so that
// test runs at the same time each keep their own.
package glasses

import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

object ClipboardLineServer {
    /** Every line received, oldest first; the last one is the glasses' clipboard. */
    val lines = CopyOnWriteArrayList<String>()
    private var server: ServerSocket? = null

    /** The loopback address it listens on (the glasses' address to give the app). */
    val host: String get() = server!!.inetAddress.hostAddress

    /** Listens on [port] of the first loopback address where it is free (once); returns the port. */
    @Synchronized
    fun start(port: Int = 7656): Int {
        server?.let { return it.localPort }
        val s = (listOf(1) + (3..254)).firstNotNullOf { runCatching { ServerSocket(port, 8, InetAddress.getByName("127.0.0.$it")) }.getOrNull() }
        println("[glasses ${s.inetAddress.hostAddress}:$port] clipboard service")
        server = s
        thread(isDaemon = true, name = "glasses-7656") {
            while (true) {
                val socket = runCatching { s.accept() }.getOrNull() ?: break
                socket.use {
                    val line = it.getInputStream().bufferedReader().readLine() ?: return@use
                    lines.add(line)
                    println("[glasses :$port] clipboard: $line")
                    it.getOutputStream().write("OK\n".toByteArray())
                }
            }
        }
        return s.localPort
    }
}
