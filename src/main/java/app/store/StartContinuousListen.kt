package app.store

import app.glasses2.CxrLink
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The chat header's ambient switch turned on (StopAmbientListenAction, on the IO dispatcher):
 * continuous listening starts on the glasses; nothing happens without a link.
 */
class StartContinuousListenContinuation(
    private val link: CxrLink?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        link?.ambient?.startContinuous()
    }
}
