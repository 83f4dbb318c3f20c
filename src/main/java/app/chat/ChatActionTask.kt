package app.chat

import androidx.compose.runtime.MutableState
import app.settings.FetchDeviceInfo
import com.belvidex.phone.app.LabApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Click actions selected by [kind]; 3 is the developer screen's route switch: marks [loading],
 * reconnects the glasses route and shows the result in [result].
 */
class ChatActionTask(
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val app: LabApplication,
    private val result: MutableState<String>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            3 -> {
                loading.value = true
                @Suppress("UNCHECKED_CAST")
                scope.launch { FetchDeviceInfo(app, result as MutableState<String?>, loading) }
            }
            else -> error("ChatActionTask kind $kind")
        }
    }
}
