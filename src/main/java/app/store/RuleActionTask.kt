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
import app.glasses2.ComposeStateCallback
import app.glasses2.CxrLink
import app.host.ConditionParser
import app.ffmpeg.ExecResult
import app.ffmpeg.FfmpegSupport
import app.hudtheme.HudThemeUtils

/**
 * One callback type for three call sites. The constructor fixes mode, and the shared fields hold
 * different things per mode, so each branch must cast them back exactly as its constructor stored
 * them.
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
        // Mode 0: holder carries the kind string, slot the coroutine scope and extra the label.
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
        // Mode 1: holder is the error state, extra the theme text state and slot the condition
        // text state.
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
        // Mode 2: holder is the application; extra and slot are the fourth and fifth states,
        // passed on to loadStates.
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
        // Collects the first validation message in mode 1; it stays null only when the rule may be
        // saved.
        var str: String? = null
        val context = this.context
        when (this.mode) {
            0 -> {
                // If FfmpegSupport is not ready, only a toast is shown and nothing runs.
                if (!FfmpegSupport.isReady(context)) {
                    Toast.makeText(context, 2131624449, 1).show()
                } else {
                    val language = this.subject as CodeLanguage
                    val name = this.target as String
                    val resolved = CodeBlockCard.resolveTarget(context, language, name)
                    val busyState = this.primaryState
                    val resultState = this.secondaryState as MutableState<Any?>
                    // The branch follows the ordinal of classify's result, so 0, 1 and 2 depend on
                    // the declaration order of that enum.
                    when (CodeBlockCard.classify(this.holder as String, name).ordinal) {
                        0 -> {
                            CodeBlockCard.setBusy(busyState, false)
                            // Busy is cleared and a failed result with exit code -1 is posted
                            // without running anything.
                            resultState.value = ExecResult(-1, 24, "", context.getString(2131624451), null)
                        }
                        1 -> {
                            CodeBlockCard.runAction(context, this.slot as CoroutineScope, resolved, ComposeStateCallback(busyState, resultState, 6))
                        }
                        2 -> {
                            val scope = this.slot as CoroutineScope
                            // Busy is set and the old result cleared before the IO launch, so no
                            // stale output shows while the fetch runs.
                            CodeBlockCard.setBusy(busyState, true)
                            resultState.value = null
                            val ref = Ref.ObjectRef<Any?>()
                            scope.launch(Dispatchers.IO, block = RemoteFetchAction(context, resolved, this.extra as String, ref, scope, busyState, resultState, this.tertiaryState))
                        }
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
            }
            1 -> {
                val typeState = this.primaryState
                // Any type other than "time" takes the condition text and ignores the start and
                // end fields.
                val isTime = typeState.value as String == "time"
                val original = this.subject as AmbientRule
                val errorState = this.holder as MutableState<Any?>
                val themeState = this.extra as MutableState<*>
                val rule: AmbientRule = if (isTime) {
                    val start = HudThemeManagePage.parseTime(this.secondaryState.value as String)
                    val end = HudThemeManagePage.parseTime(this.tertiaryState.value as String)
                    // If either time fails to parse, the error is set and the method returns
                    // before onSave.
                    if (start == null || end == null) {
                        errorState.value = context.getString(2131625107)
                        return
                    }
                    // The theme is trimmed so that whitespace alone counts as blank in the check
                    // below.
                    AmbientRule(original.id, typeState.value as String, (themeState.value as String).trim(), start, end)
                } else {
                    AmbientRule(original.id, typeState.value as String, (themeState.value as String).trim(), condition = ((this.slot as MutableState<*>).value as String).trim())
                }
                val theme = rule.theme
                // Only the first failing check sets str. Time rules need no further check once
                // their theme exists.
                if (theme.isBlank()) {
                    str = "\u5148\u9009\u4e3b\u9898"
                } else if (HudThemeUtils.findTheme(context, theme) == null) {
                    str = "\u6ca1\u6709\u53eb\u300c" + theme + "\u300d\u7684\u4e3b\u9898\uff0c\u5148\u7528\u5bf9\u8bdd\u4fdd\u5b58\u6216\u4ece\u4e3b\u9898\u5e93\u9009\u62e9"
                } else if (rule.type != "time") {
                    if (rule.type == "state") {
                        // Only checks that the condition parses; the parsed value is not used
                        val error = runCatching { ConditionParser.parse(rule.condition) }.exceptionOrNull()
                        if (error != null) {
                            str = "\u6761\u4ef6\u683c\u5f0f\u4e0d\u5bf9\uff1a" + error.message
                        }
                    } else {
                        // Any type other than time or state is rejected here.
                        str = "\u89c4\u5219\u7c7b\u578b\u53ea\u652f\u6301 time/state"
                    }
                }
                // onSave is called only when every check passed.
                if (str != null) {
                    errorState.value = str
                } else {
                    (this.target as (AmbientRule) -> Unit).invoke(rule)
                }
            }
            else -> {
                val model = this.subject as ModelInfo
                val link = this.target as CxrLink?
                if (link != null) {
                    val result = runCatching { link.selectModel(model.name) }
                    // runCatching holds either a value or an exception, so exactly one of the two
                    // messages is shown.
                    if (result.isSuccess) {
                        FormSection.bindApplication(context, this.holder as LabApplication)
                        FormSection.loadStates(link, this.primaryState, this.secondaryState, this.tertiaryState, this.extra as MutableState<*>, this.slot as MutableState<*>)
                        FormSection.showMessage(context, context.getString(2131625334, model.name))
                    }
                    val error = result.exceptionOrNull()
                    if (error != null) {
                        FormSection.showMessage(context, context.getString(2131625333, error.message ?: "error"))
                    }
                }
            }
        }
    }
}
