package app.model

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.scenes
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A page of the app shown on its own, as its control shows it, driven like the host drives the app. */
class Screen(content: @Composable () -> Unit) {
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get().apply { setContent(content) }
    private val scene get() = scenes[activity]!!

    init { settle() }

    fun settle(ms: Long = 150) {
        val end = System.currentTimeMillis() + ms
        do { shadowOf(Looper.getMainLooper()).idle(); scene.render(System.nanoTime()); Thread.sleep(20) } while (System.currentTimeMillis() < end)
    }

    /** Settles until [text] shows (or [ms] passed). */
    fun await(text: String, ms: Long = 5_000): Boolean {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) { if (texts().any { text in it }) return true; settle(50) }
        return false
    }

    private fun nodes(): List<SemanticsNode> = scene.semanticsOwners.flatMap { it.getAllSemanticsNodes(false) }
    private fun labels(n: SemanticsNode) = (n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
        listOfNotNull(n.config.getOrNull(SemanticsProperties.EditableText)?.text)

    fun texts(): List<String> = nodes().flatMap(::labels)

    fun tap(text: String) {
        val n = nodes().firstOrNull { labels(it).any { l -> l.trim() == text } } ?: nodes().first { labels(it).any { l -> text in l } }
        scene.sendPointerEvent(PointerEventType.Press, n.boundsInWindow.center)
        scene.sendPointerEvent(PointerEventType.Release, n.boundsInWindow.center)
        settle()
    }

    /** Types into the field labelled [label] (replacing its text). */
    fun type(label: String, text: String) {
        val field = nodes().first { SemanticsActions.SetText in it.config && (it.children + it).any { c -> labels(c).any { l -> label in l } } }
        field.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(text))
        settle()
    }

    /** Gives the field labelled [label] the focus (the one focused before loses it). */
    fun focus(label: String) {
        val field = nodes().first { SemanticsActions.SetText in it.config && (it.children + it).any { c -> labels(c).any { l -> label in l } } }
        field.config[SemanticsActions.RequestFocus].action?.invoke()
        settle()
    }
}
