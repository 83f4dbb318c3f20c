package app.ui.compose

import android.util.Log
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import org.json.JSONObject

/**
 * Helpers that many files share: log lines built from a prefix and a value, small string and JSON
 * builders, and rounded clip and border modifiers.
 */
object ViewHelpers {
    /** Logs [prefix] followed by [value] at info level under [tag]. */
    @JvmStatic
    fun logInfo(prefix: String, value: Any?, tag: String) {
        Log.i(tag, prefix + value)
    }

    /** Logs [prefix], [count] and [suffix] at info level under [tag]. */
    @JvmStatic
    fun logInfoInt(count: Int, prefix: String, suffix: String, tag: String) {
        Log.i(tag, prefix + count + suffix)
    }

    /** Logs [prefix] followed by [value] as a warning under [tag]. */
    @JvmStatic
    fun logWarning(prefix: String, value: Any?, tag: String) {
        Log.w(tag, prefix + value)
    }

    /** Logs the four parts joined as a warning under [tag]. */
    @JvmStatic
    fun logWarningFour(first: String, second: Any?, third: String, fourth: Any?, tag: String) {
        Log.w(tag, first + second + third + fourth)
    }

    /** Logs [prefix] followed by [value] as an error under [tag]. */
    @JvmStatic
    fun logError(prefix: String, value: Any?, tag: String) {
        Log.e(tag, prefix + value)
    }

    /** Starts a log line: [prefix], [name], [countLabel], [count], then [tailLabel]. */
    @JvmStatic
    fun messageBuilder(prefix: String, count: Int, name: String?, countLabel: String, tailLabel: String): StringBuilder =
        StringBuilder(prefix).append(name).append(countLabel).append(count).append(tailLabel)

    /** Appends [value] and [suffix] to [sb] and returns the whole text, as toString() builds it. */
    @JvmStatic
    fun appendLongAndString(value: Long, suffix: String, sb: StringBuilder): String =
        sb.append(value).append(suffix).toString()

    /** [value] trimmed; a null [value] fails naming [name]. */
    @JvmStatic
    fun checkedText(value: String?, name: String, @Suppress("UNUSED_PARAMETER") same: String?): String =
        requireNotNull(value) { "$name must not be null" }.trim()

    /** [obj]'s string under [key] (empty when absent), trimmed; [expression] names it in a failure. */
    @JvmStatic
    fun optStringTrimmed(key: String, expression: String, obj: JSONObject): String =
        requireNotNull(obj.optString(key)) { "$expression must not be null" }.trim()

    /** A new JSON object holding [key] = [value]. */
    @JvmStatic
    fun jsonWith(key: String, value: Any?): JSONObject = JSONObject().put(key, value)

    /** [modifier] clipped to corners of [radius] dp. */
    @JvmStatic
    fun clipRounded(modifier: Modifier, radius: Float): Modifier = modifier.clip(RoundedCornerShape(radius.dp))

    /** [modifier] with a [width] border in [color] on corners of [radius] dp. */
    @JvmStatic
    fun withBorder(radius: Float, modifier: Modifier, width: Dp, color: Color): Modifier =
        modifier.border(width, color, RoundedCornerShape(radius.dp))
}

/** This modifier clipped to corners of [radius] dp. */
fun Modifier.clipRounded(radius: Float): Modifier = ViewHelpers.clipRounded(this, radius)

/** This modifier with a [width] border in [color] on corners of [radius] dp. */
fun Modifier.withBorder(radius: Float, width: Dp, color: Color): Modifier = ViewHelpers.withBorder(radius, this, width, color)

/** This modifier clipped to corners of [radius]. */
fun Modifier.clipRounded(radius: Dp): Modifier = clip(RoundedCornerShape(radius))

/** This modifier with a [width] border in [color] on corners of [radius]. */
fun Modifier.withBorder(width: Dp, color: Color, radius: Dp): Modifier = border(width, color, RoundedCornerShape(radius))
