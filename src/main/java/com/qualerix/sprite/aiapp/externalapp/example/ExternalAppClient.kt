/*
 * Wraps a bound Android service in a client that lets an app drive connected glasses. connect
 * binds to the service with a token. onServiceConnected registers six callback stubs, and the
 * public methods forward calls to the service interface. A session type is chosen once through
 * configCXRSession and decides which calls may run. The stubs pass service events on to handler
 * objects that the app supplies through the setters, and they move sessionState between available,
 * start, pause and unavailable. Call setCXRLinkCbk before connect, then configCXRSession, then the
 * app or custom-view calls. disconnect or a lost binding clears the session so it can be
 * configured again, and failed remote calls are logged and turned into false, -1, null or a
 * failure callback instead of being thrown.
 */
package com.qualerix.sprite.aiapp.externalapp.example

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.ParcelFileDescriptor
import android.os.RemoteException
import android.util.Log

import com.google.gson.Gson
import com.qualerix.cxr.Caps
import com.qualerix.cxr.link.callbacks.IAudioStreamCbk
import com.qualerix.cxr.link.callbacks.ICXRLinkCbk
import com.qualerix.cxr.link.callbacks.ICXRSessionCbk
import com.qualerix.cxr.link.callbacks.ICustomCmdCbk
import com.qualerix.cxr.link.callbacks.ICustomViewCbk
import com.qualerix.cxr.link.callbacks.IGlassAppCbk
import com.qualerix.cxr.link.callbacks.IImageStreamCbk
import com.qualerix.cxr.link.utils.CxrDefs.CXRSession
import com.qualerix.cxr.link.utils.CxrDefs.CXRSessionReason
import com.qualerix.cxr.link.utils.CxrDefs.CXRSessionState
import com.qualerix.cxr.link.utils.CxrDefs.CXRSessionType
import com.qualerix.cxr.link.utils.GlassInfo
import com.qualerix.sprite.aiapp.externalapp.IAiEventCallback
import com.qualerix.sprite.aiapp.externalapp.IAudioStreamCallback
import com.qualerix.sprite.aiapp.externalapp.ICustomCmdCallback
import com.qualerix.sprite.aiapp.externalapp.ICustomViewCallback
import com.qualerix.sprite.aiapp.externalapp.IDeviceStatusCallback
import com.qualerix.sprite.aiapp.externalapp.IGlassAppCallback
import com.qualerix.sprite.aiapp.externalapp.IImageStreamCallback
import com.qualerix.sprite.aiapp.externalapp.IMediaStreamService
import com.qualerix.sprite.aiapp.externalapp.auth.AuthorizationHelper
import com.qualerix.sprite.aiapp.externalapp.auth.GlassPermission

import java.io.File

/**
 * The class is open so it can be subclassed. The Context is used to bind and unbind the service
 * and to supply this app's package name in the bind request.
 */
open class ExternalAppClient(private val context: android.content.Context) {

    /**
     * This is non-null only between onServiceConnected and disconnect or onServiceDisconnected.
     * Every remote method checks it or reaches it through ?., so a missing service yields that
     * method's failure value instead of a call.
     */
    private var mediaStreamService: IMediaStreamService? = null
    /**
     * Guards disconnect, so unbinding only happens after onServiceConnected has reported a
     * connection.
     */
    private var serviceConnected = false

    /**
     * onServiceConnected, onServiceDisconnected and several stub methods read this without any
     * check, so setCXRLinkCbk has to run before connect.
     */
    private lateinit var cxrlCbk: ICXRLinkCbk


    /**
     * Makes configCXRSession accept only one non-NONE session. Only disconnect or
     * onServiceDisconnected clear it.
     */
    private var isSet = false
    /**
     * Receives every sessionState transition made in this class. While it is null, the transitions
     * still happen but nobody hears them.
     */
    private var sessionCbk: ICXRSessionCbk? = null
    private var audioCbk: IAudioStreamCbk? = null
    private var imageCbk: IImageStreamCbk? = null
    private var customCmdCbk: ICustomCmdCbk? = null
    private var customViewCbk: ICustomViewCbk? = null
    private var glassAppCbk: IGlassAppCbk? = null

    /**
     * sendCustomCmd refuses these command names with -1. Matching is exact and case-sensitive, so
     * "Dev" is rejected while "dev" or "Device" pass.
     */
    private val invalidCmds = arrayOf(
        "Dev", "Med", "Ota",
        "Ai", "Ntf", "Nav",
        "Sys", "ARTC", "Trans",
        "Pay", "Settings",
        "Custom_View", "Schedule",
        "Memo"
    )

    /**
     * onCurrentScenesNotify searches the scenes text for these markers as substrings. Any hit
     * makes the session unavailable.
     */
    private val takeoverScenes = arrayOf(
        "audioRecordRunning", "brightnessRunning",
        "navigationRunning", "notesRunning",
        "phoneCallRunning", "translateRunning",
        "videoRecordRunning", "wordTipsRunning",
        "paymentRunning", "cityGuideRunning",
        "otaRunning", "liveBroadcastRunning",
        "accessibilityRunning", "cameraPageRunning"
    )

    /**
     * checkSessionType tests this value. NONE means no session is configured, and disconnect and
     * onServiceDisconnected put it back to NONE.
     */
    private var sessionType: CXRSessionType = CXRSessionType.NONE
    /**
     * configCXRSession sets this package. Every glass-app call uses it, and onGlassAppResumeChange
     * compares resumed packages against it.
     */
    private var glassAppPackage: String = ""
    /**
     * Holds the last state reported to sessionCbk. getCXRSessionState returns it without asking
     * the service.
     */
    private var sessionState: CXRSessionState = CXRSessionState.SessionUnavailable
    /**
     * Keeps the previous device info so that onDeviceInfoNotifiy can detect the screen turning
     * from on to off between two notifications.
     */
    private var glassInfo: GlassInfo? = GlassInfo()


    companion object {
        private const val TAG = "CXRLink"

        // Runs once, when the class is initialized. A load failure is only logged and not
        // rethrown, so construction still goes ahead.
        init {
            try {
                System.loadLibrary("cxr-sock-proto-jni")
            } catch (e: UnsatisfiedLinkError) {
                Log.e("CXRLink", "Failed to load cxr-sock-proto-jni", e)
            }
        }
    }

    /**
     * Same as the three-argument appStart with needRing set to false.
     */
    fun appStart(activityName: String, cbk: IGlassAppCbk) {
        appStart(activityName, false, cbk)
    }

    /**
     * Needs a CUSTOMAPP session; otherwise it returns without ever calling cbk. The open request
     * carries glassAppCallback, so the result reaches cbk through onOpenAppResult, which also
     * moves the session to SessionStart on success. A null service or a thrown call reports false
     * to cbk directly.
     */
    fun appStart(activityName: String, needRing: Boolean, cbk: IGlassAppCbk) {
        Log.i(
            TAG,
            "cxrl--app_start:$glassAppPackage,interruptAiWake:$needRing"
        )

        if (!checkSessionType(CXRSessionType.CUSTOMAPP)) return
        // The handler is stored before the request is sent, so glassAppCallback can forward the
        // reply to it.
        setCXRGlassAppCbk(cbk)
        val packageName = glassAppPackage
        val callback = glassAppCallback
        val service = mediaStreamService
        if (service == null) {
            Log.e(TAG, "cxrl -- openApp服务为空")
            callback.onOpenAppResult(false)
        } else {
            runCatching {
                service.openApp(packageName, activityName, callback)
                Log.i(TAG, "cxrl--openapp sent: $packageName/$activityName")
            }.onFailure { throwable ->
                Log.e(TAG, "cxrl--打开应用失败", throwable)
                callback.onOpenAppResult(false)
            }
        }

        // Runs whatever the outcome of the open request, as long as the session check passed. With
        // no service bound it only logs and returns false.
        setInterruptAiWake(needRing)
    }

    /**
     * Stores cbk before configuring, so this handler is kept even when the configuration itself is
     * rejected.
     */
    fun configCXRSession(session: CXRSession, cbk: ICXRSessionCbk): Boolean {

        Log.i(
            TAG,
            "cxrl--try createCXRSession:$session"
        )
        this.sessionCbk = cbk

        return configCXRSession(session)
    }

    /**
     * Accepts only the first non-NONE session. For example, configuring CUSTOMAPP and then
     * CUSTOMVIEW returns true and then false, and sessionType stays CUSTOMAPP until isSet is
     * reset.
     */
    fun configCXRSession(session: CXRSession): Boolean {
        Log.i(
            TAG,
            "cxrl--try configCXRSession:$session,isSet:$isSet"
        )
        if (isSet) {
            Log.w(TAG, "cxrl-- SessionType already set,ignore this request")
            return false
        } else {
            if (session.sessionType != CXRSessionType.NONE) {
                sessionType = session.sessionType
                isSet = true
                // Kotlin's toString on a null value gives the text "null", so a null package name
                // is stored as that text.
                glassAppPackage = session.customAppPackageName.toString()
                Log.i(
                    TAG,
                    "cxrl--configCXRSession:$sessionType,isSet:$isSet,glassAppPackage: $glassAppPackage "
                )
                return true
            } else {
                Log.e(TAG, "cxrl-- configCXRSession ERROR.")
                return false
            }
        }
    }

    /**
     * Returns -1 when the session is not CUSTOMAPP, when the command is reserved or when no
     * service is bound. Returns null when the remote call throws RemoteException, and the
     * service's own result otherwise.
     */
    fun sendCustomCmd(cmd: String, payload: Caps): Int? {
        Log.i(
            TAG,
            "cxrl--sendCustomCmd:$cmd,caps size:" + payload.size()
        )

        if (!checkSessionType(CXRSessionType.CUSTOMAPP)) return -1

        try {
            // Linear scan of the reserved names. The first exact match ends the method with -1
            // before anything is sent.
            for (invalidCmd in invalidCmds) {
                if (invalidCmd == cmd) {
                    Log.e(TAG, "Invalid custom cmd: $cmd")
                    return -1
                }
            }

            // The Caps payload is serialized here, so the service receives bytes and not the
            // object.
            return mediaStreamService?.sendCustomCmd(cmd, payload.serialize()) ?: -1
        } catch (e: RemoteException) {
            Log.e(TAG, "发送自定义命令失败", e)
            return null
        }
    }

    /**
     * Uses the same checks and return codes as the two-argument overload and also sends stream as
     * an extra raw byte payload.
     */
    fun sendCustomCmd(cmd: String, payload: Caps, stream: ByteArray): Int? {

        Log.i(
            TAG,
            "cxrl--sendCustomCmd:" + cmd + ",ByteArray size:" + stream.size
        )

        if (!checkSessionType(CXRSessionType.CUSTOMAPP)) return -1
        try {
            for (invalidCmd in invalidCmds) {
                if (invalidCmd == cmd) {
                    Log.e(TAG, "Invalid custom cmd: $cmd")
                    return -1
                }
            }

            return mediaStreamService?.sendCustomCmdStream(cmd, payload.serialize(), stream) ?: -1
        } catch (e: RemoteException) {
            Log.e(TAG, "发送自定义命令失败", e)
            return null
        }
    }

    /**
     * With NONE as the argument, any configured type that compares above NONE passes; any other
     * argument needs an exact match. For example, a CUSTOMVIEW session passes
     * checkSessionType(NONE) but fails checkSessionType(CUSTOMAPP), and the failure is logged.
     */
    private fun checkSessionType(cxrSessionType: CXRSessionType): Boolean {
        if (cxrSessionType == CXRSessionType.NONE) {
            if (sessionType > CXRSessionType.NONE) {
                return true
            }

            Log.e(TAG, "cxrl-- CXRSessionType ERROR, current:$sessionType")
            return false
        }

        if (sessionType == cxrSessionType) {
            return true
        }

        Log.e(TAG, "cxrl-- CXRSessionType ERROR, current:$sessionType")
        return false
    }

    /**
     * Has no session-type check, so it also runs before configCXRSession. The answer reaches cbk
     * through onQueryAppResult, which logs the package name and passes on only the flag.
     */
    fun appIsInstalled(cbk: IGlassAppCbk) {
        Log.i(TAG, "cxrl--app_isInstalled:${glassAppPackage}")

        setCXRGlassAppCbk(cbk)
        val packageName = glassAppPackage
        val callback = glassAppCallback
        runCatching {
            val service = mediaStreamService
            if (service == null) {
                Log.e(TAG, "cxrl -- queryGlassAppInstalled服务为空")
                callback.onQueryAppResult(packageName, false)
                // runCatching is inline, so this return leaves appIsInstalled itself after
                // reporting false.
                return
            }
            service.queryGlassAppInstalled(packageName, callback)
        }.onFailure { throwable ->
            Log.e(TAG, "cxrl--queryGlassAppInstalled", throwable)
            callback.onQueryAppResult(packageName, false)
        }
    }

    /**
     * Has no session check. A successful stop reported through onStopAppResult makes the session
     * unavailable with SESSION_GLASS_IDLE.
     */
    fun appStop(cbk: IGlassAppCbk) {
        Log.i(TAG, "cxrl--app_stop")

        setCXRGlassAppCbk(cbk)
        val packageName = glassAppPackage
        val callback = glassAppCallback
        val service = mediaStreamService
        if (service == null) {
            Log.e(TAG, "cxrl -- stopGlassApp服务为空")
            callback.onStopAppResult(false)
        } else {
            runCatching {
                service.stopApp(packageName, callback)
            }.onFailure { throwable ->
                Log.e(TAG, "cxrl--stopGlassApp回调失败", throwable)
                callback.onStopAppResult(false)
            }
        }

        // Clears the interrupt flag after every stop request, whether or not the request
        // succeeded.
        setInterruptAiWake(false)
    }

    /**
     * Returns without calling cbk when the session is not CUSTOMAPP.
     */
    fun appUninstall(cbk: IGlassAppCbk) {

        if (!checkSessionType(CXRSessionType.CUSTOMAPP)) return

        setCXRGlassAppCbk(cbk)
        val packageName = glassAppPackage
        val callback = glassAppCallback
        runCatching {
            val service = mediaStreamService
            if (service == null) {
                Log.e(TAG, "cxrl -- uninstallApp服务为空")
                callback.onUnInstallAppResult(false)
                return
            }
            service.uninstallApp(packageName, callback)
        }.onFailure { throwable ->
            Log.e(TAG, "cxrl--卸载应用失败", throwable)
            callback.onUnInstallAppResult(false)
        }
    }

    /**
     * Checks the session, the service and the file in that order. Each failure after the session
     * check reports false through cbk and returns.
     */
    fun appUploadAndInstall(path: String, cbk: IGlassAppCbk) {
        Log.i(TAG, "cxrl--uploadAndInstall:$path")

        if (!checkSessionType(CXRSessionType.CUSTOMAPP)) return
        setCXRGlassAppCbk(cbk)
        val callback = glassAppCallback

        if (mediaStreamService == null) {
            Log.e(TAG, "cxrl -- 服务为空")
            callback.onInstallAppResult(false)
            return
        }
        val apkFile = File(path)
        // Both a missing path and a directory are rejected; passing a folder path, for example,
        // gives onInstallAppResult(false).
        if (apkFile.isDirectory || !apkFile.exists()) {
            Log.e(TAG, "cxrl -- 不是文件或者文件不存在")
            callback.onInstallAppResult(false)
            return
        }

        // Opens the APK read-only as a descriptor that can be handed to the service across the
        // binder.
        val fd = ParcelFileDescriptor.open(apkFile, ParcelFileDescriptor.MODE_READ_ONLY)
        runCatching {
            // use closes the local descriptor once uploadAndInstallApk returns or throws. A throw
            // is logged and turned into a false install result.
            fd.use { mediaStreamService!!.uploadAndInstallApk(apkFile.name, it, callback) }
        }.onFailure { throwable ->
            Log.e(TAG, "cxrl--安装失败", throwable)
            callback.onInstallAppResult(false)
        }
    }

    /**
     * Returns whether the bind request was accepted, not whether the service is connected. The
     * actual connection arrives later through serviceConnection.onServiceConnected.
     */
    fun connect(token: String): Boolean {
        Log.i(TAG, "connect by token")

        var connected = false
        var service = ""
        // An empty token is refused before any binding is attempted.
        if (token.isEmpty()) {
            Log.e(TAG, " token empty")
            return connected
        }

        // The target package depends on AuthorizationHelper.isConnectHiQualerix. The intent action
        // is the same for both packages.
        service = if (AuthorizationHelper.isConnectHiQualerix) {
            "com.qualerix.sprite.global.aiapp"
        } else {
            "com.qualerix.sprite.aiapp"
        }

        try {
            // The token and this app's package name go to the service as extras on the bind
            // intent.
            val intent = Intent("com.qualerix.sprite.aiapp.externalapp.MEDIA_STREAM_SERVICE")
            intent.setPackage(service)
            intent.putExtra("auth_token", token)
            intent.putExtra("auth_package", context.packageName)

            // BIND_AUTO_CREATE creates the service if it is not already running. serviceConnection
            // receives the connect and disconnect events for this binding.
            connected = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
            Log.i(TAG, "连接媒体流服务:$connected")
        } catch (e: Exception) {
            Log.e(TAG, "连接媒体流服务失败", e)
        }

        return connected
    }

    /**
     * Closing the view, reading its data and icons, and checking whether it is open need no
     * session type. A null service gives false or null.
     */
    fun customViewClose(): Boolean {
        Log.i(TAG, "cxrl--customView_close")
        return try {
            mediaStreamService?.closeCustomView() ?: false
        } catch (e: RemoteException) {
            Log.e(TAG, "关闭自定义视图失败", e)
            false
        }
    }

    fun customViewGetCurrentData(): String? {
        return try {
            mediaStreamService?.currentCustomViewData
        } catch (e: RemoteException) {
            Log.e(TAG, "获取当前自定义视图数据失败", e)
            null
        }
    }

    fun customViewGetCurrentIcons(): String? {
        return try {
            mediaStreamService?.currentIcons
        } catch (e: RemoteException) {
            Log.e(TAG, "获取当前图标数据失败", e)
            null
        }
    }

    fun customViewIsOpen(): Boolean {
        return try {
            mediaStreamService?.isCustomViewOpened ?: false
        } catch (e: RemoteException) {
            Log.e(TAG, "检查自定义视图状态失败", e)
            false
        }
    }

    /**
     * Needs a CUSTOMVIEW session. The service reports a successful open through
     * onCustomViewOpened, which moves the session to SessionStart.
     */
    fun customViewOpen(viewData: String): Boolean {
        Log.i(TAG, "cxrl--customView_open viewDataLen=${viewData.length}")

        if (!checkSessionType(CXRSessionType.CUSTOMVIEW)) return false

        return try {
            mediaStreamService?.openCustomView(viewData) ?: false
        } catch (e: RemoteException) {
            Log.e(TAG, "cxrl--打开自定义视图失败", e)
            false
        }
    }

    /**
     * Needs a CUSTOMVIEW session. A null service or a RemoteException gives false.
     */
    fun customViewSetIcons(iconData: String): Boolean {
        Log.i(TAG, "cxrl--customView_setIcons")

        if (!checkSessionType(CXRSessionType.CUSTOMVIEW)) return false

        return try {
            mediaStreamService?.setIcons(iconData) ?: false
        } catch (e: RemoteException) {
            Log.e(TAG, "设置图标失败", e)
            false
        }
    }

    /**
     * Needs a CUSTOMVIEW session, like customViewOpen. Only the length of the view data is logged,
     * not its content.
     */
    fun customViewUpdate(viewData: String): Boolean {
        Log.i(TAG, "cxrl--customView_update viewDataLen=${viewData.length}")

        if (!checkSessionType(CXRSessionType.CUSTOMVIEW)) return false

        return try {
            mediaStreamService?.updateCustomView(viewData) ?: false
        } catch (e: RemoteException) {
            Log.e(TAG, "cxrl--更新自定义视图失败", e)
            false
        }
    }

    /**
     * Does nothing unless serviceConnected is true, so a second call has no effect. Each
     * unregistration is wrapped on its own so that one failure does not skip the rest. The method
     * then unbinds, clears the service and resets the session so configCXRSession works again, and
     * finally reports SESSION_LINK_DISCONNECT. cxrlCbk is not told here; onDisconnectByServer
     * tells it before calling this.
     */
    fun disconnect() {
        try {
            if (serviceConnected) {
                Log.i(TAG, "disconnect...")
                mediaStreamService?.let { service ->
                    runCatching { service.unregisterAudioCallback(audioCallback) }
                    runCatching { service.unregisterImageCallback(imageCallback) }
                    runCatching { service.unregisterCustomViewCallback(customViewCallback) }
                    runCatching { service.unregisterCustomCmdCallback(customCmdCallback) }
                    runCatching { service.unregisterDeviceStatusCallback(glassStatusCallback) }
                    runCatching { service.unregistAiEventCallback(aiEventCallback) }
                }
                context.unbindService(serviceConnection)
                mediaStreamService = null
                serviceConnected = false

                isSet = false
                sessionType = CXRSessionType.NONE
                sessionState = CXRSessionState.SessionUnavailable
                sessionCbk?.onSessionUnavailable(CXRSessionReason.SESSION_LINK_DISCONNECT)
            }
        } catch (e: Exception) {
            Log.e(TAG, "断开服务连接失败", e)
        }
    }

    /**
     * Returns the cached state only; it does not query the service.
     */
    fun getCXRSessionState(): CXRSessionState {
        Log.i(
            TAG,
            "cxrl--getCXRSessionState:$sessionState"
        )
        return sessionState
    }

    /**
     * Needs a bound service and the DEVICE_MANAGE permission. Any value the call returns is
     * discarded; in this class, device info reaches cxrlCbk only through onDeviceInfoNotifiy.
     */
    fun getGlassDeviceInfo() {
        Log.i(TAG, "cxrl-- getGlassDeviceInfo")

        if(mediaStreamService==null){
            Log.e(TAG,"cxrl-- 服务为空")
            return
        }

        if (!AuthorizationHelper.hasGlassPermission(GlassPermission.DEVICE_MANAGE)) {
            Log.e(TAG, "No GlassPermission DEVICE_MANAGE")
            return
        }

        runCatching {
            mediaStreamService?.getDeviceInfo()
        }.onFailure { throwable ->
            Log.e(TAG, "cxrl--getDeviceInfo调用失败", throwable)
        }
    }

    /**
     * Returns null both when no service is bound and when the call throws, so callers cannot tell
     * these cases apart.
     */
    fun getServiceVersion(): String? {
        return try {
            mediaStreamService?.serviceVersion
        } catch (e: RemoteException) {
            Log.e(TAG, "获取服务版本失败", e)
            null
        }
    }

    fun getServiceVersionCode(): Int? {
        return try {
            mediaStreamService?.serviceVersionCode
        } catch (e: RemoteException) {
            Log.e(TAG, "获取服务版本号失败", e)
            null
        }
    }

    /**
     * Returns the service's connection flag. No service or a RemoteException gives false.
     */
    fun isGlassBtConnected(): Boolean {
        return try {
            mediaStreamService?.isDeviceConnected ?: false
        } catch (e: RemoteException) {
            Log.e(TAG, "获取眼镜设备连接状态失败", e)
            false
        }
    }

    /**
     * The getOrNull()==true check maps a null result, false and a thrown call all to false.
     */
    fun isWearingCheckOn(): Boolean {

        if(mediaStreamService==null){
            Log.e(TAG,"cxrl-- 服务为空")
            return false
        }
        return runCatching {
            mediaStreamService?.wearingSwitch
        }.onFailure { throwable ->
            Log.e(TAG, "cxrl--WearingSwitch调用失败", throwable)
        }.getOrNull()==true
    }

    /**
     * Returns true only when the service answers true. No service, a null answer or a thrown call
     * gives false.
     */
    fun sendExitAI(needEnd: Boolean): Boolean {
        if (mediaStreamService == null) {
            Log.e(TAG, "cxrl -- sendExit服务为空")
            return false
        }
        return runCatching {
            mediaStreamService?.sendExit(needEnd)
        }
            .onFailure { throwable ->
                Log.e(TAG, "cxrl--sendExit回调失败", throwable)
            }
            .getOrNull() == true
    }

    /**
     * onServiceConnected calls this first, before it registers any callback. Any exception from
     * the remote call is logged and swallowed.
     */
    fun sendSdkVersion(version: Int) {

        if(mediaStreamService==null){
            Log.e(TAG, "cxrl--sendSdkVersion服务为空")
            return
        }

        runCatching {
            Log.i(TAG, "cxrl--sendSdkVersion:$version")
            mediaStreamService?.sendSdkVersion(version)
        }.onFailure { throwable ->
            Log.e(TAG, "cxrl--sendSdkVersion调用失败", throwable)
        }
    }

    /**
     * Receives the binding events for the bind request made in connect and turns them into service
     * registration, link callbacks and session state changes.
     */
    private val serviceConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // asInterface wraps the raw binder in the IMediaStreamService interface used by every
            // method in this class.
            mediaStreamService = IMediaStreamService.Stub.asInterface(service)
            serviceConnected = true


            // The SDK version is sent before any callback registration.
            sendSdkVersion("112".toInt())

            // Each registration has its own try, so one failure does not block the others. These
            // blocks catch only RemoteException, while the AI event registration below catches any
            // Throwable through runCatching.
            try {
                mediaStreamService?.registerDeviceStatusCallback(glassStatusCallback)
            } catch (e: RemoteException) {
                Log.e(TAG, "cxrl--注册设备蓝牙状态回调失败", e)
            }

            try {
                mediaStreamService?.registerAudioCallback(audioCallback)
            } catch (e: RemoteException) {
                Log.e(TAG, "cxrl--注册音频流回调失败", e)
            }

            try {
                mediaStreamService?.registerImageCallback(imageCallback)
            } catch (e: RemoteException) {
                Log.e(TAG, "cxrl--注册图像流回调失败", e)
            }

            try {
                val result = mediaStreamService?.registerCustomViewCallback(customViewCallback) ?: false
                Log.i(TAG, "registerCustomViewCallback mediaStreamService=${mediaStreamService != null}, result=$result")
            } catch (e: RemoteException) {
                Log.e(TAG, "registerCustomViewCallback failed", e)
            }

            try {
                mediaStreamService?.registerCustomCmdCallback(customCmdCallback)
            } catch (e: RemoteException) {
                Log.e(TAG, "cxrl--注册自定义命令回调失败", e)
            }

            if (mediaStreamService == null) {
                Log.e(TAG, "cxrl -- registerAiEventCallback服务为空")
            } else {
                mediaStreamService?.runCatching {
                    registAiEventCallback(aiEventCallback)
                }?.onFailure { throwable ->
                    Log.e(TAG, "cxrl--注册aiEvent回调失败", throwable)
                }
            }

            // cxrlCbk must already be set at this point. It hears about the connection before the
            // session becomes available.
            cxrlCbk.onCXRLConnected(serviceConnected)

            // The session becomes available only after every registration attempt has run.
            sessionState = CXRSessionState.SessionAvailable
            sessionCbk?.onSessionAvailable(CXRSessionReason.SESSION_LINK_CONNECT)
        }

        // Android calls this when the bound service goes away. It clears the service and resets
        // isSet and sessionType, so a new session must be configured after reconnecting.
        override fun onServiceDisconnected(name: ComponentName?) {
            mediaStreamService = null
            serviceConnected = false
            cxrlCbk.onCXRLConnected(serviceConnected)

            isSet = false
            sessionType = CXRSessionType.NONE

            try {
                mediaStreamService?.unregisterAudioCallback(audioCallback)
            } catch (e: RemoteException) {
                Log.e(TAG, "un注册音频流回调失败", e)
            }

            try {
                mediaStreamService?.unregisterImageCallback(imageCallback)
            } catch (e: RemoteException) {
                Log.e(TAG, "un注册图像流回调失败", e)
            }
            try {
                mediaStreamService?.unregisterCustomViewCallback(customViewCallback)
            } catch (e: RemoteException) {
                Log.e(TAG, "取消注册自定义视图回调失败", e)
            }

            try {
                mediaStreamService?.unregisterCustomCmdCallback(customCmdCallback)
            } catch (e: RemoteException) {
                Log.e(TAG, "取消注册自定义命令回调失败", e)
            }

            try {
                mediaStreamService?.unregisterDeviceStatusCallback(glassStatusCallback)
            } catch (e: RemoteException) {
                Log.e(TAG, "取消注册设备蓝牙状态回调失败", e)
            }

            if (mediaStreamService == null) {
                Log.e(TAG, "cxrl -- unregisterAiEventCallback服务为空")
            } else {
                mediaStreamService?.runCatching {
                    unregistAiEventCallback(aiEventCallback)
                }?.onFailure { throwable ->
                    Log.e(TAG, "cxrl--反注册aiEvent回调失败", throwable)
                }
            }

            // Reports the loss with the same reason that disconnect uses.
            sessionState = CXRSessionState.SessionUnavailable
            sessionCbk?.onSessionUnavailable(CXRSessionReason.SESSION_LINK_DISCONNECT)

        }

        // Only logs; the connection flags and the session state stay as they were.
        override fun onBindingDied(name: ComponentName?) {
            Log.w(TAG, "-cxrl-- onBindingDied")
        }
    }


    /**
     * Call this before connect, because the connection callbacks read cxrlCbk without checking it.
     */
    fun setCXRLinkCbk(cli: ICXRLinkCbk) {
        cxrlCbk = cli
    }

    /**
     * Accepted only when a session of some type is configured. Otherwise the call returns and the
     * previous handler stays in place.
     */
    fun setCXRAudioCbk(au: IAudioStreamCbk) {
        Log.i(TAG, "cxrl--setCXRAudioCbk")
        if (!checkSessionType(CXRSessionType.NONE)) return

        audioCbk = au
    }

    /**
     * Same session rule as setCXRAudioCbk. The stored handler receives image data and image errors
     * from imageCallback.
     */
    fun setCXRImageCbk(au: IImageStreamCbk) {
        Log.i(TAG, "cxrl--setCXRImageCbk")

        if (!checkSessionType(CXRSessionType.NONE)) return
        imageCbk = au
    }

    /**
     * Unlike the audio and image setters, this setter has no session check.
     */
    fun setCXRCustomCmdCbk(au: ICustomCmdCbk) {
        Log.i(TAG, "cxrl--setCXRCustomCmdCbk")
        customCmdCbk = au
    }

    fun setCXRCustomViewCbk(au: ICustomViewCbk) {
        Log.i(TAG, "cxrl--setCXRCustomViewCbk")
        customViewCbk = au
    }

    /**
     * The app methods call this themselves with their cbk, so the most recent caller's handler
     * receives every later glass-app result.
     */
    fun setCXRGlassAppCbk(au: IGlassAppCbk) {
        glassAppCbk = au
    }

    /**
     * Needs a bound service and the DEVICE_MANAGE permission. The level is clamped to 0..15, so 20
     * is sent as 15 and -3 as 0.
     */
    fun setGlassVolume(volume: Int): Boolean {
        if(mediaStreamService==null){
            Log.e(TAG,"cxrl -- setVolume服务为空")
           return false
        }

        if (!AuthorizationHelper.hasGlassPermission(GlassPermission.DEVICE_MANAGE)) {
            Log.e(TAG, "No GlassPermission DEVICE_MANAGE")
            return false
        }

        val clampedVolume = volume.coerceIn(0, 15)

        return runCatching {
            mediaStreamService?.setVolume(clampedVolume) ?: false
        }.onFailure { throwable ->
            Log.e(TAG, "cxrl--setVolume调用失败", throwable)
        }.getOrNull()==true

    }

    /**
     * Applies the same checks and the same 0..15 clamp as setGlassVolume; for example, 99 is sent
     * as 15.
     */
    fun setGlassBrightness(brightness: Int): Boolean {

        if(mediaStreamService==null){
            Log.e(TAG,"cxrl -- setBrightness服务为空")
            return false
        }

        if (!AuthorizationHelper.hasGlassPermission(GlassPermission.DEVICE_MANAGE)) {
            Log.e(TAG, "No GlassPermission DEVICE_MANAGE")
            return false
        }

        val clampedBrightness = brightness.coerceIn(0, 15)

        return runCatching {
            mediaStreamService?.setBrightness(clampedBrightness) ?: false
        }.onFailure { throwable ->
            Log.e(TAG, "cxrl--setBrightness调用失败", throwable)
        }.getOrNull()==true
    }

    /**
     * Returns false when no service is bound. Otherwise it returns the service's answer, and a
     * thrown call also gives false.
     */
    fun setInterruptAiWake(needRing: Boolean): Boolean {
        Log.i(TAG, "cxrl -- setInterruptAiWake:$needRing")


        if(mediaStreamService==null){
            Log.e(TAG,"cxrl -- 服务为空")
            return false
        }

        return runCatching {
            mediaStreamService!!.interruptAiWake(needRing)
        }.onFailure { throwable ->
            Log.e(TAG, "cxrl--interruptAiWake调用失败", throwable)
        }.getOrNull()==true

    }

    /**
     * Needs a configured session of any type and the MICROPHONE permission. Audio data is then
     * handed to audioCbk through audioCallback.
     */
    fun startAudioStream(audioType: Int): Boolean {
        if (!checkSessionType(CXRSessionType.NONE)) return false

        if (!AuthorizationHelper.hasGlassPermission(GlassPermission.MICROPHONE)) {
            Log.e(TAG, "No GlassPermission MICROPHONE")
            return false
        }

        return try {
            mediaStreamService?.startAudioStream(audioType) ?: false
        } catch (e: RemoteException) {
            Log.e(TAG, "开始音频流失败", e)
            false
        }
    }

    /**
     * Has no session or permission check, so it still works after the session has been reset.
     */
    fun stopAudioStream(): Boolean {
        return try {
            mediaStreamService?.stopAudioStream() ?: false
        } catch (e: RemoteException) {
            Log.e(TAG, "停止音频流失败", e)
            false
        }
    }

    /**
     * The defaults request 1920x1080 at quality 80. The call needs a configured session of any
     * type and the CAMERA permission.
     */
    fun takePhoto(width: Int = 1920, height: Int = 1080, quality: Int = 80): Boolean {
        if (!checkSessionType(CXRSessionType.NONE)) return false

        if (!AuthorizationHelper.hasGlassPermission(GlassPermission.CAMERA)) {
            Log.e(TAG, "No GlassPermission CAMERA")
            return false
        }

        return try {
            mediaStreamService?.takePhoto(width, height, quality) ?: false
        } catch (e: RemoteException) {
            Log.e(TAG, "拍照失败", e)
            false
        }
    }

    /**
     * Relays device status events from the service. It updates glassInfo and sessionState and
     * forwards the events to cxrlCbk.
     */
    private val glassStatusCallback: IDeviceStatusCallback.Stub =
        object : IDeviceStatusCallback.Stub() {
            override fun onDeviceInfoNotifiy(deviceInfoStr: String?) {
                Log.i(TAG, "cxrl-- onDeviceInfoNotifiy")

                // Without DEVICE_MANAGE the notification is dropped, and glassInfo is not updated.
                if (!AuthorizationHelper.hasGlassPermission(GlassPermission.DEVICE_MANAGE)) {
                    Log.e(TAG, "No GlassPermission DEVICE_MANAGE")
                    return
                }
                if (deviceInfoStr != null) {
                    val gson = Gson()
                    // Gson maps the JSON text onto GlassInfo. A null deviceInfoStr is ignored
                    // entirely.
                    val info = gson.fromJson(deviceInfoStr, GlassInfo::class.java)
                    cxrlCbk.onGlassDeviceInfo(info)

                    // Only an on-to-off change counts. A previous screenOn of true and a new one
                    // of false pauses the session with SESSION_SCREEN_OFF, while false to true or
                    // false to false leaves sessionState unchanged.
                    if (glassInfo != null && glassInfo!!.screenOn && !info.screenOn) {
                        Log.i(TAG, "cxrl--  glassInfo screenOn to off...")
                        sessionState = CXRSessionState.SessionPause
                        sessionCbk?.onSessionPause(CXRSessionReason.SESSION_SCREEN_OFF)
                    }
                    // Stored after the comparison, so the next notification is compared against
                    // this one.
                    glassInfo = info
                }
            }

            // The scenes text is searched for each marker as a substring. Text containing
            // "cameraPageRunning" anywhere matches, for example. The first match makes the session
            // unavailable and ends the method, while no match only logs.
            override fun onCurrentScenesNotify(scenes: String?) {
                if (scenes.isNullOrEmpty()) {
                    Log.i(TAG, "cxrl-- onCurrentScenesNotify: isNullOrEmpty " + scenes?.length)
                    return
                }

                for (scene in takeoverScenes) {
                    if (scenes.contains(scene)) {
                        Log.i(
                            TAG,
                            "cxrl-- onCurrentScenesNotify SESSION_SCENE_TAKEOVER:$scenes"
                        )
                        sessionState = CXRSessionState.SessionUnavailable
                        sessionCbk?.onSessionUnavailable(CXRSessionReason.SESSION_SCENE_TAKEOVER)
                        return
                    }
                }
                Log.i(
                    TAG,
                    "cxrl-- ignore onCurrentScenesNotify:$scenes"
                )
            }

            // Without DEVICE_MANAGE the wearing status is not forwarded.
            override fun onWearingStatusNotify(wearing: Boolean) {
                Log.i(TAG, "cxrl-- onWearingStatusNotify:$wearing")

                if (!AuthorizationHelper.hasGlassPermission(GlassPermission.DEVICE_MANAGE)) {
                    Log.e(TAG, "No GlassPermission DEVICE_MANAGE")
                    return
                }

                cxrlCbk.onGlassWearingStatus(wearing)
            }

            override fun onDeviceConnectChanged(devConnected: Boolean) {
                Log.i(TAG, "cxrl-- onDeviceBTConnectChanged isCONN:$devConnected")
                cxrlCbk.onGlassBtConnected(devConnected)
            }

            // Tells the link handler first and then runs the normal disconnect. That unbinds the
            // service and reports SESSION_LINK_DISCONNECT to sessionCbk.
            override fun onDisconnectByServer() {
                cxrlCbk.onCXRLConnected(false)
                disconnect()
            }
        }

    /**
     * audioCbk is dereferenced with !!, so setCXRAudioCbk must have stored a handler before the
     * service delivers any audio event.
     */
    private val audioCallback: IAudioStreamCallback.Stub = object : IAudioStreamCallback.Stub() {
        override fun onAudioReceived(audioData: ByteArray?, offset: Int, length: Int) {
            audioCbk!!.onAudioReceived(audioData, offset, length)
        }

        override fun onAudioStreamStateChanged(active: Boolean) {
            Log.i(TAG, "cxrl--onAudioStreamStateChanged")
            audioCbk!!.onAudioStreamStateChanged(active)
        }

        override fun onAudioError(errorCode: Int, errorMsg: String?) {
            Log.i(TAG, "cxrl--onAudioError")
            audioCbk!!.onAudioError(errorCode, errorMsg)
        }
    }

    /**
     * When imageCbk is not set, the ?. calls drop image events.
     */
    private val imageCallback: IImageStreamCallback.Stub = object : IImageStreamCallback.Stub() {
        override fun onImageReceived(imageData: ByteArray?) {
            Log.i(TAG, "cxrl--onImageReceived")
            imageCbk?.onImageReceived(imageData)
        }

        override fun onImageError(errorCode: Int, errorMsg: String?) {
            Log.i(TAG, "cxrl--onImageError")
            imageCbk?.onImageError(errorCode, errorMsg)
        }
    }

    /**
     * Passes both the string and byte forms of the result through unchanged.
     */
    private val customCmdCallback: ICustomCmdCallback.Stub =
        object : ICustomCmdCallback.Stub() {
            override fun onCustomCmdResult(caps: String?, cxrCaps: ByteArray?) {
                customCmdCbk?.onCustomCmdResult(caps, cxrCaps)
            }
        }

    private val customViewCallback: ICustomViewCallback.Stub =
        object : ICustomViewCallback.Stub() {
            // Forwards the event to the handler and then moves the session to SessionStart with
            // SESSION_GLASS_READY.
            override fun onCustomViewOpened() {
                Log.i(TAG, "cxrl--onCustomViewOpened")

                customViewCbk?.onCustomViewOpened()
                sessionState = CXRSessionState.SessionStart
                sessionCbk?.onSessionStart(CXRSessionReason.SESSION_GLASS_READY)
            }

            override fun onCustomViewClosed() {
                Log.i(TAG, "cxrl-- onCustomViewClosed, iCustomViewCbk=" + (customViewCbk != null))
                // With no handler set, the close is not forwarded and sessionState keeps its old
                // value.
                if (customViewCbk == null) {
                    Log.e(TAG, "cxrl-- ABORT: iCustomViewCbk is null")
                    return
                }
                customViewCbk!!.onCustomViewClosed()
                sessionState = CXRSessionState.SessionUnavailable
                sessionCbk?.onSessionUnavailable(CXRSessionReason.SESSION_GLASS_IDLE)
            }

            override fun onCustomViewUpdated() {
                customViewCbk?.onCustomViewUpdated()
            }

            override fun onCustomViewIconsSent() {
                Log.i(TAG, "cxrl--onCustomViewIconsSent")
                customViewCbk?.onCustomViewIconsSent()
            }

            override fun onCustomViewError(errorCode: Int, errorMsg: String?) {
                Log.i(TAG, "cxrl--onCustomViewError")
                customViewCbk?.onCustomViewError(errorCode, errorMsg)
            }
        }

    private val glassAppCallback: IGlassAppCallback.Stub =
        object : IGlassAppCallback.Stub() {
            // The package name is logged but not passed on; the handler receives only the
            // installed flag.
            override fun onQueryAppResult(packageName: String?, isInstalled: Boolean) {
                Log.i(
                    TAG,
                    "cxrl--onQueryAppResult:$packageName , install:$isInstalled"
                )
                glassAppCbk?.onQueryAppResult(isInstalled)
            }

            override fun onInstallAppResult(success: Boolean) {
                Log.i(TAG, "cxrl--onInstallAppResult:$success")
                glassAppCbk?.onInstallAppResult(success)
            }

            /** 卸载应用结果回调 */
            override fun onUnInstallAppResult(success: Boolean) {
                Log.i(TAG, "cxrl--onUnInstallAppResult:$success")
                glassAppCbk?.onUnInstallAppResult(success)
            }

            /** 打开应用结果回调 */
            override fun onOpenAppResult(success: Boolean) {
                Log.i(TAG, "cxrl--onOpenAppResult:$success")
                glassAppCbk?.onOpenAppResult(success)
                // Only success starts the session; a failed open leaves sessionState as it was.
                if (success) {
                    sessionState = CXRSessionState.SessionStart
                    sessionCbk?.onSessionStart(CXRSessionReason.SESSION_GLASS_READY)
                }
            }

            /** 停止应用结果回调 */
            override fun onStopAppResult(success: Boolean) {
                Log.i(TAG, "cxrl--onStopAppResult:$success")
                glassAppCbk?.onStopAppResult(success)
                // Only a successful stop ends the session; a failed stop changes nothing here.
                if (success) {
                    sessionState = CXRSessionState.SessionUnavailable
                    sessionCbk?.onSessionUnavailable(CXRSessionReason.SESSION_GLASS_IDLE)
                }
            }
        }


    private val aiEventCallback: IAiEventCallback.Stub = object : IAiEventCallback.Stub() {
        // Pressing the AI key pauses the session with SESSION_AI_START. The later onAiExit only
        // notifies cxrlCbk and does not change sessionState.
        override fun onAiKeyDown() {
            Log.i(TAG, "cxrl--onAiKeyDown")

            cxrlCbk.onGlassAiAssistStart()
            sessionState = CXRSessionState.SessionPause
            sessionCbk?.onSessionPause(CXRSessionReason.SESSION_AI_START)
        }

        // Releasing the key is ignored.
        override fun onAiKeyUp() {
        }

        override fun onAiExit() {
            Log.i(TAG, "cxrl--onAiExit")

            cxrlCbk.onGlassAiAssistStop()
        }

        override fun onGlassAppResumeChange(packageName: String?, className: String?) {
            Log.i(TAG, "cxrl--onGlassAppResumeChange:$packageName")

            // equals with ignoreCase set to false is an exact comparison. A null packageName does
            // not equal the non-null glassAppPackage, so the handler gets false.
            if (packageName.equals(glassAppPackage, false)) {
                glassAppCbk?.onGlassAppResume(true)
            } else {
                // Any other package means the configured app is not the resumed one. The one
                // launcher package checked below also triggers onGlassLauncherResume.
                glassAppCbk?.onGlassAppResume(false)
                // 检测到眼镜 Launcher 页面 resume，通知上层
                if (packageName == "com.qualerix.os.sprite.launcher") {
                    Log.i(TAG, "cxrl-- Glass Launcher resume, notifying")
                    cxrlCbk.onGlassLauncherResume()
                }
            }
        }

        // Forwards the flag to cxrlCbk unchanged. Session state is not touched.
        override fun onInterruptAiWake(interruptAiWake: Boolean) {
            Log.i(TAG, "cxrl--onInterruptAiWake:$interruptAiWake")
            cxrlCbk.onGlassAiInterrupt(interruptAiWake)
        }
    }
}
