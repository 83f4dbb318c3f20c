package app.common

import app.glasses.ActivityHolder

/**
 * Self-update work for the main thread, chosen by [kind]: kind 1 shows the download's percent
 * [value] (the update's progress bar and its state).
 */
internal class MirrorSurfaceTextureListener(private val holder: ActivityHolder, private val value: Int, private val kind: Int) : Runnable {
    override fun run() {
        val activity = holder.activity
        when (kind) {
            1 -> {
                activity.downloadProgress["brew-self-update"] = value
                activity.selfUpdateState = activity.selfUpdateState.copy(downloadPercent = value)
            }
        }
    }
}
