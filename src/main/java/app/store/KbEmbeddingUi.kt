/*
 * Builds the Compose screens for managing knowledge-base documents and their embedding index.
 * KbManageDialog is a bottom sheet that lists documents from AgentToolkit.SHARED and offers import
 * through a content picker, deletion after confirmation, and a viewer/editor dialog.
 * SemanticIndexSection stores the embedding configuration in the "kb_embedding_prefs" shared
 * preferences and runs indexing. Storage reads and writes run on Dispatchers.IO, and the UI state
 * is set afterwards on the composition's coroutine scope. The document list is re-read after an
 * import, a delete, a save and every prefs reload in the semantic section. The configuration has
 * to be written to prefs before indexDocuments does anything, because that is where it reads it
 * from.
 */
@file:JvmName("KbEmbeddingUi")

package app.store

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.R
import app.agent.AgentToolkit
import app.agent.KnowledgeDocInfo
import app.agent.KnowledgeDocText
import android.widget.Toast
import com.belvidex.phone.app.LabApplication
import app.embedding.EmbeddingSnapshot
import app.agent.MemoryStore
import app.prefs.PrefsStore
import app.text.AppColors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Viewer/editor dialog for a single knowledge-base document. */
@Composable
fun KbDocViewerDialog(
    docId: Long,
    docName: String,
    onDismiss: () -> Unit,
    onSaved: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Every piece of state here is keyed on docId, so opening a different document resets content,
    // loading, editing, draft text and saving together instead of showing the previous document.
    val content = remember(docId) { mutableStateOf<KnowledgeDocText?>(null) }
    val loaded = remember(docId) { mutableStateOf(false) }
    val editing = remember(docId) { mutableStateOf(false) }
    val text = remember(docId) { mutableStateOf("") }
    val saving = remember(docId) { mutableStateOf(false) }

    // Used both for the first load and after every save, so the view always shows what storage now
    // holds rather than the local draft.
    val reload: () -> Unit = {
        scope.launch {
            // content stays null when readDoc yields null; loaded still flips to true, so the body
            // shows the failure note rather than the loading text.
            content.value = withContext(Dispatchers.IO) { AgentToolkit.SHARED.readDoc(context, docId) }
            loaded.value = true
        }
    }

    // Keyed on docId so a new document triggers a fresh read; together with the keyed state above,
    // it starts again from the loading text.
    LaunchedEffect(docId) {
        reload()
    }

    // Turning off the platform default width lets the viewer card decide its own width instead of
    // the narrow standard dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // The viewer's card (KbDocViewerContent): loading, failure and truncation notes, the text or
        // its editor, Edit/Close and Discard/Save. A save re-reads from storage instead of copying
        // the draft, so the view shows what was stored, and lets the parent refresh its list.
        KbDocViewerContent(
            docName, text, content, loaded, editing, saving, scope, context, docId,
            onSave = { reload(); onSaved(); Toast.makeText(context, context.getString(R.string.kb_doc_saved, docName), Toast.LENGTH_SHORT).show() },
            onDiscard = { Toast.makeText(context, context.getString(R.string.kb_doc_save_failed, "error"), Toast.LENGTH_SHORT).show() },
            onClose = onDismiss,
        )()
    }
}

/** Bottom sheet listing knowledge-base documents with import, view and delete actions. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun KbManageDialog(onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The list is read once, synchronously, on first composition. Both this state and
    // importingState are kept as MutableState objects, not only as delegated vars, because
    // EmbeddingImportJob receives them directly and writes to the same state the sheet reads.
    val docsState = remember { mutableStateOf(AgentToolkit.SHARED.listDocs(context)) }
    var docs by docsState
    val importingState = remember { mutableStateOf(false) }
    var importing by importingState
    // A non-null id opens KbDocViewerDialog further down; null means no viewer. The name is stored
    // separately and passed to the viewer for its title and its toasts.
    var editingDoc by remember { mutableStateOf<Long?>(null) }
    var editingDocName by remember { mutableStateOf("") }
    // A non-null value shows the delete confirmation dialog for that document.
    var pendingDelete by remember { mutableStateOf<KnowledgeDocInfo?>(null) }
    // GetContent hands back a null uri when the user cancels the picker, and in that case nothing
    // is started.
    val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            scope.launch {
                // While this is true, the list is replaced by the loading text and the import
                // button is disabled. The finally block clears it even if the job throws, so the
                // button comes back.
                importing = true
                try {
                    // The list is re-read only after the import has finished on the IO dispatcher;
                    // embedding the new chunks starts when it is switched on.
                    EmbeddingImportJob(context, scope, uri, importingState, docsState).run()
                } finally {
                    importing = false
                }
            }
        }
    }
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        containerColor = AppColors.surface,
        contentColor = AppColors.textPrimary
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp)
        ) {
            TextButton(onClick = { importLauncher.launch("*/*") }, enabled = !importing) {
                Text(stringResource(R.string.kb_import))
            }
            // The import flag takes precedence over the list, so an empty list during an import
            // shows the loading text, not the no-documents text.
            if (importing) {
                Text(stringResource(R.string.kb_doc_list_loading))
            } else if (docs.isEmpty()) {
                Text(stringResource(R.string.kb_no_docs))
            } else {
                docs.forEach { doc ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1f) gives the name all the width the two buttons leave free,
                        // which keeps the buttons on the right.
                        Text(doc.name, modifier = Modifier.weight(1f))
                        TextButton(onClick = {
                            editingDoc = doc.id
                            editingDocName = doc.name
                        }) { Text(stringResource(R.string.edit)) }
                        TextButton(onClick = { pendingDelete = doc }) {
                            Text(stringResource(R.string.delete))
                        }
                    }
                }
            }
            Spacer(Modifier.height(8.dp))
            // This callback re-reads the document list. The section calls it from reloadPrefs, so
            // it runs after every toggle, save or indexing run.
            SemanticIndexSection(onDismiss = { docs = AgentToolkit.SHARED.listDocs(context) })
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.cancel))
            }
        }
    }

    // pendingDelete is cleared before the coroutine starts, so the confirmation closes at once.
    // The delete runs on IO, an open viewer for the same document is closed, and then the list is
    // re-read.
    pendingDelete?.let { doc ->
        AlertDialog(
            onDismissRequest = { pendingDelete = null },
            title = { Text(stringResource(R.string.kb_confirm_delete)) },
            text = { Text(doc.name) },
            confirmButton = {
                TextButton(onClick = {
                    pendingDelete = null
                    scope.launch {
                        withContext(Dispatchers.IO) { AgentToolkit.SHARED.deleteDoc(context, doc.id) }
                        if (editingDoc == doc.id) editingDoc = null
                        docs = AgentToolkit.SHARED.listDocs(context)
                    }
                }) { Text(stringResource(R.string.delete)) }
            },
            dismissButton = { TextButton(onClick = { pendingDelete = null }) { Text(stringResource(R.string.cancel)) } }
        )
    }

    // The viewer stays open while editingDoc is set. Its onSaved re-reads the list on IO so that
    // renamed or changed entries show up in the sheet.
    editingDoc?.let { id ->
        KbDocViewerDialog(
            docId = id,
            docName = editingDocName,
            onDismiss = { editingDoc = null },
            onSaved = {
                scope.launch {
                    docs = withContext(Dispatchers.IO) { AgentToolkit.SHARED.listDocs(context) }
                }
            }
        )
    }
}

/** Settings block for the embedding-based semantic index. */
@Composable
private fun SemanticIndexSection(onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Seeded once from prefs. A missing "model" or "base_url" becomes an empty string, and a
    // missing "enabled" flag becomes false. Later changes come only through reloadPrefs.
    var snapshot by remember {
        val prefs = context.applicationContext.getSharedPreferences("kb_embedding_prefs", Context.MODE_PRIVATE)
        mutableStateOf(
            EmbeddingSnapshot(
                model = prefs.getString("model", "") ?: "",
                baseUrl = prefs.getString("base_url", "") ?: "",
                enabled = prefs.getBoolean("enabled", false)
            )
        )
    }
    // Seeded only on first composition. Later snapshot reloads do not overwrite what the user
    // typed; saveConfigAndIndex is the only code that writes a detected model into it.
    var modelInput by remember { mutableStateOf(snapshot.model) }
    // Holds the total and embedded counts and the model name that the status line and the Index
    // button are built from.
    var stats by remember { mutableStateOf(AgentToolkit.SHARED.getEmbeddingStats(context)) }
    var saving by remember { mutableStateOf(false) }
    var progressMessage by remember { mutableStateOf<String?>(null) }
    var statusMessage by remember { mutableStateOf<String?>(null) }
    // Chooses the accent colour (true) or the error colour (false) for statusMessage.
    var statusSuccess by remember { mutableStateOf(false) }

    // Rebuilds the snapshot from prefs and refreshes the stats, then calls onDismiss so the parent
    // re-reads its list. It runs in the finally block of both suspend functions and after the
    // switch is turned off.
    fun reloadPrefs() {
        val prefs = context.applicationContext.getSharedPreferences("kb_embedding_prefs", Context.MODE_PRIVATE)
        snapshot = EmbeddingSnapshot(
            model = prefs.getString("model", "") ?: "",
            baseUrl = prefs.getString("base_url", "") ?: "",
            enabled = prefs.getBoolean("enabled", false)
        )
        stats = AgentToolkit.SHARED.getEmbeddingStats(context)
        onDismiss()
    }

    // Embeds the stored documents with the saved configuration; does nothing when it is incomplete.
    suspend fun indexDocuments(force: Boolean) {
        val prefs = context.applicationContext.getSharedPreferences("kb_embedding_prefs", Context.MODE_PRIVATE)
        val enabled = prefs.getBoolean("enabled", false)
        val model = prefs.getString("model", "") ?: ""
        val customUrl = prefs.getString("base_url", "") ?: ""
        val config = EmbeddingSnapshot(model = model, baseUrl = customUrl, enabled = enabled)
        if (!config.isConfigured()) return

        saving = true
        // Shows a starting progress of 0 out of the last known total until the backfill reports
        // its first numbers.
        progressMessage = context.getString(R.string.kb_embedding_indexing, 0, stats.total)
        statusMessage = null
        try {
            val count = withContext(Dispatchers.IO) {
                // The callback replaces the progress text with each done/total pair reported. The
                // value returned is the count shown in the success message.
                AgentToolkit.SHARED.backfillEmbeddings(context, config, force) { done, total ->
                    progressMessage = context.getString(R.string.kb_embedding_indexing, done, total)
                }
            }
            statusMessage = context.getString(R.string.kb_embed_indexed, count)
            statusSuccess = true
            // Then the memories that lack a vector of this model are embedded in the background.
            MemoryStore.startBackfill(context, config)
        } catch (e: Exception) {
            // A null exception message becomes an empty string, so the format argument is always
            // present.
            statusMessage = context.getString(R.string.kb_embed_failed, e.message ?: "")
            statusSuccess = false
        } finally {
            // Clears the busy state and the progress text, then reloads so the stats reflect the
            // new embedded count. When called from saveConfigAndIndex, the outer finally does the
            // same again afterwards.
            saving = false
            progressMessage = null
            reloadPrefs()
        }
    }

    // Stores the cloud endpoint as the embedding config and, once a model is known, indexes everything.
    suspend fun saveConfigAndIndex() {
        // Takes the base URL and API key from the application's cxrL llmConfig, both trimmed. It
        // is null when the application is not LabApplication or hasCxrL() is false.
        val cloud = (context.applicationContext as? LabApplication)
            ?.takeIf { it.hasCxrL() }
            ?.cxrL
            ?.let { cxr ->
                val llm = cxr.llmConfig.current()
                Pair<String, String?>(llm.baseUrl.trim(), llm.apiKey.trim())
            }
        // With no endpoint, only an error message is shown. Nothing is written to prefs and saving
        // is never set.
        if (cloud == null) {
            statusMessage = context.getString(R.string.kb_embed_not_configured)
            statusSuccess = false
            return
        }

        saving = true
        statusMessage = null
        try {
            // An entered model is used as typed, trimmed. If none was entered, the endpoint is
            // asked for one on IO, and a null answer becomes an empty string.
            var model = modelInput.trim()
            if (model.isEmpty()) {
                // Ask the endpoint for a model when none was entered.
                model = withContext(Dispatchers.IO) {
                    AgentToolkit.SHARED.detectEmbeddingModel(cloud.first, cloud.second)
                } ?: ""
            }
            // If there is still no model, the configuration is stored as enabled with an empty
            // model and the key is stored encrypted. The saved message is shown in the error
            // colour and indexing is skipped. The return still runs the finally block, so saving
            // is reset and prefs are reloaded.
            if (model.isEmpty()) {
                val prefs = context.applicationContext.getSharedPreferences("kb_embedding_prefs", Context.MODE_PRIVATE)
                prefs.edit()
                    .putBoolean("enabled", true)
                    .putString("model", "".trim())
                    .putString("base_url", cloud.first.trim())
                    .apply()
                val apiKey = cloud.second
                if (apiKey != null) {
                    PrefsStore.putEncrypted(prefs, "api_key_enc", apiKey)
                }
                statusMessage = context.getString(R.string.kb_embed_saved)
                statusSuccess = false
                return
            }
            // Writes a detected model back into the field so the user sees which model was chosen.
            modelInput = model
            val prefs = context.applicationContext.getSharedPreferences("kb_embedding_prefs", Context.MODE_PRIVATE)
            // apply() updates the in-memory preferences at once and writes to disk later, so
            // indexDocuments, which reads the same prefs on the next line, sees these values.
            prefs.edit()
                .putBoolean("enabled", true)
                .putString("model", model.trim())
                .putString("base_url", cloud.first.trim())
                .apply()
            val apiKey = cloud.second
            if (apiKey != null) {
                PrefsStore.putEncrypted(prefs, "api_key_enc", apiKey)
            }
            // indexDocuments catches its own exceptions, so the catch below only sees failures
            // from model detection or the prefs writes.
            indexDocuments(force = true)
        } catch (e: Exception) {
            statusMessage = context.getString(R.string.kb_embed_failed, e.message ?: "")
            statusSuccess = false
        } finally {
            saving = false
            reloadPrefs()
        }
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(AppColors.surface)
            .border(1.dp, AppColors.border, RoundedCornerShape(10.dp))
            .padding(10.dp)
    ) {
        Column {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = stringResource(R.string.kb_embed_enable),
                        color = AppColors.textPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium
                    )
                    Text(
                        text = stringResource(R.string.kb_embed_enable_desc),
                        color = AppColors.textSecondary,
                        fontSize = 11.sp,
                        lineHeight = 14.sp
                    )
                }
                Spacer(Modifier.width(8.dp))
                // Checked follows snapshot.enabled, so the switch only moves once reloadPrefs has
                // read the new flag. Turning it on runs the full save-and-index path; turning it
                // off clears only the enabled flag and keeps the model and URL.
                Switch(
                    checked = snapshot.enabled,
                    onCheckedChange = { checked ->
                        if (checked) {
                            scope.launch { saveConfigAndIndex() }
                        } else {
                            context.applicationContext.getSharedPreferences("kb_embedding_prefs", Context.MODE_PRIVATE)
                                .edit()
                                .putBoolean("enabled", false)
                                .apply()
                            statusMessage = null
                            reloadPrefs()
                        }
                    },
                    enabled = !saving,
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = AppColors.onAccent,
                        checkedTrackColor = AppColors.accent,
                        uncheckedThumbColor = AppColors.textSecondary,
                        uncheckedTrackColor = AppColors.trackOff
                    )
                )
            }

            // The model field, the buttons and the status text appear only while the saved
            // configuration is enabled.
            if (snapshot.enabled) {
                Spacer(Modifier.height(6.dp))
                Text(
                    text = progressMessage ?: when {
                        // With no documents at all, the disabled-progress string is used even
                        // though the switch is on.
                        stats.total == 0 -> context.getString(R.string.kb_embed_progress_disabled)
                        stats.embedded == 0 -> context.getString(R.string.kb_embed_progress_enabled, 0, stats.total)
                        stats.embedded < stats.total -> context.getString(R.string.kb_embed_progress_enabled, stats.embedded, stats.total)
                        else -> context.getString(R.string.kb_embed_progress_done, stats.embedded, stats.total, stats.model)
                    },
                    color = AppColors.textSecondary,
                    fontSize = 11.sp
                )
                Spacer(Modifier.height(8.dp))
                // Locked while saving, so the model cannot change while a save or index run is
                // using it.
                OutlinedTextField(
                    value = modelInput,
                    onValueChange = { modelInput = it },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !saving,
                    textStyle = TextStyle(color = AppColors.textPrimary, fontSize = 12.sp),
                    label = { Text(stringResource(R.string.kb_embed_model_label)) },
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = AppColors.textPrimary,
                        unfocusedTextColor = AppColors.textPrimary,
                        cursorColor = AppColors.accent,
                        focusedBorderColor = AppColors.accent,
                        unfocusedBorderColor = AppColors.border
                    )
                )
                Spacer(Modifier.height(8.dp))
                Row {
                    TextButton(onClick = { scope.launch { saveConfigAndIndex() } }, enabled = !saving) {
                        Text(stringResource(R.string.save))
                    }
                    Spacer(Modifier.width(8.dp))
                    // For example, a total of 10 with 7 embedded gives "Index (3)" and passes
                    // force false. Once all 10 are embedded it shows "Re-index" and passes force
                    // true.
                    val pendingCount = stats.total - stats.embedded
                    TextButton(
                        onClick = { scope.launch { indexDocuments(force = pendingCount == 0) } },
                        enabled = !saving
                    ) {
                        Text(if (pendingCount > 0) "Index ($pendingCount)" else "Re-index")
                    }
                }
                // Only shown after a save, index or failure has set a message. Turning the switch
                // off clears it.
                statusMessage?.let { message ->
                    Spacer(Modifier.height(4.dp))
                    Text(
                        message,
                        color = if (statusSuccess) AppColors.accent else AppColors.error,
                        fontSize = 11.sp
                    )
                }
            } else {
                // While disabled, only a short hint is shown in place of the controls.
                Spacer(Modifier.height(4.dp))
                Text(
                    text = stringResource(R.string.kb_embed_hidden_hint),
                    color = AppColors.textSecondary,
                    fontSize = 10.sp
                )
            }
        }
    }
}
