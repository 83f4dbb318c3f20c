/*
 * Bundles many small actions behind one function value, picked by the integer given at
 * construction and recomputed on every invoke, so the cases that build objects return a new one on
 * each call. Some ids return values: a theme, Compose states, a main-looper Handler, an OkHttp
 * client, the time as text. Others drive SessionController's media player or AppState, and id 19
 * routes id 20's reset onto the main thread. Ids with no branch, such as 3, 5, 7, 11, 13, 17 and
 * 18, return LabApplication.getInstance().
 */
package app.theme

import aiui.AppState
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import com.belvidex.phone.app.LabApplication
import app.hid.buttonLayoutFull
import app.store.AppScreen
import app.agent.SessionController
import app.glasses2.UiCallbackRunnable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Runs one of several small tasks, chosen by [taskId].
 */
class AppInitializer(@JvmField val taskId: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (taskId) {
            0 -> CoolBlue
            1 -> {
                // Touching the list loads the gamepad layout.
                buttonLayoutFull
                Unit
            }
            // Case 2 turns any failure building the Handler into null, while case 6 lets the
            // failure propagate.
            2 -> runCatching { Handler(Looper.getMainLooper()) }.getOrNull()
            4 -> Unit
            6 -> Handler(Looper.getMainLooper())
            8 -> mutableStateOf(AppScreen.STORE)
            9 -> mutableStateOf(false)
            10 -> {
                // OkHttp's builder: an 8-minute keep-alive pool, retries and redirects on.
                val builder = OkHttpClient.Builder()
                builder.connectionPool(ConnectionPool(5, 8, TimeUnit.MINUTES))
                builder.retryOnConnectionFailure(true)
                builder.followRedirects(true)
                builder.build()
            }
            // Uses the 24-hour clock, so 2:05:09 in the afternoon becomes 14:05:09.
            12 -> SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date())
            14 -> {
                val player = SessionController.mediaPlayer
                if (player != null && !player.isPlaying) {
                    runCatching { player.start() }
                }
                Unit
            }
            // Case 15 stops the player only while it plays, whereas case 16 stops it whenever it
            // exists, paused or not.
            15 -> {
                val player = SessionController.mediaPlayer
                if (player != null && player.isPlaying) {
                    SessionController.stop()
                }
                Unit
            }
            16 -> {
                if (SessionController.mediaPlayer != null) {
                    SessionController.stop()
                }
                Unit
            }
            19 -> {
                // The reset must run on the main thread.
                val reset = AppInitializer(20)
                // On the main thread the reset finishes before invoke returns; otherwise it is
                // posted and runs later, so the states may still hold old values when invoke
                // returns.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    reset.invoke()
                } else {
                    AppState.mainHandler.post(UiCallbackRunnable(2, reset))
                }
                Unit
            }
            20 -> {
                val session = AppState.session
                session?.close()
                AppState.session = null
                AppState.messageState.value = null
                AppState.loadingState.value = false
                AppState.detailState.value = null
                Unit
            }
            21 -> {
                AppState.loadingState.value = true
                Unit
            }
            22 -> Unit
            else -> LabApplication.getInstance()
        }
    }
}
