package app.ffmpeg

import android.content.Context
import java.io.File

/** Where the FFmpeg add-on goes: its files in the guest's /opt/ffmpeg and its version marker. */
object FfmpegAddonPaths {
    fun rootDir(context: Context): File = File(ShellRunner.rootfsDir(context), "opt/ffmpeg")

    fun versionDir(context: Context): File = File(ShellRunner.envDir(context), "versions")
}
