package app.store

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.agent.AgentInfo
import kotlinx.coroutines.CoroutineScope

/** The picked `.aix` (null when the picker was cancelled) is imported like any other agent task. */
class ImportResultHandler(
    private val scope: CoroutineScope,
    private val context: Context,
    private val statusText: MutableState<String?>,
    private val items: MutableState<List<AgentInfo>>,
) : (Uri?) -> Unit {
    override fun invoke(uri: Uri?) {
        if (uri != null) launchCopyTask(scope, context, statusText, items, ReadUriAction(context, uri))
    }
}
