package app.settings

import android.content.Context
import app.capture.ScreenshotConverter
import app.ffmpeg.EnvironmentSupport
import app.ffmpeg.ShellRunner

class EnvironmentProbe(private val context: Context) {
    fun probe(): StatusSnapshot {
        val environmentInstalled = EnvironmentSupport.isInstalled(context)
        val sharedStorage = ShellRunner.shareStatus(context)
        // Tools are checked only when the environment is installed. Otherwise the map is empty and
        // every tool flag reads false.
        val toolVersions = if (environmentInstalled) {
            ShellRunner.checkTools(context, listOf("python3", "node", "git", "uv", "java", "ffmpeg"))
        } else {
            emptyMap()
        }
        // The remi import runs only when python3 was found. Comparing with true treats a missing
        // key as not installed.
        val pythonRemiInstalled = toolVersions["python3"] == true &&
            ShellRunner.runCommand(context, "python3 -c 'import remi'").isSuccessful

        return StatusSnapshot(
            environmentInstalled = environmentInstalled,
            environmentVersion = if (environmentInstalled) EnvironmentSupport.installedVersion(context) else null,
            environmentSizeBytes = if (environmentInstalled) EnvironmentSupport.dirSize(ShellRunner.envDir(context)) else 0L,
            freeSpaceBytes = EnvironmentSupport.freeSpace(context.filesDir),
            pythonInstalled = toolVersions["python3"] == true,
            nodeInstalled = toolVersions["node"] == true,
            gitInstalled = toolVersions["git"] == true,
            uvInstalled = toolVersions["uv"] == true,
            pythonRemiInstalled = pythonRemiInstalled,
            javaInstalled = toolVersions["java"] == true,
            ffmpegInstalled = toolVersions["ffmpeg"] == true,
            publicDownloadActive = sharedStorage.publicDownload,
            screenshotPermissionGranted = ScreenshotConverter.isAccessOn(context)
        )
    }
}
