// Stand-in for the web server the glasses' link app runs for AIUI packages (port 8848 on the
// glasses), on 127.0.0.1 and a free port: `PUT /upload?path=` stores the body as a file on the
// glasses, `POST /delete?path=` removes one ("OK", or "NOT_FOUND"). Until the phone asked the
// link app to start it (belvidex_aiui_webserver) it answers 503.
package standin.glasses

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

object AixWebServer {
    private var server: HttpServer? = null

    /** Starts once; the port it listens on. */
    @Synchronized
    fun start(): Int {
        server?.let { return it.address.port }
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        s.createContext("/") { ex ->
            val path = ex.requestURI.rawQuery?.split("&")?.firstOrNull { it.startsWith("path=") }
                ?.let { URLDecoder.decode(it.removePrefix("path="), "UTF-8") }
            val body = ex.requestBody.readBytes()
            val (code, answer) = when {
                !Glasses.webServerOn -> 503 to "STOPPED"
                path == null -> 400 to "NO_PATH"
                ex.requestMethod == "PUT" && ex.requestURI.path == "/upload" -> { Glasses.files[path] = body; 200 to "OK" }
                ex.requestMethod == "POST" && ex.requestURI.path == "/delete" -> if (Glasses.files.remove(path) != null) 200 to "OK" else 200 to "NOT_FOUND"
                else -> 404 to "NO_SUCH_ACTION"
            }
            Glasses.log("web server ${ex.requestMethod} ${ex.requestURI} -> $answer")
            val bytes = answer.toByteArray()
            ex.sendResponseHeaders(code, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        s.start()
        server = s
        return s.address.port
    }
}
