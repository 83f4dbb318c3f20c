package host

import android.app.Activity
import android.app.Application
import mirrorreceiver.MirrorReceiver
import org.robolectric.Shadows.shadowOf
import standin.projection.ScreenCaptureConsent

/**
 * The mirror's stand-ins under the host: the glasses' cast receiver on a free port of 127.0.0.1,
 * whose address the host prints for the Phone mirror card's fields, and the system's
 * screen-capture consent, which allows when the app asks.
 */
object MirrorStandIn {
    lateinit var receiver: MirrorReceiver

    fun start(app: Application) {
        receiver = MirrorReceiver().start()
        println("[mirror] the glasses' cast receiver listens on 127.0.0.1 port ${receiver.port}")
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
