/*
 * Runs one of many unrelated one-argument callbacks, chosen by the integer kind fixed at
 * construction. Each branch first casts its argument to the type it expects, so an argument of
 * another type throws ClassCastException. The branches extract list keys, format strings, draw a
 * ring, switch the theme, and append streamed text into ChatStore's message list. Any kind not
 * listed behaves like kind 0.
 */
package app.glasses2

import android.os.Looper
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import app.agent.PlanEntry
import app.agent.SkillMeta
import app.agent.ToolMeta
import app.ffmpeg.ProcessRecord
import app.items.ListItem
import app.mcp.registry.ServerConnection
import app.store.ChatMessage
import app.store.ChatSessionMeta
import app.store.ChatStore
import app.text.AppColors
import app.theme.ThemeManager
import app.theme.ThemeMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.cos
import kotlin.math.sin

/** Single-argument lambdas merged into one class; [kind] selects which one runs. */
class DispatchLambda(val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            // Kind 0 and the else branch only check that the argument is a String and return Unit.
            p1 as String
            Unit
        }
        1 -> (p1 as ListItem).id
        2 -> {
            val scope = p1 as DrawScope
            with(scope) {
                drawCircle(
                    color = AppColors.accent.copy(alpha = 0.3f),
                    radius = size.minDimension / 2f,
                    style = Stroke(width = 2.dp.toPx()),
                )
                val cx = size.width / 2f
                val cy = size.height / 2f
                // Spokes stop 4dp inside the ring. For example, on a 100x60 px canvas at density
                // 1, cx is 50, cy is 30 and radius is 30 - 4 = 26.
                val radius = size.minDimension / 2f - 4.dp.toPx()
                // Spokes from the centre every 45 degrees
                for (angle in 0 until 360 step 45) {
                    val rad = Math.toRadians(angle.toDouble())
                    val x = (cos(rad) * radius).toFloat() + cx
                    val y = (sin(rad) * radius).toFloat() + cy
                    drawLine(
                        color = AppColors.accent.copy(alpha = 0.15f),
                        start = Offset(cx, cy),
                        end = Offset(x, y),
                        strokeWidth = 1.dp.toPx(),
                    )
                }
            }
            Unit
        }
        // Gives two lowercase hex digits per byte, and a negative Byte is taken modulo 256. So -1
        // gives ff and 10 gives 0a.
        3 -> "%02x".format(p1 as Byte)
        4 -> "%02x".format(p1 as Byte)
        5 -> "%02x".format(p1 as Byte)
        // True for any string that has a non-whitespace character, and false for "" and "  ".
        6 -> !(p1 as String).isBlank()
        7 -> "nameserver ${p1 as String}\n"
        8 -> {
            val line = p1 as String
            // A line is replaced by a fixed URIs line only if it starts with URIs: after leading
            // whitespace is trimmed. Every other line passes through unchanged.
            if (line.trimStart().startsWith("URIs:")) "URIs: http://mirrors.tuna.tsinghua.edu.cn/ubuntu-ports/" else line
        }
        9 -> {
            // Builds a shell test that echoes name=1 when the command resolves and name=0
            // otherwise. For example, git gives git=1 or git=0.
            val name = p1 as String
            "if command -v $name >/dev/null 2>&1; then echo '$name=1'; else echo '$name=0'; fi"
        }
        10 -> (p1 as ProcessRecord).info.let { "${it.name}\uff08${it.description()}\uff09" }
        11 -> (p1 as ProcessRecord).info.let { "${it.name}\uff08${it.description()}\uff09" }
        12 -> if (p1 as Boolean) "1" else "0"
        13 -> if (p1 as Boolean) "1" else "0"
        14 -> "%02x".format(p1 as Byte)
        15 -> {
            val mode = p1 as ThemeMode
            ThemeManager.currentTheme.name
            mode.name
            // The observable theme state changes first, and then the mode name is stored under
            // current_theme. If preferences is null, the switch is not saved.
            ThemeManager.themeState.value = mode
            ThemeManager.preferences?.edit()?.putString("current_theme", mode.name)?.apply()
            ThemeManager.currentTheme.name
            Unit
        }
        16 -> {
            // Wraps the whole match as a link to itself, so a match of x yields [x](x).
            val m = p1 as MatchResult
            "[" + m.value + "](" + m.value + ")"
        }
        17 -> {
            val m = p1 as MatchResult
            // Uses capture group 2 after trimming, and returns null instead of a blank string. So
            // "  hi " gives hi and "   " gives null.
            val text = m.groupValues[2].trim()
            if (!text.isBlank()) text else null
        }
        18 -> (p1 as PlanEntry).title
        19 -> (p1 as ChatMessage).id
        20 -> {
            ChatStore.appendDelta(p1 as String)
            Unit
        }
        21 -> {
            ChatStore.appendDelta(p1 as String)
            Unit
        }
        22 -> {
            val delta = p1 as String
            // On the main thread the delta extends the last message when possible, otherwise it starts a new one;
            // from other threads it is re-posted to the main handler.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                if (delta.isNotEmpty()) {
                    val messages = ChatStore.messages
                    val last = messages.lastOrNull()
                    // Text is appended only when the last message's id equals
                    // ChatStore.activeMessageId. That entry is then replaced by a copy whose
                    // content has the delta added.
                    if (last != null && last.id == ChatStore.activeMessageId) {
                        messages[messages.size - 1] = last.copy(content = last.content + delta)
                    } else {
                        // The new message takes the next value of the shared counter and the
                        // current time as HH:mm in the default locale.
                        val id = ChatStore.messageIdCounter.incrementAndGet()
                        val time = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
                        messages.add(ChatMessage(id, false, delta, time, false))
                    }
                }
            } else {
                ChatStore.mainHandler.post { ChatStore.appendDelta(delta) }
            }
            Unit
        }
        23 -> (p1 as ChatSessionMeta).id
        24 -> (p1 as ChatSessionMeta).id
        25 -> (p1 as ChatSessionMeta).id
        26 -> (p1 as ServerConnection).config.id
        27 -> (p1 as SkillMeta).id
        28 -> (p1 as ToolMeta).name
        else -> {
            p1 as String
            Unit
        }
    }
}

/** What kinds 10 and 11 name a running preview process by: its file and the address it serves. */
private class ProcessInfo(val name: String, private val address: String) {
    fun description(): String = address
}

/**
 * A new ProcessInfo is built on each access from the record's file name and its owner's base URL.
 */
private val ProcessRecord.info: ProcessInfo get() = ProcessInfo(file.name, owner.baseUrl())
