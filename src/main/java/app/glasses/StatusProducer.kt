package app.glasses

import androidx.compose.runtime.ProduceStateScope
import com.belvidex.phone.app.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 在 IO 线程读取链路状态，完成后写入 produceState 的值。
 */
class StatusProducer(private val activity: MainActivity) {
    /**
     * Reads the connection state and version on IO, then assigns value after returning to the
     * producing context: true when the link is up and the link app reported itself through the
     * host app.
     */
    suspend fun ProduceStateScope<Boolean>.produce() {
        val status = withContext(Dispatchers.IO) {
            LinkStatus(connected = activity.cxrL.isConnected(), appVersion = AppVersion.displayName(activity))
        }
        value = status.connected && status.appVersion != null
    }
}
