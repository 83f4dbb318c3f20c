// Stand-in for the system's screen-capture consent (SystemUI's media-projection dialog) and the
// projection it grants, which Robolectric lacks: the user allows, and the answer carries a
// projection token that the app's MediaProjectionManager turns into a MediaProjection; the token
// takes the projection's start and stop and tells the app's callback when it stops.
package standin.projection

import android.app.ActivityOptions
import android.content.Intent
import android.media.projection.IMediaProjection
import android.media.projection.IMediaProjectionCallback

object ScreenCaptureConsent {
    /** Whether [intent] asks for the consent (MediaProjectionManager.createScreenCaptureIntent). */
    fun isConsent(intent: Intent): Boolean = intent.component?.className?.endsWith("MediaProjectionPermissionActivity") == true

    /** The consent's answer when the user allows: a fresh projection token. */
    @Suppress("DEPRECATION")
    fun allow(): Intent = Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", Projection())
}

/** One granted projection; valid until stopped. */
class Projection : IMediaProjection.Stub() {
    private val callbacks = LinkedHashSet<IMediaProjectionCallback>()
    @Volatile private var valid = true
    private var taskId = -1
    private var cookie: ActivityOptions.LaunchCookie? = null

    override fun start(callback: IMediaProjectionCallback) {
        callbacks.add(callback)
    }

    override fun stop() {
        if (!valid) return
        valid = false
        callbacks.toList().forEach { it.onStop() }
    }

    override fun canProjectAudio() = false
    override fun canProjectVideo() = true
    override fun canProjectSecureVideo() = false
    override fun applyVirtualDisplayFlags(flags: Int) = flags
    override fun registerCallback(callback: IMediaProjectionCallback) {
        callbacks.add(callback)
    }

    override fun unregisterCallback(callback: IMediaProjectionCallback) {
        callbacks.remove(callback)
    }

    override fun getLaunchCookie() = cookie
    override fun getTaskId() = taskId
    override fun setLaunchCookie(launchCookie: ActivityOptions.LaunchCookie?) {
        cookie = launchCookie
    }

    override fun setTaskId(id: Int) {
        taskId = id
    }

    override fun isValid() = valid
    override fun notifyVirtualDisplayCreated(displayId: Int) {}
}
