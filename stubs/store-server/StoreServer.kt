// Stand-in for the store's web hosts (the index's host and its mirror, their downloads, icons and
// screenshots), which can't be reached here: a small HTTP server (the JDK's com.sun.net.httpserver)
// on 127.0.0.1 and a free port that serves the files of a folder (target/store-site, made by
// build-site.sh), with an ETag and Last-Modified per file. One shared server: other areas add
// their paths with serve().
package storeserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class StoreServer private constructor(val root: File) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The server's folder URL, ending in "/". */
    val baseUrl: String get() = "http://127.0.0.1:" + server.address.port + "/"

    /** While true, the downloads (the files under apks/) wait before they are sent, as over a slow network. */
    @Volatile
    var holdDownloads = false

    init {
        server.createContext("/") { ex -> ex.use { serveFile(it) } }
        // A held download keeps its own thread; the index, icons and images still answer.
        server.executor = java.util.concurrent.Executors.newCachedThreadPool()
        server.start()
    }

    /** Answers requests under [path] with [handler] instead of the folder. */
    fun serve(path: String, handler: HttpHandler) {
        server.createContext(path, handler)
    }

    fun stop() = server.stop(0)

    private fun serveFile(ex: HttpExchange) {
        val path = URLDecoder.decode(ex.requestURI.path, "UTF-8").trimStart('/')
        val file = File(root, path).canonicalFile
        if (!file.path.startsWith(root.canonicalPath) || !file.isFile || ex.requestMethod !in listOf("GET", "HEAD")) {
            val body = "not found: /$path".toByteArray()
            ex.sendResponseHeaders(404, body.size.toLong())
            ex.responseBody.write(body)
            return
        }
        while (holdDownloads && path.startsWith("apks/")) Thread.sleep(50)
        val bytes = file.readBytes()
        val tag = "\"" + MessageDigest.getInstance("SHA-256").digest(bytes).take(8).joinToString("") { "%02x".format(it) } + "\""
        ex.responseHeaders.add("ETag", tag)
        ex.responseHeaders.add("Last-Modified", httpDate.format(Date(file.lastModified())))
        ex.responseHeaders.add("Content-Type", contentType(file.name))
        if (ex.requestHeaders.getFirst("If-None-Match") == tag) {
            ex.sendResponseHeaders(304, -1)
            return
        }
        if (ex.requestMethod == "HEAD") {
            ex.sendResponseHeaders(200, -1)
            return
        }
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun contentType(name: String) = when (name.substringAfterLast('.', "").lowercase()) {
        "json" -> "application/json; charset=utf-8"
        "png" -> "image/png"
        "jpg", "jpeg" -> "image/jpeg"
        "apk" -> "application/vnd.android.package-archive"
        "html" -> "text/html; charset=utf-8"
        else -> "application/octet-stream"
    }

    companion object {
        private val httpDate = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).apply { timeZone = TimeZone.getTimeZone("GMT") }

        @Volatile
        private var shared: StoreServer? = null

        /** The shared server over [root], started on first use. */
        @Synchronized
        fun start(root: File): StoreServer = shared ?: StoreServer(root).also { shared = it }
    }
}
