/*
 * Builds one StatusSnapshot of the local tool environment: install state, version, disk use, free
 * space, per-tool readiness, shared-storage status and the accessibility setting. All of these
 * come from helper calls made one after another inside probe.
 */
package app.settings

import android.content.Context
import app.capture.ScreenshotConverter
import app.ffmpeg.EnvironmentSupport
import app.ffmpeg.ShellRunner

class EnvironmentProbe(private val context: Context) {
    fun probe(): StatusSnapshot {
        val environmentInstalled = EnvironmentSupport.isInstalled(context)
        val sharedStorage = ShellRunner.shareStatus(context)
        // Tools are checked only when the environment is installed. Otherwise the empty map makes
        // every ready flag false, because a missing key gives null, and null == true is false.
        val toolVersions = if (environmentInstalled) {
            ShellRunner.checkTools(context, listOf("python3", "node", "git", "uv", "java", "ffmpeg"))
        } else {
            emptyMap()
        }
        // The && short-circuits, so the remi import command runs only when python3 was reported
        // present.
        val pythonRemiInstalled = toolVersions["python3"] == true &&
            ShellRunner.run(context, "python3 -c 'import remi'").isSuccessful

        // freeBytes is measured on filesDir even when nothing is installed. In that case version
        // stays null and usageBytes stays 0.
        return StatusSnapshot(
            installed = environmentInstalled,
            version = if (environmentInstalled) EnvironmentSupport.installedVersion(context) else null,
            usageBytes = if (environmentInstalled) EnvironmentSupport.dirSize(ShellRunner.envDir(context)) else 0L,
            freeBytes = EnvironmentSupport.freeSpace(context.filesDir),
            pythonReady = toolVersions["python3"] == true,
            nodeReady = toolVersions["node"] == true,
            gitReady = toolVersions["git"] == true,
            uvReady = toolVersions["uv"] == true,
            remiReady = pythonRemiInstalled,
            javaReady = toolVersions["java"] == true,
            ffmpegReady = toolVersions["ffmpeg"] == true,
            sharePublic = sharedStorage.publicDownload,
            accessOn = ScreenshotConverter.isAccessOn(context)
        )
    }
}
