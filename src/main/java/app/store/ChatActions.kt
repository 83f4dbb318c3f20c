package app.store

import adb.ui.KeyButtonUi
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import app.agent.KnowledgeDocInfo
import app.chat.AiConfig
import app.chat.ProviderSaveAction
import app.glasses2.CloudVoiceClient
import app.glasses2.CxrInitAction
import app.glasses2.CxrLink
import app.glasses2.DispatchLambda
import app.model.ModelCatalog
import app.model.ProviderInfo2
import app.prefs.PrefsStore
import app.settings.StateSetter
import app.text.AppColors
import adb.ui.KeyButtonConfig
import com.belvidex.phone.app.LabApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.agent.AgentToolkit
import androidx.compose.ui.hapticfeedback.HapticFeedback
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job

// One click handler class shared by several screens; `kind` selects which action runs.
@Suppress("UNCHECKED_CAST")
class ChatActions private constructor(
    private val kind: Int,
    private val target: Any?,
    private val primaryState: MutableState<Any?>,
    private val secondaryState: MutableState<Any?>,
    private val context: Any?,
    private val scope: Any?,
    private val extra: Any?
) : () -> Any? {

    /**
     * Kind 6, which has no branch of its own and so runs the else branch: the callback goes in
     * target, configState is primary, messageState is secondary, preferences fill the scope slot
     * and colorState fills extra.
     */
    constructor(
        context: Context,
        preferences: SharedPreferences,
        configState: MutableState<*>,
        messageState: MutableState<*>,
        colorState: MutableState<*>,
        callback: Function5<Any?, Any?, Any?, Any?, Any?, Any?>?
    ) : this(6, callback, configState as MutableState<Any?>, messageState as MutableState<Any?>, context, preferences, colorState)

    /**
     * Kind 3: the document is the target, selectedState is primary, statusState is secondary (the
     * loading flag) and resultState goes in extra.
     */
    constructor(
        context: Context,
        selectedState: MutableState<*>,
        statusState: MutableState<*>,
        resultState: MutableState<*>,
        doc: KnowledgeDocInfo,
        scope: CoroutineScope
    ) : this(3, doc, selectedState as MutableState<Any?>, statusState as MutableState<Any?>, context, scope, resultState)

    /**
     * Kind 5: statusState is stored as target, inputState is primary, busyState is secondary and
     * onDone goes in extra.
     */
    constructor(
        context: Context,
        scope: CoroutineScope,
        inputState: MutableState<*>,
        busyState: MutableState<*>,
        statusState: MutableState<*>,
        onDone: () -> Any?
    ) : this(5, statusState, inputState as MutableState<Any?>, busyState as MutableState<Any?>, context, scope, onDone)

    /**
     * The caller chooses kind here, which branches 1 and 2 use; state2, state3 and state4 go into
     * the context, scope and extra slots, which those branches cast back to MutableState.
     */
    constructor(
        target: Any?,
        state: MutableState<*>,
        state1: MutableState<*>,
        state2: MutableState<*>,
        state3: MutableState<*>,
        state4: MutableState<*>,
        kind: Int
    ) : this(kind, target, state as MutableState<Any?>, state1 as MutableState<Any?>, state2, state3, state4)

    /**
     * Kind 4: the provider is the target, configState is primary, configuredState is secondary,
     * editingState fills scope and dialogState fills extra.
     */
    constructor(
        provider: ProviderInfo2,
        context: Context,
        configState: MutableState<*>,
        configuredState: MutableState<*>,
        editingState: MutableState<*>,
        dialogState: MutableState<*>
    ) : this(4, provider, configState as MutableState<Any?>, configuredState as MutableState<Any?>, context, editingState, dialogState)

    /**
     * Each branch casts the untyped slots back to what its matching constructor stored, so a kind
     * paired with the wrong constructor fails with ClassCastException.
     */
    override fun invoke(): Any? = when (kind) {
        1 -> {
            // The editor gets primary, secondary, context and scope in that order; extra is
            // cleared only after the editor returns.
            applyEditResult(
                target as MessageEditor,
                primaryState,
                secondaryState,
                context as MutableState<Any?>,
                scope as MutableState<Any?>
            )
            (extra as MutableState<Any?>).value = null
            Unit
        }
        2 -> {
            // The first two states must hold non-null Strings and the other three Set<String>; a
            // null in any of them makes the cast throw before the callback runs.
            val result = GroupEditResult(
                primaryState.value as String,
                secondaryState.value as String,
                (context as MutableState<*>).value as Set<String>,
                (scope as MutableState<*>).value as Set<String>,
                (extra as MutableState<*>).value as Set<String>
            )
            (target as (GroupEditResult) -> Any?).invoke(result)
            Unit
        }
        3 -> {
            // The selection is cleared at once, while the text loads in a coroutine, so invoke
            // returns before the result state is filled.
            primaryState.value = null
            val doc = target as KnowledgeDocInfo
            val ctx = context as Context
            val resultState = extra as MutableState<Any?>
            (scope as CoroutineScope).launch {
                openDocCandidates(doc, ctx, secondaryState, resultState)
            }
            Unit
        }
        4 -> {
            val config = primaryState.value as AiConfig?
            val currentId = if (config != null) {
                ModelCatalog.findProvider(config.baseUrl)?.id
            } else {
                null
            }
            val provider = target as ProviderInfo2
            // Stored settings are cleared only when the clicked provider is not the active one, so
            // the provider in use keeps its base URL, model and key.
            if (currentId != provider.id) {
                val ctx = context as Context
                val id = provider.id
                // runCatching swallows any preferences failure, so the state updates below still
                // run.
                runCatching {
                    val sharedPreferences = ctx.getSharedPreferences("provider_store", 0)
                    sharedPreferences.edit().remove("provider_" + id + "_base")
                        .remove("provider_" + id + "_model").apply()
                    // The key is written through PrefsStore with null, outside the editor batch
                    // that removes the other two entries.
                    PrefsStore.putString(sharedPreferences, "provider_" + id + "_key", null)
                }
                // Removes the id from the configured set; if the id was absent, the set is
                // unchanged.
                secondaryState.value = (secondaryState.value as Set<String>) - id
                (scope as MutableState<Any?>).value = null
                (extra as MutableState<Any?>).value = false
            }
            Unit
        }
        // The body stands in startSkillUrlImport, which install-from-link's button calls.
        5 -> startSkillUrlImport(context as Context, scope as CoroutineScope, primaryState as MutableState<String>, secondaryState as MutableState<Boolean>,
            target as MutableState<String?>, extra as () -> Unit)
        else -> {
            // The config is saved to preferences first, whether or not a callback exists to send
            // it.
            val config = primaryState.value as KeyButtonConfig
            KeyButtonUi.saveConfig(scope as SharedPreferences, config)
            val callback = target as Function5<Any?, Any?, Any?, Any?, Any?, Any?>?
            val ctx = context as Context
            val colorState = extra as MutableState<Any?>
            // With no callback, only the local save happens, and the status shows the offline
            // message in the muted colour.
            if (callback == null) {
                secondaryState.value = ctx.getString(R.string.key_config_saved_offline)
                colorState.value = AppColors.muted()
            } else {
                secondaryState.value = ctx.getString(R.string.key_config_sending, config.shortPressPkg, config.longPressPkg)
                colorState.value = AppColors.accent()
                // ProviderSaveAction (kind 5) receives the outcome of the send and gets the same
                // message and colour states, so it can update them later.
                val onResult = ProviderSaveAction(ctx, config, secondaryState, colorState, 5)
                callback.invoke(
                    config.shortPressPkg,
                    config.shortPressActivity,
                    config.longPressPkg,
                    config.longPressActivity,
                    onResult
                )
            }
            Unit
        }
    }
}

/** Applies a message edit: the editor the caller gave takes the four edit states. */
typealias MessageEditor = (MutableState<Any?>, MutableState<Any?>, MutableState<Any?>, MutableState<Any?>) -> Any?

private fun applyEditResult(editor: MessageEditor, a: MutableState<Any?>, b: MutableState<Any?>, c: MutableState<Any?>, d: MutableState<Any?>) {
    editor(a, b, c, d)
}

/** Reads [doc]'s text into [result], with [loading] set while it reads. */
private suspend fun openDocCandidates(doc: KnowledgeDocInfo, context: Context, loading: MutableState<Any?>, result: MutableState<Any?>) {
    // The loading flag is set before the read and cleared after it; the result is null when
    // readDoc returns null, and the read itself runs on the IO dispatcher.
    loading.value = true
    result.value = withContext(Dispatchers.IO) { AgentToolkit.SHARED.readDoc(context, doc.id)?.text }
    loading.value = false
}
