/*
 * Wraps three unrelated actions in one no-argument function, chosen by the mode that each
 * constructor sets: running code in the Linux environment, saving an ambient rule, or selecting a
 * local model over the link. Every constructor stores its arguments in the same shared untyped
 * fields, and invoke casts them back according to mode. The type of each field therefore depends
 * on which constructor ran. Code runs are launched on the IO dispatcher of the given scope and
 * report back through the Compose states passed in.
 */
package app.store

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.belvidex.phone.app.LabApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import app.agent.ModelInfo
import app.glasses2.AmbientRule
import app.glasses2.ComposeStateExecCallback
import app.glasses2.CxrLink
import app.host.ConditionParser
import app.ffmpeg.ExecResult
import app.ffmpeg.ShellRunner
import app.hudtheme.HudThemeUtils

/**
 * The fields are generic slots. For example, subject holds a CodeLanguage in mode 0, an
 * AmbientRule in mode 1 and a ModelInfo in mode 2, and the casts in invoke must match this
 * mapping.
 */
class RuleActionTask : () -> Unit {
    val mode: Int
    val context: Context
    val subject: Any?
    val target: Any?
    val primaryState: MutableState<*>
    val secondaryState: MutableState<*>
    val tertiaryState: MutableState<*>
    val holder: Any?
    val extra: Any?
    val slot: Any?

    constructor(context: Context, language: CodeLanguage, name: String, kind: String, scope: CoroutineScope, label: String, busyState: MutableState<*>, resultState: MutableState<*>, extraState: MutableState<*>) {
        // In mode 0, holder keeps the kind, slot keeps the scope, extra keeps the label, and the
        // three states are busy, result and extra output.
        this.mode = 0
        this.context = context
        this.subject = language
        this.target = name
        this.holder = kind
        this.slot = scope
        this.extra = label
        this.primaryState = busyState
        this.secondaryState = resultState
        this.tertiaryState = extraState
    }

    constructor(context: Context, rule: AmbientRule, onSave: (AmbientRule) -> Unit, typeState: MutableState<*>, startState: MutableState<*>, endState: MutableState<*>, errorState: MutableState<*>, themeState: MutableState<*>, conditionState: MutableState<*>) {
        // In mode 1, target is the save callback, and the six states fill every state, holder,
        // extra and slot field for saveRuleIfValid.
        this.mode = 1
        this.context = context
        this.subject = rule
        this.target = onSave
        this.primaryState = typeState
        this.secondaryState = startState
        this.tertiaryState = endState
        this.holder = errorState
        this.extra = themeState
        this.slot = conditionState
    }

    constructor(model: ModelInfo, link: CxrLink?, context: Context, app: LabApplication, firstState: MutableState<*>, secondState: MutableState<*>, thirdState: MutableState<*>, fourthState: MutableState<*>, fifthState: MutableState<*>) {
        // In mode 2, target is a nullable link and holder is the application, and the five states
        // fill the slots in order for loadStates.
        this.mode = 2
        this.subject = model
        this.target = link
        this.context = context
        this.holder = app
        this.primaryState = firstState
        this.secondaryState = secondState
        this.tertiaryState = thirdState
        this.extra = fourthState
        this.slot = fifthState
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        var str: String? = null
        val context = this.context
        when (this.mode) {
            0 -> {
                // If the Linux environment is not installed, only a toast is shown and nothing runs.
                if (!ShellRunner.isRootfsInstalled(context)) {
                    // A duration of 1 is Toast.LENGTH_LONG.
                    Toast.makeText(context, R.string.code_env_not_ready, 1).show()
                } else {
                    val language = this.subject as CodeLanguage
                    val name = this.target as String
                    val resolved = buildLaunchScript(context, language, name)
                    val busyState = this.primaryState
                    val resultState = this.secondaryState as MutableState<Any?>
                    // The branch follows the ordinal of resolvePreviewMode's result, so 0, 1 and 2
                    // depend on the declaration order of PreviewMode (BLOCKED_GUI, WEB_PREVIEW,
                    // NORMAL).
                    when (resolvePreviewMode(this.holder as String, name).ordinal) {
                        // For a blocked GUI nothing is started: busy is cleared, and the result
                        // becomes an ExecResult with exit code -1, empty output and the
                        // unsupported message.
                        0 -> {
                            (busyState as MutableState<Boolean>).value = false
                            resultState.value = ExecResult(-1, "", context.getString(R.string.code_gui_unsupported))
                        }
                        1 -> {
                            // A web app starts as a preview server on PREVIEW_PORT (WebPageStore), not as a one-shot run.
                            val onDone = ComposeStateExecCallback(busyState as MutableState<Boolean>, resultState as MutableState<ExecResult?>, 6)
                            (this.slot as CoroutineScope).launch(Dispatchers.IO) { WebAppLauncher(context, resolved, onDone).launch() }
                        }
                        2 -> {
                            val scope = this.slot as CoroutineScope
                            (busyState as MutableState<Boolean>).value = true
                            resultState.value = null
                            // An empty reference that is handed to RemoteFetchAction along with
                            // the scope, the label and all three states.
                            val ref = Ref.ObjectRef<String?>()
                            scope.launch(Dispatchers.IO) { RemoteFetchAction(context, resolved, this@RuleActionTask.extra as String, ref, scope, busyState as MutableState<Boolean>, resultState as MutableState<ExecResult?>, this@RuleActionTask.tertiaryState as MutableState<String?>)() }
                        }
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
            }
            // Mode 1 only forwards its fields. Validation and saving happen in saveRuleIfValid,
            // which gets the error state as writable.
            1 -> saveRuleIfValid(context, this.subject as AmbientRule, this.target as (AmbientRule) -> Unit, this.primaryState,
                this.secondaryState, this.tertiaryState, this.holder as MutableState<Any?>, this.extra as MutableState<*>, this.slot as MutableState<*>)
            else -> {
                val model = this.subject as ModelInfo
                val link = this.target as CxrLink?
                if (link != null) {
                    // runCatching turns a failing selectModel into a result instead of a thrown
                    // exception, so exactly one of the two messages below is shown.
                    val result = runCatching { link.selectModel(model.name) }
                    if (result.isSuccess) {
                        // On success, the application is bound and all five states are reloaded
                        // from the link before the confirmation appears.
                        ListUtils.bindApplication(context, this.holder as LabApplication)
                        ListUtils.loadStates(link, this.primaryState, this.secondaryState, this.tertiaryState, this.extra as MutableState<*>, this.slot as MutableState<*>)
                        ListUtils.showMessage(context, context.getString(R.string.local_model_selected, model.name))
                    }
                    val error = result.exceptionOrNull()
                    if (error != null) {
                        // If the exception has no message, the literal text error fills the
                        // placeholder.
                        ListUtils.showMessage(context, context.getString(R.string.local_model_select_failed, error.message ?: "error"))
                    }
                }
            }
        }
    }
}
