// Stand-in for the web hosts skills are installed and updated from (skill links the user pastes,
// and the upstream sources of the bundled skills), which can't be reached here: serves the folder
// stubs/skills-site/site under /skills/ of the shared store server (stubs/store-server). A path
// ending in .zip whose name is a folder there is answered with that folder zipped.
package skillssite

import com.sun.net.httpserver.HttpExchange
import storeserver.StoreServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object SkillsSite {
    private var servedOn: StoreServer? = null

    /** Serves [site] on [store] (once per server); returns the base URL, ending in "/". */
    fun serve(store: StoreServer, site: File = File("stubs/skills-site/site")): String {
        if (servedOn !== store) {
            store.serve("/skills/") { ex -> ex.use { answer(it, site) } }
            servedOn = store
        }
        return store.baseUrl + "skills/"
    }

    private fun answer(ex: HttpExchange, site: File) {
        val path = ex.requestURI.path.removePrefix("/skills/")
        val file = File(site, path).canonicalFile
        val folder = File(site, path.removeSuffix(".zip")).canonicalFile
        val body = when {
            !file.path.startsWith(site.canonicalPath) -> null
            file.isFile -> file.readBytes()
            path.endsWith(".zip") && folder.isDirectory -> zip(folder)
            else -> null
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1)
            return
        }
        ex.responseHeaders.add("Content-Type", if (path.endsWith(".zip")) "application/zip" else "text/plain; charset=utf-8")
        ex.sendResponseHeaders(200, body.size.toLong())
        ex.responseBody.write(body)
    }

    private fun zip(folder: File): ByteArray = ByteArrayOutputStream().also { out ->
        ZipOutputStream(out).use { z ->
            folder.walk().filter { it.isFile }.sortedBy { it.path }.forEach { f ->
                z.putNextEntry(ZipEntry(f.relativeTo(folder).path))
                z.write(f.readBytes())
                z.closeEntry()
            }
        }
    }.toByteArray()
}
