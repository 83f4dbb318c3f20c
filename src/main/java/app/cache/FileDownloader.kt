/*
 * Downloads a URL into the app cache directory under a sanitized file name on the IO dispatcher,
 * makes at most two attempts, and can check the result against a SHA-256 hex digest. Byte progress
 * from HttpClient is turned into whole percentages before reaching the caller. Cancellation passes
 * straight through, while any other failure deletes the file before the next attempt. The private
 * helper hashes the finished file in chunks.
 */
package app.cache

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.HttpClient
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import java.util.regex.Pattern

class FileDownloader(
    private val context: Context,
) {

    suspend fun download(
        url: String,
        name: String,
        sha256: String?,
        onProgress: (Int) -> Any?,
        isCancelled: () -> Boolean,
    ): File = withContext(Dispatchers.IO) {
        // Each character other than a letter, digit, dot, underscore or hyphen becomes an
        // underscore, so "a/b c.apk" becomes "a_b_c.apk" and a slash cannot create a subdirectory.
        val safeName = Pattern.compile("[^A-Za-z0-9._-]").matcher(name).replaceAll("_")
        val target = File(context.cacheDir, safeName)
        var lastError: Exception? = null
        // Two attempts; a failed or corrupt download is deleted before retrying.
        for (attempt in 0 until 2) {
            try {
                // The callback gets the percent done, once per change.
                var lastPercent = -1
                HttpClient.download(
                    url = url,
                    target = target,
                    onProgress = { done, total ->
                        val percent = if (total > 0) (done * 100 / total).toInt() else 0
                        if (percent != lastPercent) {
                            lastPercent = percent
                            onProgress(percent)
                        }
                    },
                    isCancelled = isCancelled,
                )
                // A null or blank checksum skips verification, and case is ignored so uppercase
                // hex still matches the lowercase digest.
                val expectedSha = sha256?.takeIf { it.isNotBlank() }
                if (expectedSha != null) {
                    val actualSha = sha256(target)
                    require(actualSha.equals(expectedSha, ignoreCase = true)) {
                        "校验和不匹配：$safeName"
                    }
                }
                return@withContext target
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (error: Exception) {
                lastError = error
                target.delete()
                if (attempt == 0) {
                    Log.w("ApkDownloader", "第${attempt + 1}次下载失败，重试: ${error.message}")
                }
            }
        }
        // Every failed pass sets lastError, so the fallback exception is only for a loop that ends
        // without recording one.
        throw lastError ?: IllegalStateException("Download failed: $safeName")
    }

    private fun sha256(file: File): String {
        val digest = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { stream ->
            val buffer = ByteArray(8 * 1024)
            while (true) {
                val count = stream.read(buffer)
                if (count < 0) break
                digest.update(buffer, 0, count)
            }
        }
        // Each byte becomes two lowercase hex digits, giving a 64-character string.
        return digest.digest().joinToString("") { byte -> "%02x".format(byte) }
    }
}
