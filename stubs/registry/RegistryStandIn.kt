// Stand-in for the app registry's contents API (a Git host's "repository file contents" endpoint
// that the developer screen's Submit reads and writes), which can't be reached here: one
// apps.v1.json kept in memory, served on the shared store server. GET answers the file's sha and
// its base64 content; PUT takes {message, content, sha} and writes the new content only when sha
// is the current one (409 otherwise), as the real API does.
package standin.registry

import com.sun.net.httpserver.HttpExchange
import java.security.MessageDigest
import java.util.Base64
import org.json.JSONObject
import storeserver.StoreServer

object RegistryStandIn {
    const val PATH = "/registry/contents/apps.v1.json"

    @Volatile var content: String = ""
        private set
    @Volatile var lastMessage: String? = null
        private set

    val sha: String get() = MessageDigest.getInstance("SHA-1").digest(content.toByteArray()).joinToString("") { "%02x".format(it) }

    /** Serves [initial] as the registry file on [store]; returns the file's API address. */
    fun start(store: StoreServer, initial: String): String {
        content = initial
        lastMessage = null
        if (!served.contains(store)) {
            store.serve(PATH) { ex -> ex.use { answer(it) } }
            served.add(store)
        }
        return store.baseUrl + PATH.trimStart('/')
    }

    private val served = mutableSetOf<StoreServer>()

    @Synchronized
    private fun answer(ex: HttpExchange) {
        val reply = when (ex.requestMethod) {
            "GET" -> 200 to JSONObject().put("sha", sha)
                .put("content", Base64.getMimeEncoder().encodeToString(content.toByteArray()))
            "PUT" -> {
                val body = JSONObject(ex.requestBody.readBytes().toString(Charsets.UTF_8))
                if (body.optString("sha") != sha) {
                    409 to JSONObject().put("message", "sha does not match the current file")
                } else {
                    content = String(Base64.getMimeDecoder().decode(body.getString("content")))
                    lastMessage = body.optString("message")
                    200 to JSONObject().put("content", JSONObject().put("sha", sha))
                }
            }
            else -> 405 to JSONObject().put("message", "method not allowed")
        }
        val bytes = reply.second.toString().toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(reply.first, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }
}
