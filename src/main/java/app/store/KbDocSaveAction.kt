package app.store

import android.content.Context
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import app.agent.AgentToolkit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The document viewer's Save ([KbDocViewerContent]): writes the edited [text] as document
 * [docId]'s text, re-chunked, on the IO dispatcher; then leaves edit mode and reloads through
 * [onSaved]. A refused write (empty text) or a failed one keeps the editor open and calls [onFailed].
 */
class KbDocSaveAction(
    private val scope: CoroutineScope,
    private val saving: MutableState<Boolean>,
    private val context: Context,
    private val onSaved: () -> Unit,
    private val onFailed: () -> Unit,
    private val text: MutableState<String>,
    private val docId: Long,
    private val editing: MutableState<Boolean>,
    private val loaded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            saving.value = true
            val saved = withContext(Dispatchers.IO) { AgentToolkit.SHARED.updateDoc(context, docId, text.value) }
            saving.value = false
            if (saved) {
                editing.value = false
                loaded.value = false
                onSaved()
            } else {
                onFailed()
            }
        }
    }
}

/** The document's text as the viewer shows it. */
@Composable
fun DocContentText(text: String, color: Color) {
    Text(text, color = color, fontSize = 13.sp)
}
