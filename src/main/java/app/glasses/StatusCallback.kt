/*
 * Forwards MirrorRenderer callbacks: kinds 0 and 1 post a status string to the UI thread, and any
 * other kind receives a frame bitmap.
 */
package app.glasses

import android.graphics.Bitmap
import app.tasks.TaskRunner

class StatusCallback(val owner: MirrorRenderer, val kind: Int) : Function1<Any?, Unit> {
    override operator fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val status = p1 as String
                // Kind 0 posts StatusUpdateTask kind 1, and kind 1 posts kind 0.
                owner.activity.runOnUiThread(StatusUpdateTask(owner, status, 1))
            }
            1 -> {
                val status = p1 as String
                owner.activity.runOnUiThread(StatusUpdateTask(owner, status, 0))
            }
            else -> {
                val bitmap = p1 as Bitmap
                // render runs at once on the calling thread, without waiting for the posted
                // TaskRunner.
                owner.bitmap = bitmap
                owner.activity.runOnUiThread(TaskRunner(7, owner, bitmap))
                owner.render()
            }
        }
    }
}
