package app.theme

import B1.h_2
import B1.v_2
import B1.w
import aiui.AppState
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import com.belvidex.phone.app.LabApplication
import config.Config
import app.compose.DemoRecordManager
import demo.PlayingState
import app.compose.RecordingState
import app.hid.buttonLayoutFull
import home.AppSettings
import app.store.AppScreen
import model.Repository
import app.agent.SessionController
import session.SessionData
import tools.ActionTool
import tools.DefaultTool
import tools.ExtraTool
import tools.ModeTool
import tools.ToggleTool
import tools.Tool
import app.glasses2.UiCallbackRunnable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Runs one of several small tasks, chosen by [taskId].
 */
class AppInitializer(@JvmField val taskId: Int) : () -> Any? {
    /**
     * Unknown ids return the application instance; several ids return Unit and are run only for
     * their side effects.
     */
    override fun invoke(): Any? {
        return when (taskId) {
            0 -> CoolBlue
            1 -> {
                // Touching the list loads the gamepad layout.
                buttonLayoutFull
                Unit
            }
            // Returns null instead of throwing when the handler cannot be created.
            2 -> runCatching { Handler(Looper.getMainLooper()) }.getOrNull()
            3 -> Repository()
            4 -> Unit
            5 -> {
                AppSettings.save()
                Unit
            }
            6 -> Handler(Looper.getMainLooper())
            7 -> {
                // Only raises the stop flag while recording or playing; in any other state the
                // flag is left as it is.
                if (DemoRecordManager.state is RecordingState || DemoRecordManager.state is PlayingState) {
                    DemoRecordManager.stopRequested = true
                }
                Unit
            }
            8 -> mutableStateOf(AppScreen.STORE)
            9 -> mutableStateOf(false)
            10 -> {
                val builder = v_2()
                builder.b = h_2(8, TimeUnit.MINUTES)
                builder.f = true
                builder.h = true
                w(builder)
            }
            11 -> {
                Config
                false
            }
            12 -> SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date())
            13 -> SessionData()
            14 -> {
                val player = SessionController.mediaPlayer
                if (player != null && !player.isPlaying) {
                    // A failure to start is swallowed.
                    runCatching { player.start() }
                }
                Unit
            }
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
            17 -> listOf<Tool>(
                DefaultTool(), ModeTool(1), ToggleTool(1), ActionTool(1), ActionTool(3),
                ExtraTool(), ActionTool(2), ActionTool(0), ModeTool(0), ToggleTool(0)
            )
            18 -> {
                // The map is created per call, so computeIfAbsent always runs the factory. A null
                // result makes requireNonNull throw.
                val encodings = ConcurrentHashMap<String, Any>()
                i0.a_2.CL100K_BASE
                encodings.computeIfAbsent("cl100k_base", S0.b_2(2))
                val encoding = encodings["cl100k_base"]
                Objects.requireNonNull(encoding, h0.a_2())
                encoding as h0.f_2
            }
            19 -> {
                // The reset must run on the main thread.
                val reset = AppInitializer(20)
                // Runs at once when already on the main thread, otherwise posts the reset.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    reset.invoke()
                } else {
                    AppState.mainHandler.post(UiCallbackRunnable(2, reset))
                }
                Unit
            }
            20 -> {
                val session = AppState.session
                // The session is closed before it is cleared; loading is forced back to false.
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
