package network

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CancellationException

/**
 * Plain HTTP downloads to a file (HttpURLConnection, redirects followed).
 */
object HttpClient {
    /**
     * Downloads [url] to [target], reporting (bytes so far, total or -1) to [onProgress] and
     * stopping with a CancellationException once [isCancelled] says so.
     */
    fun download(
        url: String,
        target: File,
        onProgress: (Long, Long) -> Unit,
        isCancelled: () -> Boolean,
        connectTimeoutMs: Int = 15_000,
        readTimeoutMs: Int = 30_000,
    ) {
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.connectTimeout = connectTimeoutMs
        conn.readTimeout = readTimeoutMs
        conn.instanceFollowRedirects = true
        try {
            val code = conn.responseCode
            if (code !in 200..299) throw IOException("HTTP $code: $url")
            val total = conn.contentLengthLong
            target.parentFile?.mkdirs()
            val part = File(target.path + ".part")
            conn.inputStream.use { input ->
                part.outputStream().use { output ->
                    val buffer = ByteArray(16 * 1024)
                    var done = 0L
                    while (true) {
                        if (isCancelled()) throw CancellationException("download cancelled: $url")
                        val n = input.read(buffer)
                        if (n < 0) break
                        output.write(buffer, 0, n)
                        done += n
                        onProgress(done, total)
                    }
                }
            }
            if (!part.renameTo(target)) {
                part.copyTo(target, overwrite = true)
                part.delete()
            }
        } finally {
            conn.disconnect()
        }
    }

    /** Downloads [url] to [target] with the given timeouts, without progress. */
    fun downloadFile(url: String, target: File, connectTimeoutMs: Int, readTimeoutMs: Int) =
        download(url, target, { _, _ -> }, { false }, connectTimeoutMs, readTimeoutMs)
}
