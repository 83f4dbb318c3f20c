/*
 * Tests whether an accessibility node's text contains a given string, ignoring case; the public
 * constructor always selects this substring mode.
 */
package app.store

import app.capture.AccessibilityTextUtil
import android.view.accessibility.AccessibilityNodeInfo

class WindowOrNodeMatcher private constructor(
    private val mode: Int,
    private val exactMatch: Boolean,
    private val value: Any,
) : (Any?) -> Any {

    constructor(value: String) : this(
        mode = 1,
        exactMatch = false,
        value = value,
    )

    override fun invoke(info: Any?): Any {
        val windowOrNode = info
        when (mode) {
            else -> {
                // Any input that is not an AccessibilityNodeInfo, null included, fails this cast.
                val node = windowOrNode as AccessibilityNodeInfo
                val keywords = AccessibilityTextUtil.extractText(node, 0)
                return if (keywords.isEmpty()) {
                    false
                } else if (exactMatch) {
                    keywords == value
                } else {
                    // E.g. value "ok" matches node text "OK button".
                    keywords.contains(value as String, ignoreCase = true)
                }
            }
        }
    }
}
