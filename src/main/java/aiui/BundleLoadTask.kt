/*
 * Unpacks an .aix bundle zip into a JSON payload for a web view and then triggers sending it. Kind
 * 0 does the loading. It reads every non-directory zip entry into an ordered map, keeping text
 * files as text and Base64-encoding binaries. It takes the first page from app.json, puts a cached
 * bridge script in front of app.js, and stores the result in the host's bundleJson and bundleName.
 * It then posts a kind 1 task; kind 1 and any other kind only call sendBundleIfReady, which
 * JsBridge also reaches through kind 2.
 */
package aiui

import app.hudtheme.HudThemeUtils
import org.json.JSONObject
import app.ui.compose.ViewHelpers
import java.util.LinkedHashMap

class BundleLoadTask(
    val host: AiuiSession,
    val kind: Int,
) : Runnable {

    override fun run(): Unit {
        when (kind) {
            0 -> {
                val h = host
                val file = h.bundleFile
                val files = LinkedHashMap<String, BundleEntry>()
                var skippedBinary = 0
                var manifest: String? = null
                // Any exception while opening or reading the zip is logged and swallowed, and
                // entries already put in files are kept. A corrupt archive therefore gives a
                // partial or empty bundle, not a crash.
                runCatching {
                    java.util.zip.ZipFile(file).use { zipFile ->
                        for (entry in java.util.Collections.list(zipFile.entries())) {
                            if (entry.isDirectory) continue
                            // Entry paths are made relative to the bundle root
                            val path = entry.name.let { v -> if (v.startsWith("/")) v.substring(1) else v }.removePrefix("package/")
                            // Skips macOS resource-fork folders and entries whose path is left
                            // empty.
                            if (path.isEmpty() || path.startsWith("__MACOSX")) continue
                            // Takes the text after the last dot, lowercased in the root locale, so
                            // "Logo.PNG" gives "png" and "Makefile" gives "".
                            val extension = path.substringAfterLast('.', "").lowercase(java.util.Locale.ROOT)
                            // Text files are inlined; binaries are stored as Base64 up to the size limit
                            val isText = extension in TextFileTypes.textExtensions || extension.isEmpty()
                            zipFile.getInputStream(entry).use { stream ->
                                if (isText) {
                                    val text = stream.bufferedReader(Charsets.UTF_8).use { input ->
                                        HudThemeUtils.readAll(input)
                                    }
                                    // Kind 2 marks a text entry and kind 1 a Base64 entry. The
                                    // serialization loop below only checks whether text is null.
                                    files[path] = BundleEntry(kind = 2, text = text, base64 = null)
                                    // Only the root-level app.json counts as the manifest; a
                                    // nested app.json stays an ordinary file.
                                    if (path == "app.json") {
                                        manifest = text
                                    }
                                } else {
                                    val data = stream.readBytes()
                                    // The whole entry is read into memory before this check, so
                                    // the limit only decides whether the entry is kept, not how
                                    // much is read.
                                    if (data.size > TextFileTypes.maxSize) {
                                        skippedBinary++
                                        android.util.Log.w("AixBundleReader", "skip oversized binary: $path (${data.size}B)")
                                    } else {
                                        val b64 = android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP)
                                        files[path] = BundleEntry(kind = 1, text = null, base64 = b64)
                                    }
                                }
                            }
                        }
                    }
                }.onFailure { e ->
                    android.util.Log.e("AixBundleReader", StringBuilder()
                        .append("unzip fail: ")
                        .append(file.name)
                        .toString(), e)
                }
                // An empty bundle is only logged; it is still serialized and sent with an empty
                // files object.
                if (files.isEmpty()) {
                    ViewHelpers.logError("empty bundle: ", file.absolutePath, "AixBundleReader")
                }
                // Example: "weather.aix" gives appId "weather"; a name without that suffix is used
                // unchanged.
                val appId = file.name.removeSuffix(".aix")
                // initialPage is the first element of the manifest's "pages" array. It stays null
                // for a missing or blank manifest, a missing or empty array, or any JSON parse
                // failure.
                val initialPage = manifest?.takeIf { text -> text.isNotBlank() }?.let { value -> runCatching { JSONObject(value).optJSONArray("pages")?.takeIf { it.length() > 0 }?.getString(0) }.getOrNull() }
                android.util.Log.i("AixBundleReader", ViewHelpers.messageBuilder("read bundle ", files.size, appId, " files=", " initialPage=")
                    .append(initialPage)
                    .append(" skipped=").append(skippedBinary)
                    .toString())
                h.bundleName = appId
                val filesJson = JSONObject()
                // The bridge script is read from assets once and cached on the host. If the read
                // fails it stays null, so the next load tries again and app.js is sent unchanged
                // in the meantime.
                var bridge = h.bridgeScript
                if (bridge == null) {
                    bridge = runCatching {
                        h.context.assets.open("ink/lab-page-bridge.js").bufferedReader(Charsets.UTF_8).use { reader -> HudThemeUtils.readAll(reader) }
                    }.onFailure { e -> ViewHelpers.logWarning("load lab-page-bridge.js failed: ", e.message, "AiuiWebHost") }.getOrNull()
                    h.bridgeScript = bridge
                }
                for ((path, item) in files) {
                    val obj = JSONObject()
                    if (item.text != null) {
                        // Only the root app.js gets the bridge script prepended, with a newline
                        // between the two.
                        val text = if (path == "app.js" && bridge != null) StringBuilder()
                            .append(bridge)
                            .append("\n") 
                            .append(item.text)
                            .toString() else item.text
                        obj.put("text", text)
                    } else {
                        obj.put("b64", item.base64)
                    }
                    filesJson.put(path, obj)
                }
                // If jsonWith starts an object holding appId, the result looks like
                // {"appId":"weather","initialPage":"home","files":{"app.js":{"text":"..."},"logo.png":{"b64":"..."}}}.
                // initialPage is left out when it is null.
                h.bundleJson = ViewHelpers.jsonWith("appId", appId).apply {
                    if (initialPage != null) put("initialPage", initialPage)
                    put("files", filesJson)
                }.toString()
                // The send is posted rather than called directly, so it runs on the handler's
                // thread after bundleJson and bundleName are set.
                h.handler.post(BundleLoadTask(h, 1))
            }
            1 -> {
                host.sendBundleIfReady()
            }
            else -> {
                host.sendBundleIfReady()
            }
        }
    }
}
