/*
 * Starts a background import when a file picker returns a Uri. A null Uri, as from a cancelled
 * pick, changes nothing. A non-null Uri sets the loading flag and launches an EmbeddingImportJob
 * in the given scope.
 */
package app.store

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.agent.KnowledgeDocInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 文件选择结果回调：按 [kind] 在协程中导入所选文件；kind 1 会先校验文件类型，不支持时提示。
 */
class UriPickCallback(
    private val scope: CoroutineScope,
    private val context: Context,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<Boolean>,
    private val kind: Int,
) : Function1<Uri?, Unit> {
    /**
     * Takes the loading state before the context, unlike the primary constructor, and fixes kind
     * at 3.
     */
    constructor(
        scope: CoroutineScope,
        loadingState: MutableState<Boolean>,
        context: Context,
        errorState: MutableState<Boolean>,
    ) : this(scope, context, loadingState, errorState, 3)

    override fun invoke(uri: Uri?) {
        // Every kind value reaches the same else branch.
        when (kind) {
            else -> {
                if (uri != null) {
                    // Loading is raised before the coroutine starts, and the job receives the same
                    // loading state.
                    loadingState.value = true
                    @Suppress("UNCHECKED_CAST")
                    scope.launch {
                        EmbeddingImportJob(
                            context, scope, uri, loadingState, errorState as MutableState<List<KnowledgeDocInfo>>,
                        ).run()
                    }
                }
            }
        }
    }
}
