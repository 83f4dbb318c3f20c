// Stand-in for the glasses companion's media-stream service (one binding of it): what the link
// SDK calls over AIDL, answered from the glasses model (Glasses). A binding made with a token the
// companion never issued is dropped by the server once it registers its callbacks.
package standin.glasses

import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import com.qualerix.sprite.aiapp.externalapp.IAiEventCallback
import com.qualerix.sprite.aiapp.externalapp.IAudioStreamCallback
import com.qualerix.sprite.aiapp.externalapp.ICustomCmdCallback
import com.qualerix.sprite.aiapp.externalapp.ICustomViewCallback
import com.qualerix.sprite.aiapp.externalapp.IDeviceStatusCallback
import com.qualerix.sprite.aiapp.externalapp.IGlassAppCallback
import com.qualerix.sprite.aiapp.externalapp.IImageStreamCallback
import com.qualerix.sprite.aiapp.externalapp.IMediaStreamService
import java.io.File

class CompanionService(private val token: String?, private val appPackage: String?) : IMediaStreamService.Stub() {
    private val main = Handler(Looper.getMainLooper())
    val accepted: Boolean get() = token != null && Glasses.tokens[token] == appPackage

    private var device: IDeviceStatusCallback? = null
    private var images: IImageStreamCallback? = null
    private var audio: IAudioStreamCallback? = null
    private var custom: ICustomCmdCallback? = null
    private var view: ICustomViewCallback? = null
    private var ai: IAiEventCallback? = null
    var sdkVersion = 0
        private set

    fun customCommand(cmd: String, bytes: ByteArray) {
        if (accepted) custom?.onCustomCmdResult(cmd, bytes)
    }

    fun appResumed(pkg: String, activity: String?) {
        if (accepted) ai?.onGlassAppResumeChange(pkg, activity)
    }

    private fun later(block: () -> Unit) = main.post(block)

    override fun registerDeviceStatusCallback(callback: IDeviceStatusCallback?): Boolean {
        device = callback
        later { if (!accepted) callback?.onDisconnectByServer() else callback?.onDeviceConnectChanged(Glasses.btConnected) }
        return true
    }

    override fun unregisterDeviceStatusCallback(callback: IDeviceStatusCallback?) = true.also { device = null }
    override fun registerImageCallback(callback: IImageStreamCallback?) = true.also { images = callback }
    override fun unregisterImageCallback(callback: IImageStreamCallback?) = true.also { images = null }
    override fun registerAudioCallback(callback: IAudioStreamCallback?) = true.also { audio = callback }
    override fun unregisterAudioCallback(callback: IAudioStreamCallback?) = true.also { audio = null }
    override fun registerCustomCmdCallback(callback: ICustomCmdCallback?) = true.also { custom = callback }
    override fun unregisterCustomCmdCallback(callback: ICustomCmdCallback?) = true.also { custom = null }
    override fun registerCustomViewCallback(callback: ICustomViewCallback?) = true.also { view = callback }
    override fun unregisterCustomViewCallback(callback: ICustomViewCallback?) = true.also { view = null }
    override fun registAiEventCallback(callback: IAiEventCallback?) = true.also { ai = callback }
    override fun unregistAiEventCallback(callback: IAiEventCallback?) = true.also { ai = null }

    override fun sendSdkVersion(sdkVersion: Int) {
        this.sdkVersion = sdkVersion
    }

    override fun getServiceVersion() = "1.9.0"
    override fun getServiceVersionCode() = 10110000
    override fun isDeviceConnected() = accepted && Glasses.btConnected

    override fun takePhoto(width: Int, height: Int, quality: Int): Boolean {
        if (!accepted || !Glasses.btConnected) return false
        later { images?.onImageReceived(Glasses.photo(width, height, quality)) }
        return true
    }

    override fun startAudioStream(sampleRate: Int) = false
    override fun stopAudioStream() = false
    override fun isAudioStreaming() = false

    override fun sendCustomCmd(cmd: String?, data: ByteArray?): Int = if (accepted) Glasses.fromPhone(cmd ?: "", data) else -1
    override fun sendCustomCmdStream(cmd: String?, args: ByteArray?, data: ByteArray?): Int =
        if (accepted) Glasses.fromPhone(cmd ?: "", args, data) else -1

    override fun uploadAndInstallApk(fileName: String?, pfd: ParcelFileDescriptor?, callback: IGlassAppCallback?) {
        // The service owns the descriptor it was handed and closes it once the APK is read (or refused).
        val app = if (accepted && pfd != null) {
            val copy = File.createTempFile("glasses-upload", ".apk")
            ParcelFileDescriptor.AutoCloseInputStream(pfd).use { input -> copy.outputStream().use { input.copyTo(it) } }
            Glasses.badging(copy).also { copy.delete() }
        } else null.also { pfd?.close() }
        if (app != null) Glasses.installed[app.pkg] = app
        Glasses.log("install $fileName -> ${app?.pkg}")
        later { callback?.onInstallAppResult(app != null) }
    }

    override fun openApp(appName: String?, appIntent: String?, callback: IGlassAppCallback?) {
        val ok = accepted && appName != null && appName in Glasses.installed
        later {
            // The app is in front when its open is reported (commands sent on the result reach it).
            if (ok) Glasses.running = appName
            callback?.onOpenAppResult(ok)
            if (ok) Glasses.onAppOpened(appName!!, appIntent)
        }
    }

    override fun stopApp(packageName: String?, callback: IGlassAppCallback?) {
        val ok = accepted && packageName != null && Glasses.running == packageName
        if (ok) Glasses.running = null
        later { callback?.onStopAppResult(ok) }
    }

    override fun uninstallApp(appName: String?, callback: IGlassAppCallback?) {
        val ok = accepted && Glasses.installed.remove(appName) != null
        if (ok && Glasses.running == appName) Glasses.running = null
        later { callback?.onUnInstallAppResult(ok) }
    }

    override fun queryGlassAppInstalled(packageName: String?, callback: IGlassAppCallback?) {
        val installed = accepted && packageName in Glasses.installed
        later { callback?.onQueryAppResult(packageName, installed) }
    }

    override fun sendExit(needFinishPage: Boolean) = accepted
    override fun interruptAiWake(isInterrupt: Boolean) = accepted
    override fun getDeviceInfo() {
        if (accepted) later {
            device?.onDeviceInfoNotifiy("{\"systemVersion\":\"1.0\",\"batteryLevel\":80,\"ischarging\":false,\"screenOn\":true}")
        }
    }

    override fun getWearingSwitch() = false
    override fun setBrightness(brightness: Int) = accepted.also { if (it) Glasses.settings["brightness"] = "$brightness" }
    override fun setVolume(volume: Int) = accepted.also { if (it) Glasses.settings["volume"] = "$volume" }

    override fun openCustomView(viewJson: String?) = false
    override fun updateCustomView(dataJson: String?) = false
    override fun closeCustomView() = false
    override fun isCustomViewOpened() = false
    override fun setIcons(iconsData: String?) = false
    override fun getCurrentIcons(): String? = null
    override fun getCurrentCustomViewData(): String? = null
}
