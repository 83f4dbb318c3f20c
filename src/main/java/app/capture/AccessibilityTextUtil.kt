package app.capture

import android.view.accessibility.AccessibilityNodeInfo

/** Reads what a screen node shows, for matching nodes by their text. */
object AccessibilityTextUtil {
    /**
     * The node's text, else its content description, else the text of its children joined by
     * spaces ([depth] is how deep this node lies; the walk stops 8 levels down).
     */
    fun textOf(node: AccessibilityNodeInfo, depth: Int): String {
        node.text?.toString()?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
        node.contentDescription?.toString()?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
        if (depth >= 8) return ""
        return (0 until node.childCount).mapNotNull { node.getChild(it) }
            .map { textOf(it, depth + 1) }.filter { it.isNotEmpty() }.joinToString(" ")
    }

    fun extractText(node: AccessibilityNodeInfo, depth: Int): String = textOf(node, depth)
}
