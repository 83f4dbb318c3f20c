package app.glasses

import app.timer.FileItem
import java.io.File

/**
 * Loads [file] from the glasses for the preview: an image is shown from its local copy (the
 * preview gets the path), anything else as text (its first 64 KB).
 */
class PreviewTask(private val file: FileItem, private val owner: FileManagerController) : () -> Unit {
    override fun invoke() {
        val activity = owner.activity
        val local = File(activity.cacheDir, "preview_" + file.name)
        val ok = owner.connection?.download(file.size, file.path, local.path) == true
        val image = listOf(".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp").any { file.name.lowercase().endsWith(it) }
        val content = when {
            !ok -> activity.getString(app.glasses2.R.string.fm_unknown_error)
            image -> local.path
            else -> local.readBytes().let { String(it, 0, minOf(it.size, 64 * 1024), Charsets.UTF_8) }
        }
        activity.runOnUiThread {
            activity.previewContent.value = content
            activity.previewLoading.value = false
        }
    }
}
