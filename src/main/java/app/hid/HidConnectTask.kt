package app.hid

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The keyboard dialog's Send, run on the IO dispatcher: [pasteClipboard] of [text] on the glasses
 * at [glassesHost], with its result in [status]; [busy] is cleared at the end.
 */
class HidConnectTask(
    private val context: Context,
    private val hid: BluetoothHidController,
    private val glassesHost: MutableState<String>,
    private val text: MutableState<String>,
    private val status: MutableState<String>,
    private val busy: MutableState<Boolean>,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) = pasteClipboard(context, hid, glassesHost, text, status, busy)
}
