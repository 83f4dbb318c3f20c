/*
 * Decides whether the bundled link version is newer than the installed one and stores the answer
 * in activity.linkUpdateAvailable. Both versions are read and compared on the IO dispatcher. A
 * missing or blank version on either side leaves the flag false.
 */
package app.startup

import app.glasses2.LinkVersionProbe
import app.host.AppSupport
import com.belvidex.phone.app.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LinkUpdateCheckTask(private val activity: MainActivity) {
    suspend fun run() {
        activity.linkUpdateAvailable = withContext(Dispatchers.IO) {
            val bundledLinkVersion = LinkVersionProbe.probeBundledVersion(activity)?.trim()?.takeIf { it.isNotEmpty() }
            val installedLinkVersion = AppSupport.linkName?.trim()?.takeIf { it.isNotEmpty() }
            // Stays null unless both versions are present, and only an explicit true becomes the
            // result.
            var isNewer: Boolean? = null
            if (bundledLinkVersion != null && installedLinkVersion != null) {
                // Compares dot-separated version parts numerically; missing parts count as 0.
                val bundledParts = bundledLinkVersion.trim().split(".")
                val installedParts = installedLinkVersion.trim().split(".")
                var comparison = 0
                for (i in 0 until maxOf(bundledParts.size, installedParts.size)) {
                    // A part without leading digits is also treated as 0.
                    val bundledPart = bundledParts.getOrNull(i)?.let { LinkVersionProbe.parseLeadingInt(it) } ?: 0
                    val installedPart = installedParts.getOrNull(i)?.let { LinkVersionProbe.parseLeadingInt(it) } ?: 0
                    if (bundledPart != installedPart) {
                        comparison = bundledPart.compareTo(installedPart)
                        break
                    }
                }
                // For example, bundled 1.10 against installed 1.9 has an equal first part and then
                // 10 > 9, so it is newer. Bundled 1.2 against installed 1.2.0 compares equal,
                // which gives false.
                isNewer = comparison > 0
            }
            isNewer == true
        }
    }
}
