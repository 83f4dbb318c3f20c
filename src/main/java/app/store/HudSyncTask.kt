package app.store

import android.content.Context
import app.actions.GlassHudToolProvider
import kotlinx.coroutines.CoroutineScope

/**
 * After a HUD preview message is closed: the glasses drop the previewed scene. [completion] is the
 * caller's continuation slot (always null).
 */
internal class HudSyncTask(
    private val context: Context,
    @Suppress("unused") private val completion: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        GlassHudToolProvider.clearScene(context)
    }
}
