package app.tasks

// Left out of the build (left-out.txt): kinds of TaskRunner that name classes or members no
// first-commit file has, and that nothing constructs: 8 (app.glasses.BackgroundTask, app.files.Utils.onFile),
// 19 (the music cover holder DisposableWindowHandle/MediaHolder), 22 (MainActivity.showDuplicateFileDialog),
// and the constructor taking an app.permission.PermissionBridge (kind 11). Kept as they were.

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.Log
import app.agent.DisposableWindowHandle
import app.ffmpeg.MediaHolder
import app.files.Utils
import app.glasses.BackgroundTask
import app.permission.PermissionBridge
import com.belvidex.phone.app.MainActivity
import java.io.File

class TaskRunnerMissingKinds(val kind: Int, val target: Any?, val payload: Any?) {
    @Suppress("UNUSED_PARAMETER")
    constructor(bridge: PermissionBridge, context: Context, intent: Intent) : this(11, context, intent)

  fun run() {
    when (kind) {
      8 -> with (target as BackgroundTask) {
        Utils.onFile(activity, payload as File, activity::log)
      }
      19 -> with (target as String) {
        val bmp = payload as Bitmap
        // A cover that finished loading after the track changed no longer matches the key and is
        // dropped.
        if (DisposableWindowHandle.coverKey == this) {
          DisposableWindowHandle.coverBitmap = bmp
          MediaHolder.coverBitmap = bmp
          val mp = DisposableWindowHandle.mediaPlayer
          if (mp?.isPlaying == true) {
            if (DisposableWindowHandle.syncFromPlayer) {
              DisposableWindowHandle.pushState(mp, true)
            } else {
              // An unreadable duration is published as 0.
              val duration = runCatching { mp.duration.toLong() }.getOrDefault(0L)
              MediaHolder.publish(duration, DisposableWindowHandle.title, DisposableWindowHandle.artist, DisposableWindowHandle.album)
            }
          }
          Log.i("MusicPlayerController", "cover loaded & re-pushed: ${bmp.width}x${bmp.height}")
        }
      }
      22 -> MainActivity.showDuplicateFileDialog(target as MainActivity, payload as String)
    }
  }
}
