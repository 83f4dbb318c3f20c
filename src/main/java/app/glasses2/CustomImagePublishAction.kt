/*
 * Publishes the user's stored custom image to the glasses when the glass_custom_image preferences
 * enable it. It loads the stored file with its animated flag, base64-encodes the whole file with
 * no line breaks, and sends it through AppSupport.sendCommand as a show_image command. The session
 * is used only for its context. A disabled setting, no stored image or a read failure each stop
 * the call after a log line, so nothing is thrown.
 */
package app.glasses2

import android.content.Context
import android.util.Base64
import android.util.Log
import app.host.AppSupport
import app.ui.compose.ViewHelpers

/** 开关开启且已存图时：图片转 base64 后推送到眼镜显示（persist=true，附带是否动图标记）。 */
internal class CustomImagePublishAction(private val session: CxrLink) {
    suspend operator fun invoke() {
        val ctx = session.context
        val prefs = ctx.applicationContext.getSharedPreferences("glass_custom_image", Context.MODE_PRIVATE)
        if (!prefs.getBoolean("enabled", false)) {
            Log.i("GlassCustomImage", "custom image: disabled, not publishing")
            return
        }
        val stored = AppSupport.loadCustomImage(ctx)
        if (stored == null) {
            Log.i("GlassCustomImage", "custom image: enabled but no image stored, not publishing")
            return
        }
        val (file, animated) = stored
        val b64Result: Result<String?> =
            runCatching {
                Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)
            }
        val b64err = b64Result.exceptionOrNull()
        if (b64err != null) ViewHelpers.logError("read image failed: ", b64err.message, "GlassCustomImage")
        // getOrNull is null exactly when the read or encode failed; that error was logged just
        // above, so this line only stops the call.
        val bytes = b64Result.getOrNull() ?: return
        // Positional arguments are: command name, "1", the base64 data, an empty field, "1"
        // (logged as persist=true), then "1" or "0" for animated.
        val h =
            AppSupport.sendCommand(
                "belvidex_show_image",
                listOf("show_image", "1", bytes, "", "1", if (animated) "1" else "0"),
            )
        Log.i("GlassCustomImage", "custom image published (persist=true, animated=$animated, b64=${bytes.length}) -> $h")
    }
}
