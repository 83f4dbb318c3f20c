package app.store

// Left out of the build (left-out.txt): mode 0 of WindowOrNodeMatcher (its Context constructor),
// which returns a DisposableWindowHandle holding a Window (kind 3); no first-commit file has that
// class, and the one written since holds only a mini-app session (kind 6). Nothing constructs
// WindowOrNodeMatcher. Kept as it was.

import android.app.Activity
import android.content.Context
import android.view.WindowManager

class WindowOrNodeMatcherMissingKinds private constructor(
    private val mode: Int,
    private val exactMatch: Boolean,
    private val value: Any,
) : (Any?) -> Any {

    constructor(context: Context, exactMatch: Boolean) : this(
        mode = 0,
        exactMatch = exactMatch,
        value = context,
    )

    override fun invoke(info: Any?): Any {
        when (mode) {
            0 -> {
                // A non-Activity context gives a null window; a handle is still returned, but no
                // flag is set.
                val w = (value as? Activity)?.window
                if (exactMatch && w != null) {
                    w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
                return DisposableWindowHandle(w, 3)
            }
        }
    }
}
