package app.store

// Left out of the build (left-out.txt): kinds 0, 1 and 2 of UriPickCallback and the constructor
// that gives kind 1. They name EmbeddingStore, app.files.ZipManager, app.agent.MimeUtils,
// ProjectStore and DocStore, which no first-commit file has, and nothing constructs
// UriPickCallback (the knowledge base imports its picked document in KbManageDialog, through
// EmbeddingImportJob). Kept as they were.

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.agent.MimeUtils
import app.files.ZipManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class UriPickCallbackMissingKinds(
    private val scope: CoroutineScope,
    private val context: Context,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<Boolean>,
    private val kind: Int,
) : Function1<Uri?, Unit> {
    /**
     * These overloads differ only by parameter order. Context first gives kind 1, and swapping the
     * first two arguments selects the other constructor.
     */
    constructor(
        context: Context,
        scope: CoroutineScope,
        loadingState: MutableState<Boolean>,
        errorState: MutableState<Boolean>,
    ) : this(scope, context, loadingState, errorState, 1)

    override fun invoke(uri: Uri?) {
        when (kind) {
            0 -> {
                if (uri != null) {
                    scope.launch { EmbeddingStore.importFrom(context, uri, loadingState, errorState) }
                }
            }

            1 -> {
                if (uri != null) {
                    val name = ZipManager.fileName(context, uri)
                    // A failing type lookup is treated as an unknown type rather than aborting.
                    val mime = runCatching { context.contentResolver.getType(uri) }.getOrNull()
                    if (!MimeUtils.isSupported(name, mime)) {
                        // Without an extension, the message shows the file name instead.
                        val ext = MimeUtils.extensionOf(name).uppercase()
                        Toast.makeText(
                            context,
                            context.getString(R.string.project_file_unsupported, ext.ifBlank { name }),
                            Toast.LENGTH_LONG,
                        ).show()
                        // Returns before loading is set, so an unsupported file leaves
                        // loadingState untouched.
                        return
                    }
                    // Loading is already true when the import starts. Kinds 0 and 2 do not set it
                    // here.
                    ChatUiHelpers.setBoolean(loadingState, true)
                    scope.launch {
                        ProjectStore.importFrom(
                            context, uri, loadingState, errorState,
                        )
                    }
                }
            }

            2 -> {
                if (uri != null) {
                    scope.launch {
                        DocStore.importFrom(
                            context, uri, loadingState, errorState,
                        )
                    }
                }
            }

        }
    }
}
