package app.callbacks

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.IntSize
import app.glasses2.HudScene
import app.glasses2.WatchFaceRenderer
import com.belvidex.phone.app.MainActivity

/**
 * Callbacks chosen by [kind], each reading its two captured values:
 * 4 the glasses' Wi-Fi answer `(connected, message)` for (activity, ssid): the network is recorded;
 * 6 the HUD preview's canvas (scene, tick state): the scene drawn at the tick onto a 480×640
 * bitmap, painted over the canvas; 7 the timeline's seek (playing state, tick state): pauses and
 * moves the tick to the chosen second; 10/11 a shell session's start and end (ShellSessionManager);
 * 26 the Tools page's switch of a tool (tool, map of switch states).
 */
class MultiActionLambda(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : (Any?) -> Unit, (Any?, Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (kind) {
            6 -> {
                val scope = p1 as DrawScope
                val scene = first as HudScene
                val tick = second as MutableFloatState
                val bmp = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888)
                WatchFaceRenderer.drawScene(scene, tick.floatValue, Canvas(bmp), emptyMap(), emptyMap(), emptyMap())
                scope.drawImage(bmp.asImageBitmap(), dstSize = IntSize(scope.size.width.toInt(), scope.size.height.toInt()))
            }
            7 -> {
                @Suppress("UNCHECKED_CAST")
                (first as MutableState<Boolean>).value = false
                (second as MutableFloatState).floatValue = (p1 as Float) * 1000f
            }
            // ShellSessionManager.startSession's process started / ended.
            10 -> @Suppress("UNCHECKED_CAST") app.ffmpeg.ShellSessionManager.onStarted(
                first as String, second as java.util.concurrent.atomic.AtomicReference<Any?>, p1 as app.ffmpeg.ProcessState)
            11 -> @Suppress("UNCHECKED_CAST") app.ffmpeg.ShellSessionManager.onFinished(
                first as java.util.concurrent.atomic.AtomicReference<Any?>, second as (Any?, Any?) -> Any?, p1 as app.ffmpeg.ExecResult)
            26 -> {
                // The Tools page's switch of a tool: shown at once, kept in the agent's settings.
                val tool = first as app.agent.ToolMeta
                @Suppress("UNCHECKED_CAST")
                val states = second as MutableState<Map<String, Boolean>>
                val enabled = p1 as Boolean
                states.value = states.value + (tool.name to enabled)
                app.agent.AgentSession.appContext?.let { app.agent.ToolDispatcher.setFlag(it, tool.name, enabled) }
            }
        }
    }

    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            4 -> {
                val activity = first as MainActivity
                if (p1 as Boolean) activity.runOnUiThread { activity.markGlassesWifiConfigured(second as String) }
            }
        }
    }
}
