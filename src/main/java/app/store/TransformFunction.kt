/*
 * Maps one value to another by a numeric kind fixed at construction, letting one class stand in
 * for many single-argument lambdas. Each branch casts its argument to the type it expects, so
 * pairing a kind with the wrong argument type throws ClassCastException.
 */
package app.store

import agent.timeline.Node
import agent.timeline.TimelineItem
import android.content.pm.ResolveInfo
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import app.agent.ArtifactRef as ProjectFile
import java.io.File
import java.net.URLEncoder

class TransformFunction(val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
    // For kind 0, 3600001 ms gives (3600001 + 3599999) / 3600000 = 2, while exactly 3600000 gives
    // 1.
    return when (kind) {
        // Milliseconds rounded up to whole hours.
        0 -> ((p1 as Long + 3599999L) / 3600000L).toInt()
        1 -> (p1 as ResolveInfo).activityInfo?.packageName
        2 -> (p1 as Node).seq
        3 -> (p1 as TimelineItem).seq
        // New content fades and slides in from a quarter width to the right while old content
        // slides a quarter width left, each over 200 ms.
        4 -> (fadeIn(tween(200)) + slideInHorizontally(tween(200)) { width -> width / 4 }) togetherWith
            (fadeOut(tween(200)) + slideOutHorizontally(tween(200)) { width -> -width / 4 })
        5 -> p1 as Int / 4
        6 -> -(p1 as Int) / 4
        // Only the value is URL-encoded, so q to "a b" gives q=a+b.
        7 -> (p1 as Map.Entry<String, String>).let { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
        11 -> (p1 as Triple<*, *, *>).first
        12 -> (p1 as Triple<*, *, *>).second
        // No-op string callbacks.
        13 -> Unit
        14 -> Unit
        15 -> Unit
        16 -> "getprop $p1"
        // For example, "a / b" becomes "(a / b)"; other strings are returned unchanged.
        17 -> if ((p1 as String).contains(" / ")) "($p1)" else p1
        18 -> ((p1 as Int) + 1).toString()
        19 -> Unit
        20 -> p1 as String
        21 -> (p1 as Pair<String, String>).let { "${it.first}: ${it.second}" }
        // For example, key src with files a and b gives src/a、b.
        22 -> (p1 as Map.Entry<String, List<ProjectFile>>).let { entry ->
            "${entry.key}/${entry.value.joinToString("、") { it.file }}"
        }
        23 -> (p1 as Map.Entry<String, List<ProjectFile>>).let { entry ->
            "${entry.key}/${entry.value.joinToString("、") { it.file }}"
        }
        24 -> (p1 as ProjectFile).file
        25 -> (p1 as ProjectFile).file
        26 -> (p1 as File).isFile
        27 -> (p1 as File).let { it.isFile && it.name.endsWith(".ink") }
        28 -> (p1 as File).let { it.isFile && it.name != "VERSION" && !it.name.startsWith(".acme_") }
        else -> "%02x".format(p1 as Byte)
    }
    }
}
