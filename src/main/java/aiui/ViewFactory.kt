/*
 * Returns, by kind, either a DisposableWindowHandle for the holder or the holder's view removed
 * from any current parent, since an Android view can have only one parent.
 */
package aiui

import android.view.ViewGroup
import app.store.DisposableWindowHandle

class ViewFactory(
    private val holder: AiuiSession,
    private val kind: Int,
) : (Any?) -> Any? {
    override operator fun invoke(it: Any?): Any? = when (kind) {
        0 -> (DisposableWindowHandle(holder, 6))
        1 -> {
            val v = holder.view
            (v.parent as? ViewGroup)?.removeView(v)
            v
        }
        else -> {
            val v = holder.view
            (v.parent as? ViewGroup)?.removeView(v)
            v
        }
    }
}
