/*
 * Turns asynchronous results into Compose MutableState writes, so composables reading those states
 * recompose when a result arrives. Each class is a function object with two states. It writes the
 * result, or clears an in-progress flag, into one state. It records success or failure in the
 * other. Only ComposeStateCallback branches on kind. ComposeStateEffectFactory does not handle
 * results; it builds a DisposableCleanup for a DisposableEffect.
 */
package app.glasses2

import android.graphics.Bitmap
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import app.ffmpeg.ExecResult
import org.json.JSONObject

/**
 * The error state holds false for kind 9 and null for any other kind, so code reading it must
 * accept both a Boolean and null.
 */
internal class ComposeStateCallback(
    private val valueState: MutableState<Any?>,
    private val errorState: MutableState<Any?>,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        // Kind 9 (the key-button dialog's connect): the ADB client handed over, or null, ends the loading state.
        if (kind == 9) {
            valueState.value = it
            errorState.value = false
            return
        }
        // Any other kind stores the result, even null, and always resets the error state to null.
        valueState.value = it
        errorState.value = null
    }

}

internal class ComposeStateCallbackInt(
    private val valueState: MutableState<Int?>,
    private val errorState: MutableState<Boolean>,
    private val kind: Int,
) : (Int) -> Unit {
    override fun invoke(it: Int) {
        // Every delivered Int counts as success: it is stored and the error flag is cleared.
        valueState.value = it
        errorState.value = false
    }

}

internal class ComposeStateCallbackText(
    private val valueState: MutableState<String>,
    private val errorState: MutableState<Boolean>,
    private val kind: Int,
) : (String) -> Unit {
    override fun invoke(it: String) {
        valueState.value = it
        errorState.value = false
    }

}

internal class ComposeStateCallbackBoolean(
    private val valueState: MutableState<Boolean>,
    private val errorState: MutableState<Boolean>,
    private val kind: Int,
) : (Boolean) -> Unit {
    override fun invoke(ok: Boolean) {
        // valueState acts as an in-progress flag and goes false on every result. A failure sets
        // the error flag, but a success leaves it unchanged, so a true from an earlier failure
        // stays.
        valueState.value = false
        if (!ok) errorState.value = true
    }

}

internal class ComposeStateCallbackBooleanLocal(
    private val valueState: MutableState<Boolean>,
    private val errorState: MutableState<Boolean>,
    private val kind: Int,
) : (Boolean) -> Unit {
    override fun invoke(ok: Boolean) {
        // Follows the same rule as ComposeStateCallbackBoolean: the flag is cleared on every call,
        // and the error is set only on failure.
        valueState.value = false
        if (!ok) errorState.value = true
    }

}

internal class ComposeStateJsonCallback(
    private val valueState: MutableState<String?>,
    private val errorState: MutableState<String?>,
    private val kind: Int,
) : (String) -> Unit {
    override fun invoke(json: String) {
        valueState.value = json
        // The raw text is stored even when it does not parse; JSONObject is built only as a check
        // and then dropped. For example, "{}" gives a null error, while "abc" gives the prefixed
        // parser message.
        errorState.value = try {
            JSONObject(json)
            null
        } catch (e: Exception) {
            "JSON 格式错误: ${e.message}"
        }
    }

}

internal class ComposeStateBitmapCallback(
    private val valueState: MutableState<Bitmap?>,
    private val errorState: MutableState<Boolean>,
    private val kind: Int,
) : (Bitmap?) -> Unit {
    override fun invoke(bitmap: Bitmap?) {
        valueState.value = bitmap
        // A null bitmap marks failure: the value goes back to null and the error flag turns true.
        errorState.value = bitmap == null
    }

}

internal class ComposeStateEffectFactory(
    private val valueState: MutableState<String?>,
    private val errorState: MutableState<String?>,
    private val kind: Int,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // Returned as the effect's result, so Compose disposes it when the effect leaves
        // composition or its keys change.
        return DisposableCleanup(scope, valueState, errorState, 2)
    }

}

internal class ComposeStateExecCallback(
    private val valueState: MutableState<Boolean>,
    private val errorState: MutableState<ExecResult?>,
    private val kind: Int,
) : (ExecResult) -> Unit {
    override fun invoke(result: ExecResult) {
        // Both success and failure arrive here as a whole ExecResult, so readers must inspect the
        // result to tell them apart.
        valueState.value = false
        errorState.value = result
    }

}

internal class ComposeStateSourceCallback(
    private val sourceState: MutableState<Any?>,
    private val errorState: MutableState<Boolean>,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(c: Any?) {
        sourceState.value = c
        // A null source sets the error flag, and any non-null source clears it.
        errorState.value = c == null
    }

}
