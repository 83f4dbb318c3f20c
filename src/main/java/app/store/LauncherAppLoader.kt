/*
 * Builds the sorted list of other apps that have a launcher activity and publishes it through a
 * Compose MutableState; load runs synchronously on the caller's thread and stops when scope is
 * cancelled.
 */
package app.store

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.CancellationException

/** 查询带 LAUNCHER 入口的应用，去重、转换并排序后写入 [apps]；出错时写入空列表 */
class LauncherAppLoader(private val scope: CoroutineScope, private val context: Context, private val apps: MutableState<List<InstalledApp>>) {
    fun load() {
        val list = runCatching {
            val packageManager = context.packageManager
            packageManager
                .queryIntentActivities(
                    Intent(Intent.ACTION_MAIN)
                        .addCategory(Intent.CATEGORY_LAUNCHER),
                    0
                ).asSequence()
                .mapNotNull { it.activityInfo?.packageName }
                .filter { it != context.packageName }
                .distinct()
                .map { packageName ->
                    scope.ensureActive()
                    // The sequence is lazy, but sorting pulls every element, so ensureActive is
                    // checked once per distinct package before its launch-intent lookup.
                    InstalledApp(packageName = packageName, startable = packageManager.getLaunchIntentForPackage(packageName) != null)
                }
                .sortedWith(compareBy<InstalledApp> { it.packageName })
                .toList()
        }.getOrElse {
            // Cancellation is rethrown so runCatching does not turn it into an empty list; any
            // other error does.
            if (it is CancellationException) throw it
            emptyList()
        }
        apps.value = list
    }
}
