package app.session

import app.glasses2.CxrLink
import com.belvidex.phone.app.LabApplication
import com.qualerix.cxr.link.CXRLink

/**
 * The live session with the link app on the glasses, as the code that pushes to the HUD (data,
 * charts, images, agent steps) reaches it: the bound SDK client while the glasses are ready.
 */
class SessionManager private constructor() {

    /** The bound client and the lock that keeps one push's build-and-send together. */
    class LiveSession(@JvmField val link: CXRLink?, @JvmField val sendLock: Any)

    /** The session while the link is bound and the glasses are on Bluetooth, else null. */
    fun liveSession(): LiveSession? {
        val app = LabApplication.getInstance()
        if (!app.hasCxrL()) return null
        val cxr: CxrLink = app.cxrL
        val client = cxr.client ?: return null
        if (!cxr.isReady()) return null
        return LiveSession(client, sendLock)
    }

    val sendLock = Any()

    companion object {
        @JvmStatic
        val instance = SessionManager()
    }
}
