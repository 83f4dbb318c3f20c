/*
 * Sets isUninstalledState to the first non-blank line of uninstalledNames, or to the
 * ui_placeholder string when every line is blank. When isRunning is true, it then launches
 * refreshAllTask in the extractError scope with the loading, text, client, list and status states.
 */
package adb.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.timer.AdbClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 取文本中首个非空行作为标题（没有时使用占位文本）；运行中时再启动刷新任务。
 */
class ResolveTitleTask(private val uninstalledNames: String, private val context: Context, private val isRunning: Boolean, private val isUninstalledState: MutableState<String>, private val extractError: CoroutineScope, private val extractLoading: MutableState<Boolean>, private val displayText: MutableState<String>, private val packageList: AdbClient, private val scope: MutableState<Boolean>, private val extractDialogTitle: MutableState<List<String>>, private val extractStatus: MutableState<Set<String>>) {
    fun run() {
        var first: String? = null
        for (n in uninstalledNames.lines()) {
            if (!n.isBlank()) { first = n; break }
        }
        isUninstalledState.value = if (first != null) first else context.getString(app.host.R.string.ui_placeholder)
        if (isRunning) {
            // runCatching only covers a failure to launch; exceptions thrown inside the launched
            // refresh are not caught here.
            runCatching {
                extractError.launch {
                    refreshAllTask(extractLoading, displayText, packageList, scope, extractDialogTitle, extractStatus)
                }
            }
        }
    }
}
