package app.ffmpeg

import java.io.File
import java.nio.file.Files
import android.content.Context

/**
 * Facts about the installed Linux environment for the settings screens: whether it is there,
 * its version, and the space it takes and leaves.
 */
object EnvironmentSupport {
    fun isInstalled(context: Context): Boolean = ShellRunner.isRootfsInstalled(context)

    /** The version recorded by the install, or null when there is none. */
    fun installedVersion(context: Context): String? =
        runCatching { ShellRunner.versionFile(context).readText().trim() }.getOrNull()?.ifEmpty { null }

    /** Bytes of the files under [dir], symbolic links not followed. */
    fun dirSize(dir: File): Long {
        var total = 0L
        val pending = ArrayDeque<File>().apply { add(dir) }
        while (pending.isNotEmpty()) {
            val children = pending.removeLast().listFiles() ?: continue
            for (child in children) {
                if (Files.isSymbolicLink(child.toPath())) continue
                if (child.isDirectory) pending.addLast(child) else total += child.length()
            }
        }
        return total
    }

    /** Bytes free for the app on the volume of [dir]; -1 when unknown. */
    fun freeSpace(dir: File): Long = runCatching { dir.usableSpace }.getOrDefault(-1L).takeIf { it > 0 } ?: -1L
}
