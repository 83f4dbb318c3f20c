/*
 * Holds process-wide Compose state and references shared by the screens: a nullable Session,
 * message and detail texts, busy and loading flags, a debug toggle and AiuiSession slots, plus a
 * Handler bound to the main looper. refreshActivity runs an ActivityRunnable on the demo
 * activity's UI thread, then invokes an AppInitializer task on the main thread, posting it when
 * called from another thread.
 */
package aiui

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import app.chat.ActivityRunnable
import app.glasses2.UiCallbackRunnable
import app.theme.AppInitializer
import com.belvidex.phone.aiui.AiuiDemoActivity

internal object AppState {
    val currentError = mutableStateOf<Session?>(null)
    val message = mutableStateOf<String?>(null)
    val debugEnabled = mutableStateOf(false)
    val mainHandler = Handler(Looper.getMainLooper())

    var activity: AiuiSession? = null

    var engine: AiuiSession? = null
    val busy = mutableStateOf(false)
    val status = mutableStateOf<String?>(null)
    var session: AiuiSession? = null
    val messageState = mutableStateOf<String?>(null)
    val loadingState = mutableStateOf(false)
    val detailState = mutableStateOf<String?>(null)

    fun refreshActivity() {
        // Skipped when no activity reference is held or the referenced activity is gone.
        AiuiDemoActivity.activityRef?.get()?.let { a -> a.runOnUiThread(ActivityRunnable(a, 20)) }
        val task = AppInitializer(20)
        // Run on the main thread, posting there when called from elsewhere.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.invoke()
        } else {
            mainHandler.post(UiCallbackRunnable(2, task))
        }
    }
}
