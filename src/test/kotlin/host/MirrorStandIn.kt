package host

import android.app.Activity
import android.app.Application
import mirrorreceiver.MirrorReceiver
import org.robolectric.Shadows.shadowOf
import standin.projection.ScreenCaptureConsent

/**
 * The mirror's stand-ins under the host: the glasses' cast receiver on a free port of 127.0.0.1,
 * with the Phone mirror card's address pointed at it, and the system's screen-capture consent,
 * which allows when the app asks.
 */
object MirrorStandIn {
    lateinit var receiver: MirrorReceiver

    fun start(app: Application) {
        receiver = MirrorReceiver().start()
        app.getSharedPreferences("mirror", Application.MODE_PRIVATE).edit()
            .putString("phone_mirror_ip", "127.0.0.1").putString("phone_mirror_port", receiver.port.toString()).commit()
        Host.otherApps["screen capture consent"] = { intent ->
            ScreenCaptureConsent.isConsent(intent).also { consent ->
                if (consent) {
                    println("[consent] screen capture allowed")
                    shadowOf(Host.activity).receiveResult(intent, Activity.RESULT_OK, ScreenCaptureConsent.allow())
                }
            }
        }
    }
}
