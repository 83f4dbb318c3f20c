package app.glasses2

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/** Reads the QualerixLink version declared by the APK bundled with this app. */
object LinkVersionProbe {

    @Volatile
    var cachedVersion: String? = null

    val probing = AtomicBoolean(false)

    fun probeBundledVersion(context: Context): String? {
        // Any failure, such as a missing asset or an I/O error, is logged and yields null.
        return runCatching {
            // The package manager reads archive info from a file path, so the asset is copied out first.
            val temp = File(context.cacheDir, "QualerixLink.version-probe.apk")
            context.assets.open("QualerixLink.apk").use { input ->
                temp.outputStream().use { output -> input.copyTo(output) }
            }
            val info = context.packageManager.getPackageArchiveInfo(temp.absolutePath, PackageManager.GET_ACTIVITIES)
            temp.delete()
            // A blank versionName also becomes null, so callers see either null or a non-blank
            // string.
            info?.versionName?.takeIf { !it.isBlank() }
        }.onFailure { e ->
            Log.w("LinkVersionGate", "probe bundled QualerixLink version failed: ${e.message}")
        }.getOrNull()
    }

    /** Parses the leading digits of [s]; 0 when there are none. */
    fun parseLeadingInt(s: String): Int {
        val digits = s.takeWhile { it.isDigit() }
        // "12.3" gives 12 and "v2" gives 0. A digit run too large for Int also gives 0.
        return digits.toIntOrNull() ?: 0
    }
}
