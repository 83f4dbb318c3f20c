// Robolectric shadows that put the glasses stand-in where the Android host and the link SDK's
// native libraries would be (listed in src/test/resources/robolectric.properties):
// - binding the companion's media-stream service gives a CompanionService for the bind intent's
//   token (refused when the companion is not installed); unbinding drops it;
// - the SDK's native methods (logging, the service bridge, the socket protocol) reach the
//   stand-in; System.loadLibrary is a no-op in Robolectric's instrumented com.qualerix classes.
package standin.glasses

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.qualerix.cxr.CXRServiceBridge
import com.qualerix.cxr.CXRSocketProtocol
import com.qualerix.cxr.Caps
import com.qualerix.cxr.RLog
import com.qualerix.cxr.ReplyImpl
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowContextImpl

@Implements(className = ShadowContextImpl.CLASS_NAME)
class ShadowCompanionContext : ShadowContextImpl() {
    private val connections = HashMap<ServiceConnection, CompanionService>()

    @Implementation
    override fun bindService(service: Intent, conn: ServiceConnection, flags: Int): Boolean {
        if (service.action != Glasses.SERVICE_ACTION) return super.bindService(service, conn, flags)
        if (!Glasses.companionInstalled) return false
        val binding = CompanionService(service.getStringExtra("auth_token"), service.getStringExtra("auth_package"))
        connections[conn] = binding
        Glasses.bindings += binding
        Handler(Looper.getMainLooper()).post {
            if (connections[conn] === binding) {
                conn.onServiceConnected(ComponentName(service.`package` ?: Glasses.COMPANION, "MediaStreamService"), binding)
            }
        }
        return true
    }

    @Implementation
    override fun unbindService(conn: ServiceConnection) {
        val binding = connections.remove(conn)
        if (binding == null) super.unbindService(conn) else Glasses.bindings -= binding
    }
}

@Implements(RLog::class)
class ShadowRLog {
    companion object {
        @JvmStatic
        @Implementation
        fun nativeWrite(level: Int, tag: String?, msg: String?) {
            Log.println(Log.VERBOSE + level.coerceIn(0, 4), tag ?: "RLog", msg ?: "")
        }
    }
}

@Implements(CXRServiceBridge::class)
class ShadowCXRServiceBridge {
    @Implementation
    fun sendMessage(name: String, args: Caps?): Int = Glasses.fromPhone(name, args?.serialize())

    @Implementation
    fun sendMessage(name: String, args: Caps?, data: ByteArray?, offset: Int, length: Int): Int =
        Glasses.fromPhone(name, args?.serialize())
}

@Implements(CXRSocketProtocol::class)
class ShadowCXRSocketProtocol {
    @Implementation
    fun nativeCreate(callback: CXRSocketProtocol.Callback?): Long = 1L

    @Implementation
    fun nativeSend(handle: Long, name: String, args: Caps?, data: ByteArray?): Boolean =
        Glasses.fromPhone(name, args?.serialize()) == 0

    @Implementation
    fun nativeRequest(handle: Long, id: Int, name: String, args: Caps?): Boolean =
        Glasses.fromPhone(name, args?.serialize()) == 0

    @Implementation
    fun nativeSendLP(handle: Long, name: String, args: Caps?): Boolean = Glasses.fromPhone(name, args?.serialize()) == 0

    @Implementation
    fun nativeHandleReadPacket(handle: Long, data: ByteArray?, offset: Int, length: Int): Int = length
}

@Implements(ReplyImpl::class)
class ShadowReplyImpl {
    @Implementation
    fun nativeEnd(handle: Long, result: Caps?) {
        Glasses.received += "reply#$handle $result"
    }
}
