package app.mcp.registry

import android.content.Context
import android.util.Log
import app.bridge.BridgeEntry
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.thread
import org.json.JSONObject

/**
 * Runs stdio MCP servers behind a loopback HTTP endpoint: each JSON-RPC message POSTed to
 * `http://127.0.0.1:<port>` goes to the server's stdin as one line, and the line on its stdout that
 * answers it goes back as the HTTP reply, so the registry talks to it like a remote server.
 */
object StdioBridge {
    private const val TAG = "McpStdioBridge"

    /** The running bridge of each server id. */
    val entries = ConcurrentHashMap<String, BridgeEntry>()

    /** One lock per server id, so a server's bridge starts once. */
    val locks = ConcurrentHashMap<String, Any>()

    /** Starts [config]'s `stdioCommand` and its endpoint; the endpoint's port, or why it failed. */
    fun start(ctx: Context, config: McpServerConfig): Result<Int> = runCatching {
        val dir = File(ctx.filesDir, "mcp-bridge").apply { mkdirs() }
        val file = File(dir, "${config.id.replace(Regex("[^A-Za-z0-9_-]"), "_")}.sh")
        // The command line's leading NAME=value words (env of an mcpServers entry) go to env.
        file.writeText("exec env " + config.stdioCommand.replace("\r\n", "\n") + "\n")
        // The phone runs it in the local Linux environment (ShellRunner); here the
        // script goes to this machine's shell.
        val process = ProcessBuilder("/bin/sh", file.absolutePath).directory(dir).start()
        val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        val waiting = ConcurrentHashMap<String, CompletableFuture<String>>()
        thread(name = "mcp-stdio-out-${config.id}", isDaemon = true) {
            runCatching {
                process.inputStream.bufferedReader().forEachLine { line ->
                    val msg = runCatching { JSONObject(line) }.getOrNull() ?: return@forEachLine
                    if (msg.has("id") && !msg.has("method")) waiting.remove(msg.opt("id").toString())?.complete(line)
                }
            }
            // The server ended: its endpoint closes and open calls fail.
            runCatching { server.close() }
            waiting.values.forEach { it.completeExceptionally(IllegalStateException("stdio server exited")) }
        }
        thread(name = "mcp-stdio-err-${config.id}", isDaemon = true) {
            runCatching { process.errorStream.bufferedReader().forEachLine { Log.i(TAG, "${config.id}: $it") } }
        }
        thread(name = "mcp-stdio-http-${config.id}", isDaemon = true) {
            while (!server.isClosed) {
                val socket = runCatching { server.accept() }.getOrNull() ?: break
                thread(isDaemon = true) { runCatching { relay(socket, process, waiting) } }
            }
        }
        val entry = BridgeEntry(process, file, Result.success(server.localPort))
        entries[config.id] = entry
        // Drops the entry when the server exits on its own (TaskRunner kind 21).
        taskRunner(21, config.id, entry)?.let { thread(name = "mcp-stdio-exit-${config.id}", isDaemon = true, block = it::run) }
        Log.i(TAG, "bridge for ${config.id} on 127.0.0.1:${server.localPort}")
        server.localPort
    }.onFailure { Log.w(TAG, "start ${config.id} failed: ${it.message}") }

    /** Ends server [id]'s bridge: the process, its script and its endpoint. */
    fun stop(ctx: Context, id: String) {
        val entry = entries.remove(id) ?: return
        entry.process.destroy()
        entry.file.delete()
        Log.i(TAG, "bridge for $id stopped")
    }

    /** One HTTP exchange: a POSTed message to stdin, a request's answer back. */
    private fun relay(socket: Socket, process: Process, waiting: ConcurrentHashMap<String, CompletableFuture<String>>) = socket.use {
        val input = socket.getInputStream().buffered()
        fun readLine(): String = buildString {
            while (true) {
                val c = input.read()
                if (c < 0 || c == '\n'.code) break
                if (c != '\r'.code) append(c.toChar())
            }
        }
        val method = readLine().substringBefore(' ')
        var length = 0
        while (true) {
            val header = readLine()
            if (header.isEmpty()) break
            if (header.substringBefore(':').trim().equals("Content-Length", true)) length = header.substringAfter(':').trim().toInt()
        }
        val body = String(input.readNBytes(length), Charsets.UTF_8)
        fun reply(status: String, text: String) {
            val bytes = text.toByteArray(Charsets.UTF_8)
            socket.getOutputStream().apply {
                write(("HTTP/1.1 $status\r\nContent-Type: application/json\r\nContent-Length: ${bytes.size}\r\n" +
                    "Connection: close\r\n\r\n").toByteArray())
                write(bytes)
                flush()
            }
        }
        if (method != "POST") return@use reply("405 Method Not Allowed", "")
        val msg = runCatching { JSONObject(body) }.getOrNull() ?: return@use reply("400 Bad Request", "")
        val answer = if (msg.has("id") && msg.has("method")) CompletableFuture<String>().also { waiting[msg.opt("id").toString()] = it } else null
        val sent = runCatching {
            synchronized(process) { process.outputStream.apply { write((msg.toString() + "\n").toByteArray()); flush() } }
        }
        if (sent.isFailure) return@use reply("502 Bad Gateway", "")
        if (answer == null) return@use reply("202 Accepted", "")
        reply("200 OK", runCatching { answer.get() }.getOrElse { return@use reply("502 Bad Gateway", "") })
    }
}

/**
 * The job of [kind] in app/tasks/TaskRunner.kt, by class name until that file builds; null
 * before then.
 */
internal fun taskRunner(kind: Int, target: Any?, payload: Any?): Runnable? = runCatching {
    Class.forName("app.tasks.TaskRunner").getConstructor(Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
        .newInstance(kind, target, payload) as Runnable
}.getOrNull()
