@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.host

import adb.ui.AdbDialogContent
import adb.ui.ShellDialogContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.text.AppColors
import app.timer.AdbClient
import kotlinx.coroutines.CoroutineScope
import java.io.Closeable
import kotlin.concurrent.thread

/**
 * Helpers that compiled code shares (results of coroutine steps, single-element lists, closing
 * streams, worker threads), and what the glasses link learnt in its last handshake.
 */
object AppSupport {
    /** Protocol version the link app announced in its hello; 1 in legacy mode. */
    @Volatile
    var protocolVersion: Int = 0

    /** Capability bits the link app announced; 0 in legacy mode. */
    @Volatile
    var capabilityFlags: Int = 0

    /** Whether a hello with capabilities has arrived. */
    @Volatile
    var hasCapabilities: Boolean = false

    /** Set when no hello came in time, so the link is treated as an old app without capabilities. */
    @Volatile
    var legacyMode: Boolean = false

    /** Name and version of the link app, null when it gave none. */
    @Volatile
    var linkName: String? = null

    /** When the last hello arrived (epoch milliseconds). */
    @Volatile
    var lastTimestamp: Long = 0L

    /** The failed-result value a coroutine step is resumed with, holding [exception]. */
    @JvmStatic
    fun failure(exception: Throwable): Any = kotlin.createFailure(exception)

    /** Same as [failure]. */
    @JvmStatic
    fun createFailure(exception: Throwable): Any = failure(exception)

    /** Throws the exception held by [result] when it is a failed result; other values pass. */
    @JvmStatic
    fun throwIfFailure(result: Any?) {
        if (result is Result.Failure) throw result.exception
    }

    /** Same as [throwIfFailure]. */
    @JvmStatic
    fun throwOnFailure(result: Any?) = throwIfFailure(result)

    /** An immutable list holding [element] only. */
    @JvmStatic
    fun <T> singletonListOf(element: T): List<T> = java.util.Collections.singletonList(element)

    /** Same as [singletonListOf]. */
    @JvmStatic
    fun <T> listOf(element: T): List<T> = singletonListOf(element)

    /**
     * Closes [closeable] after a block that ended with [cause] (null when it ended normally): a
     * failure to close is added to [cause] as suppressed, or thrown when there was no cause.
     */
    @JvmStatic
    fun closeQuietly(closeable: Closeable?, cause: Throwable?) {
        if (closeable == null) return
        if (cause == null) {
            closeable.close()
        } else {
            try {
                closeable.close()
            } catch (e: Throwable) {
                cause.addSuppressed(e)
            }
        }
    }

    /**
     * Runs [block] on a new started thread named [name]. [defaults] is the mask of the compiled
     * call and changes nothing.
     */
    @JvmStatic
    fun startWorkerWithDefaults(defaults: Int, block: () -> Any?, name: String, daemon: Boolean): Thread =
        thread(isDaemon = daemon, name = name) { block() }

    /** Runs [block] on a new thread named [name], started when [start] is set. */
    @JvmStatic
    fun startWorker(name: String, daemon: Boolean, start: Boolean, block: () -> Unit): Thread =
        thread(start = start, isDaemon = daemon, name = name, block = block)

    /** The shell tool of the ADB tools panel: connects, then shows [ShellDialogContent]. */
    @Composable
    fun showShellDialog(scope: CoroutineScope, connect: ((AdbClient?) -> Unit) -> Unit, dismiss: () -> Unit) {
        val context = LocalContext.current
        AdbDialogContent(context.getString(R.string.btn_shell), AppColors.info(), scope, connect, dismiss, "", "") { client ->
            ShellDialogContent.Content(client, scope)
        }
    }

    // Glasses apps and HUD: the custom HUD image and commands to the live session.

    /** The stored custom HUD image (filesDir custom_image.webp, animated, or .jpg) and whether it is animated; null when none. */
    @JvmStatic
    fun loadCustomImage(context: android.content.Context): Pair<java.io.File, Boolean>? {
        val dir = context.applicationContext.filesDir
        java.io.File(dir, "custom_image.webp").takeIf { it.isFile }?.let { return it to true }
        return java.io.File(dir, "custom_image.jpg").takeIf { it.isFile }?.let { it to false }
    }

    /** Sends [items] as custom command [name] on the live session; the companion's code, null without a session. */
    @JvmStatic
    fun sendCommand(name: String, items: List<String>): Int? {
        val session = app.session.SessionManager.instance.liveSession() ?: return null
        val link = session.link ?: return null
        return synchronized(session.sendLock) {
            app.glasses2.CxrLink.sendCaps(link, name, com.qualerix.cxr.Caps().apply { items.forEach { write(it) } })
        }
    }

    /** One line naming the skills installed, then the message of each that failed; for no results, that nothing was found. */
    fun buildSelectionSummary(context: android.content.Context, results: List<app.agent.InstallResult>): String {
        if (results.isEmpty()) return context.getString(R.string.skill_url_manifest_empty)
        val installed = results.filter { it.success }
        return listOfNotNull(
            installed.takeIf { it.isNotEmpty() }?.let { ok -> context.getString(R.string.skill_url_install_done, ok.joinToString("、") { it.skillName ?: "（未命名）" }) },
            results.filterNot { it.success }.takeIf { it.isNotEmpty() }?.joinToString("\n") { it.message },
        ).joinToString("\n")
    }

    /** Decodes the image file [file] sampled down to about [maxSize] pixels a side; null when it is no image. */
    @JvmStatic
    fun decodeSampledFile(file: java.io.File, maxSize: Int): android.graphics.Bitmap? =
        app.settings.decodeSampledBytes(file.readBytes(), maxSize)

    /**
     * The intent that opens the web preview [info] ([WebPreviewActivity]); from a context that is
     * not an Activity it starts a new task.
     */
    @JvmStatic
    fun buildPreviewIntent(context: android.content.Context, info: app.ffmpeg.PreviewInfo): android.content.Intent =
        android.content.Intent(context, com.belvidex.phone.store.WebPreviewActivity::class.java)
            .putExtra(com.belvidex.phone.store.WebPreviewActivity.EXTRA_ID, info.id)
            .putExtra(com.belvidex.phone.store.WebPreviewActivity.EXTRA_URL, info.baseUrl())
            .apply { if (context !is android.app.Activity) addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK) }
}
