package app.glasses

import com.belvidex.phone.app.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Opens [pkg]'s activity [activityName] on the glasses (the store's open-on-glasses slot); the
 * glasses' answer goes to the log.
 */
internal class SysInfoSectionContent(
    private val activity: MainActivity,
    private val pkg: String,
    private val activityName: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.cxrL.request(pkg, activityName) { ok -> activity.log("$pkg/$activityName: " + if (ok) "started" else "failed") }
    }
}
