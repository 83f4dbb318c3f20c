/*
 * Bundles many small one-argument callbacks into one Function1 class, where the constructor's kind
 * picks which branch runs on each invoke. Most branches only cast the argument to the type they
 * expect and return Unit, so a value of another type throws ClassCastException there. The other
 * branches log the value, pass it to ChatStore, or turn it into a String, Long, Boolean or Pair
 * for the caller. Any kind not listed falls to else, which behaves like the plain String-cast
 * branches.
 */
package app.chat

import android.util.Log
import app.agent.ChunkHit
import app.agent.ToolDispatcher
import app.glasses2.ConnectionState
import app.store.ChatStore
import app.text.ComposeHelpers
import app.timer.FileItem
import app.logging.Logger
import androidx.compose.ui.geometry.Offset
import com.qualerix.cxr.link.utils.GlassInfo
import org.json.JSONObject

class CallbackAdapter(private val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                value as String
                Unit
            }
            1 -> {
                val msg = value as String
                Logger.log("AiConversationService", "auto chart push: " + msg)
                Unit
            }
            2 -> {
                value as String
                Unit
            }
            3 -> {
                // A null String yields an empty string instead of null, so callers always get a
                // non-null value.
                val raw = (value as String?) ?: ""
                raw
            }
            4 -> {
                val func = (value as JSONObject).optJSONObject("function")
                val name = func?.optString("name")
                // True only when "function" is an object whose name is a registered tool. A
                // missing "function" object gives false.
                name != null && ToolDispatcher.registry().toolsByName.containsKey(name)
            }
            5 -> {
                val cust = value as Pair<String, String>
                // Passes a leading "- ", the pair's first value, a full-width colon and the pair's
                // second value to ComposeHelpers.concatFour, in that order.
                ComposeHelpers.concatFour("- ", cust.component1(), "：", cust.component2())
            }
            6 -> {
                value as Boolean
                Unit
            }
            7 -> {
                value as String
                // Branches 7 and 8 differ only in the Boolean given to ChatStore.addMessage.
                ChatStore.addMessage(true, value)
                Unit
            }
            8 -> {
                value as String
                ChatStore.addMessage(false, value)
                Unit
            }
            9 -> {
                value as String
                ChatStore.showInfo(value)
                Unit
            }
            10 -> {
                value as String
                Unit
            }
            11 -> {
                value as FileItem
                Unit
            }
            12 -> {
                value as FileItem
                Unit
            }
            13 -> {
                value as String
                Unit
            }
            14 -> {
                val bb = value as Byte
                // Formats one byte as two lowercase hex digits, and the Java formatter treats a
                // negative Byte as unsigned, so 10 gives "0a" and -1 gives "ff".
                String.format("%02x", bb)
            }
            15 -> {
                // Parses lines of the form "[<number>] <text>" into (number, text).
                val pattern = Regex("\\[(\\d+)\\] (.*)")
                // The input is trimmed first and must match as a whole: "[3] hello " yields (3,
                // "hello"), while "[3]" alone fails because the pattern needs a space after the
                // bracket.
                val matched = pattern.matchEntire((value as String).trim())
                val result: Any?
                if (matched != null) {
                    // A run of digits too long for a Long gives null here, so the line is dropped
                    // instead of throwing.
                    val idx = matched.groupValues[1].toLongOrNull()
                    if (idx == null) {
                        result = null
                    } else {
                        val content = matched.groupValues[2].trim()
                        if (content.length == 0) {
                            result = null
                        } else {
                            result = Pair(idx, content)
                        }
                    }
                } else {
                    result = null
                }
                result
            }
            16 -> {
                val pair = value as Pair<*, *>
                // Only the pair's first element is used. Any Number is accepted and truncated by
                // toLong, so 2.9 becomes 2.
                val seconds = (pair.component1() as Number).toLong()
                seconds
            }
            17 -> {
                value as String
                Logger.log("CxrLHiQualerixSession", value)
                Unit
            }
            18 -> {
                value as ConnectionState
                Unit
            }
            19 -> {
                Log.w("CxrLHiQualerixSession", "probe: CXR appStart com.belvidex.rokidlink -> launched=" + (value as Boolean))
                Unit
            }
            20 -> {
                value as GlassInfo
                Unit
            }
            21 -> {
                val kv = value as Pair<*, *>
                // Renders the pair as "key=value". For example, Pair("a", 1) gives "a=1", and a
                // null key prints as "null".
                kv.component1().toString() + "=" + kv.component2()
            }
            22 -> {
                val n = value as Long
                n
            }
            23 -> {
                value as Offset
                Unit
            }
            24 -> {
                val m = value as MatchResult
                m.value
            }
            25 -> {
                value as Long
                Unit
            }
            26 -> {
                // Labels the chunk with its document title in 《》 and a 1-based block number, so
                // index 0 shows as 第1块, followed by the chunk text.
                val chunk = value as ChunkHit
                "（《" + chunk.docTitle + "》第" + (chunk.index + 1) + "块）" + chunk.text
            }
            27 -> {
                value as Int
                Unit
            }
            28 -> {
                value as String
                Unit
            }
            else -> {
                value as String
                Unit
            }
        }
    }
}
