/*
 * Holds the buttons of an ambient-rule editor and the check that decides whether an edited rule is
 * saved. RuleEditorButtons shows an optional delete button that passes the current rule to
 * onBannerDismiss, plus a confirm button. RuleEditorButton builds a save handler that calls
 * saveRuleIfValid with the editor's field states. saveRuleIfValid reads those states and builds a
 * new AmbientRule that keeps the original id. It then either calls onSave or writes a single error
 * message into the state passed as errorState.
 */
package app.store

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.material3.Text
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import android.content.Context
import app.host.ConditionParser
import app.hudtheme.HudThemeUtils
import app.glasses2.AmbientRule

@Composable
internal fun RuleEditorButtons(
    persistentBanner: Boolean,
    onBannerDismiss: (AmbientRule) -> Unit,
    acc: AmbientRule,
    onConfirm: () -> Unit,
) {
    Row(
        horizontalArrangement = Arrangement.Start,
    ) {
        // The delete button appears only when the banner is not persistent.
        if (!persistentBanner) {
            val store = acc
            // Keyed on both the callback and the rule, so the same lambda survives recompositions
            // until either one changes.
            val dismissWrapper = remember(onBannerDismiss, store) {
                { onBannerDismiss(store) }
            }
            TextButton(
                onClick = dismissWrapper,
            ) {
                Text(stringResource(R.string.delete))
            }
        }
        TextButton(
            onClick = onConfirm,
        ) {
            ButtonLabelContent2(highlighted = true)
        }
    }
}

/** The rule editor's save button: the rule check below, then [onSave]. */
@Composable
internal fun RuleEditorButton(
    context: Context,
    rule: AmbientRule,
    onSave: (AmbientRule) -> Unit,
    theme: MutableState<String>,
    type: MutableState<String>,
    startHHmm: MutableState<String>,
    photoTarget: MutableState<String?>,
    chosenEventType: MutableState<String>,
    endHHmm: MutableState<String>,
) {
    // Only context, rule and onSave are keys. The states themselves are read at click time, so
    // current field values are always used. Arguments map by position: photoTarget is passed as
    // errorState and receives any message, while chosenEventType supplies the condition text.
    val onClick = remember(context, rule, onSave) {
        { saveRuleIfValid(context, rule, onSave, type, startHHmm, endHHmm, photoTarget, theme, chosenEventType) }
    }
    TextButton(onClick = onClick) {
        Text(stringResource(R.string.save), fontWeight = FontWeight.Bold)
    }
}

/**
 * Builds the edited rule from the fields (RuleActionTask mode 1) and hands it to [onSave] when it
 * holds: times as HH:mm, a theme that exists, a condition that parses; else the first problem
 * goes to [errorState].
 */
@Suppress("UNCHECKED_CAST")
internal fun saveRuleIfValid(
    context: Context,
    original: AmbientRule,
    onSave: (AmbientRule) -> Unit,
    typeState: MutableState<*>,
    startState: MutableState<*>,
    endState: MutableState<*>,
    errorState: MutableState<*>,
    themeState: MutableState<*>,
    conditionState: MutableState<*>,
) {
    // Collects the first validation message; it stays null only when the rule may be saved.
    var str: String? = null
    // The smart cast lets errorState take a String. Every other state is cast to String where it
    // is read, so a non-String value throws ClassCastException.
    errorState as MutableState<Any?>
    val isTime = typeState.value as String == "time"
    val rule: AmbientRule = if (isTime) {
        val start = parseTimeToMinutes(startState.value as String)
        val end = parseTimeToMinutes(endState.value as String)
        // If either time fails to parse, the time error is written and no rule is built or saved.
        if (start == null || end == null) {
            errorState.value = context.getString(R.string.hud_rule_time_invalid)
            return
        }
        // A time rule carries start and end minutes. Every other kind carries only the trimmed
        // condition text.
        AmbientRule(original.id, typeState.value as String, (themeState.value as String).trim(), start, end)
    } else {
        AmbientRule(original.id, typeState.value as String, (themeState.value as String).trim(), cond = (conditionState.value as String).trim())
    }
    // The checks stop at the first failure, in this order: blank theme, unknown theme, then kind.
    // A time rule passes as soon as its theme is found.
    val theme = rule.themeName
    if (theme.isBlank()) {
        str = "\u5148\u9009\u4e3b\u9898"
    } else if (HudThemeUtils.findTheme(context, theme) == null) {
        str = "\u6ca1\u6709\u53eb\u300c" + theme + "\u300d\u7684\u4e3b\u9898\uff0c\u5148\u7528\u5bf9\u8bdd\u4fdd\u5b58\u6216\u4ece\u4e3b\u9898\u5e93\u9009\u62e9"
    } else if (rule.kind != "time") {
        if (rule.kind == "state") {
            // Only checks that the condition parses; the parsed value is not used
            val error = runCatching { ConditionParser.parse(rule.cond) }.exceptionOrNull()
            if (error != null) {
                // The parser's exception message is appended after a fixed prefix.
                str = "\u6761\u4ef6\u683c\u5f0f\u4e0d\u5bf9\uff1a" + error.message
            }
        } else {
            // Any kind other than time or state gets a fixed message, even when its theme exists.
            str = "\u89c4\u5219\u7c7b\u578b\u53ea\u652f\u6301 time/state"
        }
    }
    // onSave runs only when every check left str null.
    if (str != null) {
        errorState.value = str
    } else {
        onSave(rule)
    }
}
