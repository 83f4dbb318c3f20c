/*
 * Works as a no-argument callback that validates input, saves settings through the CxrLink, then
 * stores the streaming flag and reports success. With quiz mode on, it needs a non-blank
 * instruction and also writes the trimmed text to chat_prefs. Otherwise it builds an AiConfig from
 * the trimmed fields.
 */
package app.store

import android.content.Context
import androidx.compose.runtime.MutableState
import app.chat.AiConfig
import app.model.ModelCatalog
import app.glasses2.CxrLink
import app.glasses2.FlagSetter
import app.text.ComposeHelpers

/** Saves either the quiz instruction or the AI connection settings. */
class QuizSettingsAction(
    val viewModel: CxrLink?, val context: Context, val onSaved: () -> Unit,
    val quizEnabled: MutableState<Boolean>, val instructionState: MutableState<String>, val instructionError: MutableState<Boolean>,
    val textState: MutableState<String>, val baseUrlState: MutableState<String>, val apiKeyState: MutableState<String>,
    val modelState: MutableState<String>, val customUrlState: MutableState<Boolean>, val streamingState: MutableState<Boolean>,
    val loadingState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        val vm = viewModel ?: run { ComposeHelpers.showToast(context, R.string.quiz_error_camera, context, 0); return }
        if (quizEnabled.value) {
            // A blank instruction sets the error flag and returns before the streaming flag is
            // saved, leaving loadingState unchanged.
            if (instructionState.value.isBlank()) { ComposeHelpers.showToast(context, R.string.quiz_error_no_instruction, context, 0); instructionError.value = true; return }
            vm.setQuizInstruction(instructionState.value)
                // Any failure from the cast or the preferences write is ignored, after
                // setQuizInstruction has already run.
                val p = vm.quizPrefs; runCatching { (p.owner as CxrLink).appContext.getSharedPreferences("chat_prefs", Context.MODE_PRIVATE).edit().putString("quiz_instruction", instructionState.value.trim()).apply() }
        } else {
            // A blank base URL falls back to the catalog's default endpoint and a blank model to
            // deepseek-chat. The mode is custom or official, taken from the custom-URL toggle.
            val base = baseUrlState.value.trim().ifBlank { ModelCatalog.fallback.defaultEndpoint }
            vm.saveAiConfig(AiConfig(base, apiKeyState.value.trim(), modelState.value.trim().ifBlank { "deepseek-chat" },
                if (customUrlState.value) "custom" else "official", textState.value.trim()))
        }
        val stream = streamingState.value
        // The streaming choice is saved on both paths.
        vm.streamPref.update(stream, true, FlagSetter(vm, stream, null, 0))
        loadingState.value = false; ComposeHelpers.showToast(context, R.string.quiz_settings_saved, context, 0)
        onSaved()
    }
}
