package app.store

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.agent.LocalOllamaService
import app.agent.ModelInfo
import app.glasses2.CxrLink
import app.text.AppColors
import com.belvidex.phone.app.LabApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The local model page's parts and state work (the page is [localModelPage]): its cards, the
 * add-model form, model rows and dropdowns; the refresh of the server's state and model list, and
 * the model parameters kept with the link's chat settings (`chat_prefs`).
 */
object ListUtils {
    /** Preset tags offered under the add-model form. */
    @JvmField
    val EmptyValues: List<String> = listOf("qwen2.5:0.5b", "qwen2.5:1.5b", "llama3.2:1b", "gemma2:2b", "qwen2.5vl:3b")

    private const val KEY_IMAGE_SIZE = "local_image_size"
    private const val KEY_NUM_CTX = "local_num_ctx"
    private const val KEY_TOP_P = "local_top_p"

    // ── parts ───────────────────────────────────────────────────────────────────────────────

    @Composable
    @JvmStatic
    fun SectionCard(content: @Composable ColumnScope.() -> Unit) {
        Column(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(AppColors.surface()).padding(14.dp),
            verticalArrangement = Arrangement.Top, content = content
        )
    }

    /** 0 checking (amber), 1 downloading (accent), 2 idle (grey). */
    @Composable
    @JvmStatic
    fun StatusDot(state: Int) {
        val color = when (state) { 0 -> AppColors.warning(); 1 -> AppColors.accent(); else -> AppColors.textSecondary() }
        Box(Modifier.size(8.dp).clip(CircleShape).background(color))
    }

    /**
     * The add-model form: the tag, Pull (or Cancel while [pulling]) and the pull's [status] and
     * [percent].
     */
    @Composable
    @JvmStatic
    fun ModelInputForm(tag: String, onTagChange: (String) -> Unit, pulling: Boolean, percent: Int, status: String,
                       onPull: () -> Unit, onCancel: () -> Unit, enabled: Boolean) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(tag, onTagChange, label = { Text(stringResource(R.string.local_model_tag)) }, singleLine = true,
                enabled = enabled, modifier = Modifier.weight(1f))
            Spacer(Modifier.width(8.dp))
            if (pulling) TextButton(onClick = onCancel) { Text(stringResource(R.string.local_model_cancel_pull), color = AppColors.warning()) }
            else TextButton(onClick = onPull, enabled = tag.isNotBlank()) { Text(stringResource(R.string.local_model_pull), color = AppColors.accent(), fontWeight = FontWeight.Bold) }
        }
        if (status.isNotEmpty()) {
            Text(status, color = AppColors.textSecondary(), fontSize = 11.sp)
            if (pulling) LinearProgressIndicator(progress = { percent / 100f }, modifier = Modifier.fillMaxWidth().padding(top = 4.dp))
        }
    }

    @Composable
    @JvmStatic
    fun OptionChip(value: String, isSelected: Boolean, onClick: () -> Unit) {
        Text(value, color = if (isSelected) AppColors.accent() else AppColors.textPrimary(), fontSize = 12.sp,
            modifier = Modifier.clip(RoundedCornerShape(8.dp)).background(if (isSelected) AppColors.accent().copy(alpha = 0.15f) else AppColors.background())
                .clickable(onClick = onClick).padding(horizontal = 8.dp, vertical = 4.dp))
    }

    /**
     * A model row: a tap selects it ([onSelect]), a long press asks to remove it ([onRemove]);
     * neither while it is not [enabled] (the page passes false while a pull runs, as to its form).
     */
    @Composable
    @JvmStatic
    fun ModelItem(model: ModelInfo, active: Boolean, enabled: Boolean, onSelect: () -> Unit, onRemove: () -> Unit) {
        Row(
            Modifier.fillMaxWidth().padding(top = 8.dp).clip(RoundedCornerShape(10.dp))
                .background(if (active) AppColors.accent().copy(alpha = 0.15f) else AppColors.surface())
                .combinedClickable(enabled = enabled, onClick = onSelect, onLongClick = onRemove).padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(Modifier.weight(1f)) {
                Text(model.name, color = AppColors.textPrimary(), fontSize = 14.sp, fontWeight = FontWeight.Bold)
                Text("%.1f GB".format(model.size / 1e9), color = AppColors.textSecondary(), fontSize = 11.sp)
            }
            Text(stringResource(if (active) R.string.show_select_local else R.string.press_hold_select_local),
                color = if (active) AppColors.accent() else AppColors.textSecondary(), fontSize = 11.sp)
            TextButton(onClick = onRemove, enabled = enabled) { Text(stringResource(R.string.local_model_remove), color = AppColors.warning(), fontSize = 12.sp) }
        }
    }

    /** A labelled dropdown over [options] (value to label). */
    @Composable
    @JvmStatic
    fun <T> dropdownField(title: String, tip: String, options: List<Pair<T, String>>, value: T, onSelect: (T) -> Any?) {
        val open = remember { mutableStateOf(false) }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(title, color = AppColors.textPrimary(), fontSize = 14.sp, fontWeight = FontWeight.Bold)
                Text(tip, color = AppColors.textSecondary(), fontSize = 11.sp)
            }
            Box {
                Text(options.firstOrNull { it.first == value }?.second ?: value.toString(), color = AppColors.accent(), fontSize = 13.sp,
                    modifier = Modifier.clickable { open.value = true }.padding(8.dp))
                DropdownMenu(expanded = open.value, onDismissRequest = { open.value = false }) {
                    for ((v, label) in options) DropdownMenuItem(text = { Text(label) }, onClick = { open.value = false; onSelect(v) })
                }
            }
        }
    }

    // ── state ───────────────────────────────────────────────────────────────────────────────

    @JvmStatic fun isPaused(state: MutableState<*>): Boolean = state.value == true
    @JvmStatic fun isLoading(state: MutableState<*>): Boolean = state.value == true
    @JvmStatic fun hasError(state: MutableState<*>): Boolean = state.value == true

    /** A toast, shown from the main thread whichever thread asks. */
    @JvmStatic
    fun showMessage(context: Context, text: String) {
        android.os.Handler(android.os.Looper.getMainLooper()).post { Toast.makeText(context, text, Toast.LENGTH_SHORT).show() }
    }

    /** Readies the app for local models: starts the server in Termux unless it answers. */
    @JvmStatic
    fun prepareApp(context: Context, app: LabApplication) {
        Thread { runCatching { LocalOllamaService.prepare(app, false) } }.start()
    }

    /** The app a page's actions reach the link through, once it exists. */
    @JvmStatic
    fun bindApplication(context: Context, app: LabApplication) {
        if (app.hasCxrL() && LocalOllamaService.isLocalOllamaEnabled(context)) app.startOllamaKeepAlive()
    }

    /** Local mode, the selected model and its parameters, as the link keeps them. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun loadStates(link: CxrLink, useLocal: MutableState<*>, selected: MutableState<*>, imageSize: MutableState<*>,
                   contextLength: MutableState<*>, topP: MutableState<*>) {
        val prefs = link.appContext.getSharedPreferences("chat_prefs", Context.MODE_PRIVATE)
        (useLocal as MutableState<Any?>).value = prefs.getBoolean("ai_use_local", false)
        (selected as MutableState<Any?>).value = link.localUrl().orEmpty()
        (imageSize as MutableState<Any?>).value = prefs.getInt(KEY_IMAGE_SIZE, -1)
        (contextLength as MutableState<Any?>).value = prefs.getInt(KEY_NUM_CTX, -1)
        (topP as MutableState<Any?>).value = prefs.getFloat(KEY_TOP_P, -1f)
    }

    /** Keeps the local model's parameters (-1: the model's own) for the chat's requests. */
    @JvmStatic
    fun syncSettings(link: CxrLink, imageSize: MutableState<*>, contextLength: MutableState<*>, topP: MutableState<*>) {
        link.appContext.getSharedPreferences("chat_prefs", Context.MODE_PRIVATE).edit()
            .putInt(KEY_IMAGE_SIZE, imageSize.value as Int).putInt(KEY_NUM_CTX, contextLength.value as Int)
            .putFloat(KEY_TOP_P, topP.value as Float).apply()
    }

    /**
     * Reads the server's state again, one refresh at a time ([running]), as [GuardedReloadEffect]
     * does: [serverUp] and the server's [version] from its answer, [starting] cleared; once it comes
     * up (or on every answer unless [quiet]) the link's settings and the model list ([listLoading],
     * [models]); a server gone clears the list.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun refresh(running: AtomicBoolean, scope: CoroutineScope, starting: MutableState<*>, serverUp: MutableState<*>,
                version: MutableState<*>, link: CxrLink, useLocal: MutableState<*>, selected: MutableState<*>,
                imageSize: MutableState<*>, contextLength: MutableState<*>, topP: MutableState<*>,
                listLoading: MutableState<*>, models: MutableState<*>, quiet: Boolean) {
        if (!running.compareAndSet(false, true)) return
        val effect = GuardedReloadEffect(quiet, scope, running, serverUp as MutableState<Boolean>, starting as MutableState<Boolean?>,
            version as MutableState<String?>, link, useLocal as MutableState<Any?>, selected as MutableState<Any?>,
            imageSize as MutableState<Any?>, contextLength as MutableState<Any?>, topP as MutableState<Any?>,
            listLoading as MutableState<Any?>, models as MutableState<Any?>)
        scope.launch { effect.run() }
    }

    /** Lists the server's models into [models] ([RunCatchingSuspend]: none when it does not answer), [listLoading] meanwhile. */
    @Suppress("UNCHECKED_CAST")
    suspend fun loadModels(listLoading: MutableState<*>, models: MutableState<*>) {
        (listLoading as MutableState<Any?>).value = true
        (models as MutableState<Any?>).value = withContext(Dispatchers.IO, RunCatchingSuspend(2, null) as suspend CoroutineScope.() -> Any?)
        listLoading.value = false
    }
}
