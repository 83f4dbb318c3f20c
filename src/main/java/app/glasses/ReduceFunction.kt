/*
 * Adapts a two-argument callback to its owner, which must have the type the kind expects, or the
 * cast throws. Both branches return Unit.
 */
package app.glasses

import aiui.AiuiSession

/**
 * The callback depends on kind. Kind 0 posts a video size and kind 1 forwards to AiuiSession.
 */
class ReduceFunction(val owner: Any, val kind: Int) : Function2<Any?, Any?, Any> {
    override operator fun invoke(p1: Any?, p2: Any?): Any {
        return when (kind) {
            0 -> {
                val width = p1 as Int
                val height = p2 as Int
                val renderer = owner as MirrorRenderer
                // ScreenMirrorTask kind 0 writes the size into the renderer's videoWidth and
                // videoHeight on the UI thread.
                renderer.activity.runOnUiThread(ScreenMirrorTask(renderer, width, height))
                Unit
            }
            else -> {
                val code = p1 as String
                val action = p2 as String
                val session = owner as AiuiSession
                session.handleAction(code, action)
                Unit
            }
        }
    }
}
