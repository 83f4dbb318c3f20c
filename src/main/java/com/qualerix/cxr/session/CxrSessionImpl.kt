/*
 * Turns raw link callbacks into one session state machine (Starting, Started, Paused, Terminating,
 * Idle) and passes events on to registered listeners. Construction registers the link callback and
 * a callback that depends on the session type. connect() configures the link, registers the media
 * callbacks, applies the AI policy, binds, arms a timeout and stores a pendingAction. That action
 * runs once the link reports connected: it either opens a custom view, or queries, installs if
 * needed and starts a glasses app. Open results move the state. A Bluetooth drop pauses the
 * session. An AIDL drop or a glasses app exit enters Terminating with a grace timer that ends in
 * Idle. close() and the grace timer set destroyed, after which most callbacks are ignored.
 * Capability calls go to CapabilityBroker, which reads the current state through a lambda.
 */
package com.qualerix.cxr.session

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.qualerix.cxr.Caps
import com.qualerix.cxr.link.CXRLink
import com.qualerix.cxr.link.callbacks.ICXRLinkCbk
import com.qualerix.cxr.link.callbacks.IGlassAppCbk
import com.qualerix.cxr.link.callbacks.IAudioStreamCbk
import com.qualerix.cxr.link.callbacks.ICustomCmdCbk
import com.qualerix.cxr.link.callbacks.ICustomViewCbk
import com.qualerix.cxr.link.callbacks.IImageStreamCbk
import com.qualerix.cxr.link.utils.CxrDefs
import com.qualerix.cxr.link.utils.GlassInfo
import com.qualerix.sprite.aiapp.externalapp.example.ExternalAppClient
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * CxrSession V1_1 实现类 — callback 版本。
 *
 * 内部持有 ExternalAppClient 实例，通过 Callback 监听 AIDL 连接状态和业务事件；
 * 对外暴露 `addXxxCallback` 接口，**把 AIDL 原始 callback 映射为会话状态与 `SessionErrorCode`**。
 */
class CxrSessionImpl internal constructor(
    appContext: Context,
    private val config: SessionConfig,
    private val linkClient: com.qualerix.sprite.aiapp.externalapp.example.ExternalAppClient = CXRLink(appContext),
) : CxrSession {

    companion object {
        private const val TAG = "CxrSessionV1_1"
    }

    // ═══════════════════════════════════════════════════════════════
    // 状态管理
    // ═══════════════════════════════════════════════════════════════

    private val stateHolder = MutableStateFlow(SessionState.Starting)

    /**
     * The property getter would otherwise compile to getState(), which clashes on the JVM with the
     * overridden getState() below, so Java callers see it as currentState() instead.
     */
    @get:JvmName("currentState")
    val state: SessionState get() = stateHolder.value

    /**
     * Returns the same snapshot as the state property. It is not synchronized with any queued
     * main-thread work, so a transition that is already posted is not visible yet.
     */
    override fun getState(): SessionState = state

    /**
     * Conversion helper used both for device-info events and for queryGlassesInfo(); the mapping
     * itself lives outside this class.
     */
    private fun GlassInfo.toGlassesInfo(): GlassesInfo = CxrSessionImplKt.`_access$toGlassesInfo`(this)

    /**
     * The flow is read-only. Because StateFlow skips values equal to the current one, calling
     * transitionTo(Idle) while already Idle emits nothing, although lifecycle callbacks fired next
     * to it still run.
     */
    override fun getStateFlow(): StateFlow<SessionState> = stateHolder.asStateFlow()

    /**
     * One handler carries the connect timeout, the grace timer and every runOnMainThread post. So
     * removeCallbacksAndMessages(null) anywhere in this class cancels all three kinds at once.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Set by the manager. close() and grace expiry call onSessionClosed on it so the manager can
     * release this session.
     */
    private var managerRef: CxrSessionManagerImpl? = null

    /**
     * Created on first access and shared by every appStart call; the install-chain callback
     * forwards resume, open and stop events here so they take the same path.
     */
    private val glassAppCbk by lazy { createGlassAppCallback() }

    // ═══════════════════════════════════════════════════════════════
    // AIDL 回调映射
    // ═══════════════════════════════════════════════════════════════

    private fun createGlassAppCallback() = object : IGlassAppCbk {
        override fun onGlassAppResume(resume: Boolean) {
            Log.i(TAG, "v1: onGlassAppResume=$resume (currentState=${state})")
            glassesAppResumed = resume
            // 独立 runOnMainThread，不与状态回退打包
            runOnMainThread {
                if (resume) {
                    glassesEventListeners.forEach { it.onGlassesAppResumed() }
                } else {
                    glassesEventListeners.forEach { it.onGlassesAppPaused() }
                }
            }
            // resume=false 时：眼镜应用退出，终止会话
            if (!resume) {
                // The state is read on the calling thread. terminateSession checks for Terminating
                // or Idle again when it actually runs, so a change made in between does not start
                // a second termination.
                when (val value = state) {
                    SessionState.Started, SessionState.Paused -> {
                        Log.i(TAG, "onGlassAppResume(false): state=$value → Terminating (GLASSES_APP_EXIT)")
                        // 独立 runOnMainThread，排在上面的通知之后执行
                        runOnMainThread { terminateSession(TerminatingReason.GLASSES_APP_EXIT) }
                    }
                    SessionState.Terminating -> {
                        Log.i(TAG, "onGlassAppResume(false): already Terminating, no-op")
                    }
                    else -> {
                        // Starting and Idle land here, so an app exit reported before the open
                        // result neither fails the connect nor changes the state.
                        Log.w(TAG, "onGlassAppResume(false): unexpected state=$value, no-op")
                    }
                }
            }
        }
        override fun onInstallAppResult(success: Boolean) {
            Log.i(TAG, "v1: onInstallAppResult=$success")
        }
        override fun onOpenAppResult(success: Boolean) {
            Log.i(TAG, "v1: onOpenAppResult=$success → ${if (success) "Started" else "failed"}")
            // This only stops new posts. A block queued before close() still runs, because the
            // posted code does not check destroyed again.
            if (destroyed) return
            runOnMainThread {
                // Listeners get onConnectResult while the state is still Starting, then see the
                // transition, then onSessionStarted. On failure the order is SCENE_OPEN_FAILED,
                // then Idle, then CONNECT_FAILED.
                if (success) {
                    lifecycleCallbacks.forEach { it.onConnectResult(true, null) }
                    transitionTo(SessionState.Started)
                    lifecycleCallbacks.forEach { it.onSessionStarted() }
                } else {
                    lifecycleCallbacks.forEach { it.onConnectResult(false, SessionErrorCode.SCENE_OPEN_FAILED) }
                    transitionTo(SessionState.Idle)
                    lifecycleCallbacks.forEach { it.onSessionClosed(CloseReason.CONNECT_FAILED) }
                }
            }
        }
        override fun onQueryAppResult(exists: Boolean) {
            Log.i(TAG, "v1: onQueryAppResult=$exists")
        }
        override fun onStopAppResult(success: Boolean) {
            Log.i(TAG, "v1: onStopAppResult=$success")
        }
        override fun onUnInstallAppResult(success: Boolean) {
            Log.i(TAG, "v1: onUnInstallAppResult=$success")
        }
    }

    /**
     * Copy-on-write lists let listeners register or unregister from any thread while forEach
     * iterates over a snapshot. Adding the same callback twice makes it fire twice, and each
     * remove drops one occurrence.
     */
    private val lifecycleCallbacks = CopyOnWriteArrayList<ISessionLifecycleCbk>()
    private val audioCallbacks = CopyOnWriteArrayList<IAudioCallback>()
    private val imageCallbacks = CopyOnWriteArrayList<IImageCallback>()
    private val customCmdCallbacks = CopyOnWriteArrayList<ICustomCmdSessionCallback>()
    private val glassesEventListeners = CopyOnWriteArrayList<IGlassesEventListener>()

    // 记录 AI 拦截策略
    @Volatile private var interruptAiWake: Boolean = true

    // ═══════════════════════════════════════════════════════════════
    // 内部状态
    // ═══════════════════════════════════════════════════════════════

    internal fun getManagerRef(): CxrSessionManagerImpl? = managerRef
    /**
     * Stored as given. A null here means close() and grace expiry notify no manager.
     */
    internal fun setManagerRef(ref: CxrSessionManagerImpl?) { managerRef = ref }

    /** 连接失败收敛：通知 onConnectResult(false) → Idle → onSessionClosed，并断开链路 */
    private fun failConnect(errorCode: SessionErrorCode) {
        // Returns early after close, so a late install failure cannot reopen callbacks on a
        // destroyed session. It does not set destroyed, which leaves the session Idle.
        if (destroyed) {
            Log.w(TAG, "failConnect: already destroyed, ignoring ($errorCode)")
            return
        }
        // Both flags are cleared at once on the calling thread, so install-chain callbacks that
        // are already in flight see installInProgress=false and ignore themselves.
        installInProgress = false
        pendingAction = null
        runOnMainThread {
            // Example: the install reports failure, so the code passed in is
            // GLASSES_APP_INSTALL_FAILED. Listeners get onConnectResult(false,
            // GLASSES_APP_INSTALL_FAILED), then the state becomes Idle, then they get
            // onSessionClosed(CONNECT_FAILED).
            lifecycleCallbacks.forEach { it.onConnectResult(false, errorCode) }
            transitionTo(SessionState.Idle)
            lifecycleCallbacks.forEach { it.onSessionClosed(CloseReason.CONNECT_FAILED) }
        }
        // Runs right away on the caller's thread. If the caller is not on the main thread, this
        // can happen before the posted notifications above.
        linkClient.disconnect()
    }

    // 最近一次 GlassInfo（用于 queryGlassesInfo 与 screenOn 变化检测）
    @Volatile private var glassInfo: GlassInfo? = null
    /**
     * Asks the link live every time; the value is not cached in this session.
     */
    fun isGlassesBtConnected(): Boolean = linkClient.isGlassBtConnected()

    /**
     * Set only by close() and by grace expiry, and never reset. After it is set, connect() throws
     * and most link callbacks return at once.
     */
    @Volatile private var destroyed = false
    /** 防止同一 session 并发调用 connect() */
    @Volatile private var connecting = false
    /**
     * True from the appIsInstalled query until the install result is handled, or until close() or
     * abortPendingInstall clears it. Install-chain callbacks ignore their events while it is
     * false.
     */
    @Volatile private var installInProgress = false
    /**
     * The grace timer that was last posted. close() clears it after removing all handler
     * callbacks; scheduleGracePeriod uses it to detect a grace period that is already running.
     */
    private var graceRunnable: Runnable? = null
    /**
     * The reason passed to onSessionClosed when the grace timer expires. It is captured when the
     * timer is scheduled, so later writes do not change a timer that is already pending.
     */
    private var closeReason: CloseReason = CloseReason.GLASSES_EXIT

    /** AIDL 建连成功后要执行的操作 */
    private var pendingAction: (() -> Unit)? = null

    private var glassesAppResumed: Boolean = false

    /**
     * Callbacks are registered at construction, before connect(), so link events that arrive
     * during binding already reach this session.
     */
    init {
        Log.i(TAG, "CxrSessionImpl 初始化, config=$config")

        val v1CbkImpl: ICXRLinkCbk = object : ICXRLinkCbk {
            override fun onCXRLConnected(isConnected: Boolean) {
                Log.i(TAG, "v1: onCXRLConnected=$isConnected, state=${state}")
                if (destroyed) return
                // 所有状态变更 + 回调通知走 runOnMainThread
                runOnMainThread {
                    if (isConnected) {
                        // AIDL 建连成功后，执行 pending 的操作
                        pendingAction?.invoke()
                        pendingAction = null
                        // While still Starting, this clears every runnable queued on mainHandler,
                        // not only the connect timeout posted in connect(). Queued runOnMainThread
                        // blocks are dropped too.
                        if (state == SessionState.Starting) mainHandler.removeCallbacksAndMessages(null)
                    } else {
                        // AIDL 断开：按当前状态收敛
                        handleAidlDisconnected()
                    }
                }
            }
            // With interruptAiWake false (ALLOW_WITH_PAUSE), AI assist pauses the session.
            // Starting is not excluded, so an AI wake during connect also moves it to Paused. With
            // interruptAiWake true, only onAiWake is sent and the state is untouched.
            override fun onGlassAiAssistStart() {
                Log.i(TAG, "v1: onGlassAiAssistStart, interruptAiWake=$interruptAiWake")
                if (destroyed) return
                runOnMainThread {
                    if (!interruptAiWake) {
                        when (state) {
                            SessionState.Paused, SessionState.Terminating, SessionState.Idle -> {
                                // 已在暂停 / 终止中，不重复派发 Paused
                            }
                            else -> {
                                transitionTo(SessionState.Paused)
                                lifecycleCallbacks.forEach { it.onSessionPaused(PausedReason.AI_ASSIST) }
                            }
                        }
                    } else {
                        glassesEventListeners.forEach { it.onAiWake() }
                    }
                }
            }
            // The session resumes only when it is Paused and Bluetooth is up. Example: Bluetooth
            // drops while AI assist is active, then AI assist stops; the session stays Paused
            // until handleBtRecovered resumes it.
            override fun onGlassAiAssistStop() {
                Log.i(TAG, "v1: onGlassAiAssistStop, interruptAiWake=$interruptAiWake")
                if (destroyed) return
                runOnMainThread {
                    if (!interruptAiWake) {
                        if (state == SessionState.Paused && linkClient.isGlassBtConnected()) {
                            transitionTo(SessionState.Started)
                            lifecycleCallbacks.forEach { it.onSessionResumed() }
                        }
                    }
                }
            }
            // Only passes the flag on; the session state does not change.
            override fun onGlassAiInterrupt(interrupt: Boolean) {
                Log.i(TAG, "v1: onGlassAiInterrupt=$interrupt")
                if (destroyed) return
                runOnMainThread {
                    glassesEventListeners.forEach { it.onAiInterruptChanged(interrupt) }
                }
            }
            // Both branches run on the main thread, so handleBtRecovered and handleBtDisconnected
            // always see state changes in the order they were posted.
            override fun onGlassBtConnected(isConnected: Boolean) {
                Log.i(TAG, "v1: onGlassBtConnected=$isConnected, state=${state}")
                if (destroyed) return
                runOnMainThread {
                    if (isConnected) {
                        handleBtRecovered()
                    } else {
                        handleBtDisconnected()
                    }
                }
            }
            override fun onGlassDeviceInfo(deviceInfo: GlassInfo) {
                Log.i(TAG, "v1: onGlassDeviceInfo=$deviceInfo")
                if (destroyed) return
                // 先读旧值再覆盖，用于检测 screenOn 变化
                val prevScreenOn = glassInfo?.screenOn
                val newScreenOn = deviceInfo.screenOn
                // Written on the callback thread because the field is volatile, so
                // queryGlassesInfo sees the new info before the main-thread notifications below
                // have run.
                glassInfo = deviceInfo
                runOnMainThread {
                    glassesEventListeners.forEach { it.onDeviceInfoChanged(deviceInfo.toGlassesInfo()) }
                    // The first info ever received has no previous value, so it sends
                    // onDeviceInfoChanged but no screen event. Example: previous true and new
                    // false sends onScreenOff; true and true sends nothing extra.
                    if (prevScreenOn != null) {
                        if (prevScreenOn && !newScreenOn) {
                            Log.i(TAG, "v1: screenOn transition: on → off")
                            glassesEventListeners.forEach { it.onScreenOff() }
                        } else if (!prevScreenOn && newScreenOn) {
                            Log.i(TAG, "v1: screenOn transition: off → on")
                            glassesEventListeners.forEach { it.onScreenOn() }
                        }
                    }
                }
            }
            // Only passes the event on; the launcher coming back does not change the session
            // state.
            override fun onGlassLauncherResume() {
                Log.i(TAG, "v1: onGlassLauncherResumed (state=${state})")
                if (destroyed) return
                runOnMainThread {
                    glassesEventListeners.forEach { it.onLauncherResumed() }
                }
            }
            // Wearing changes go only to glasses event listeners and never affect the session
            // state.
            override fun onGlassWearingStatus(wearing: Boolean) {
                Log.i(TAG, "v1: onWearingStatus=$wearing")
                if (destroyed) return
                runOnMainThread {
                    glassesEventListeners.forEach { it.onWearingStatusChanged(wearing) }
                }
            }
        }
        // Lifecycle transitions for connect, Bluetooth and AIDL all come through this one callback
        // object.
        linkClient.setCXRLinkCbk(v1CbkImpl)

        // 按会话类型注册对应 callback（避免同时挂 CUSTOMVIEW 与 CUSTOMAPP 的反馈）
        when (config.sessionType) {
            SessionType.CUSTOM_VIEW -> linkClient.setCXRCustomViewCbk(createCustomViewCallback())
            SessionType.CUSTOM_APP -> linkClient.setCXRCustomCmdCbk(createCustomCmdCallback())
        }

        // setCXRAudioCbk / setCXRImageCbk 在 connect() 中注册
    }

    /** CustomView 状态回调 */
    private fun createCustomViewCallback(): ICustomViewCbk = object : ICustomViewCbk {
        // Same success order as the app path: onConnectResult(true), then Started, then
        // onSessionStarted. The state before this event is not checked.
        override fun onCustomViewOpened() {
            Log.i(TAG, "v1: onCustomViewOpened → Started")
            if (destroyed) return
            runOnMainThread {
                lifecycleCallbacks.forEach { it.onConnectResult(true, null) }
                transitionTo(SessionState.Started)
                lifecycleCallbacks.forEach { it.onSessionStarted() }
            }
        }
        override fun onCustomViewClosed() {
            Log.i(TAG, "v1: onCustomViewClosed state=${state}")
            if (destroyed) return
            // The state is checked on the main thread, where transitions happen, so this check
            // cannot race with another transition.
            runOnMainThread {
                when (val value = state) {
                    SessionState.Started, SessionState.Paused -> {
                        // 眼镜端退出 → terminatingReason=GLASSES_APP_EXIT
                        Log.i(TAG, "v1:onCustomViewClosed → Terminating (GLASSES_APP_EXIT)")
                        terminateSession(TerminatingReason.GLASSES_APP_EXIT)
                    }
                    else -> {
                        // Starting/Idle/Terminating：禁止跳变
                        Log.w(TAG, "v1:onCustomViewClosed SKIP: unexpected state=$value")
                    }
                }
            }
        }
        override fun onCustomViewIconsSent() {
            Log.i(TAG, "v1: onCustomViewIconsSent")
        }
        // Errors are logged only. The session state does not change and no listener is told.
        override fun onCustomViewError(errCode: Int, err: String?) {
            Log.e(TAG, "v1: onCustomViewError code=$errCode msg=$err")
        }
        override fun onCustomViewUpdated() {}
    }

    /** CustomCmd 回调 */
    private fun createCustomCmdCallback(): ICustomCmdCbk = object : ICustomCmdCbk {
        // Runs on whatever thread the link delivers on; it is not posted to the main thread. A
        // null command name reaches listeners as an empty string.
        override fun onCustomCmdResult(cmd: String?, result: ByteArray?) {
            if (destroyed) return
            customCmdCallbacks.forEach { it.onCustomCmdResult(cmd ?: "", result) }
        }
    }

    private fun createImageCallback(): IImageStreamCbk = object : IImageStreamCbk {
        // A null image is dropped. Listeners are called on the delivering thread and all share the
        // same array instance.
        override fun onImageReceived(image: ByteArray?) {
            if (destroyed) return
            image?.let { imageCallbacks.forEach { cb -> cb.onImageReceived(it) } }
        }
        override fun onImageError(error: Int, message: String?) {
            Log.e(TAG, "v1: onImageError code=$error msg=$message")
            if (destroyed) return
            // Every raw camera error is reported under GLASSES_CAMERA_ERROR, and the raw code and
            // message are passed along as extra detail.
            imageCallbacks.forEach { it.onImageError(SessionErrorCode.GLASSES_CAMERA_ERROR, error, message) }
        }
    }

    private fun createAudioCallback(): IAudioStreamCbk = object : IAudioStreamCbk {
        // The array is passed through without copying only when it is used whole. Example: offset
        // 4 and length 100 give copyOfRange(4, 104), a new 100-byte array. If offset+length is
        // larger than the array, copyOfRange throws.
        override fun onAudioReceived(audioData: ByteArray, offset: Int, length: Int) {
            if (destroyed) return
            val actual = if (offset == 0 && length == audioData.size) audioData
                         else audioData.copyOfRange(offset, offset + length)
            audioCallbacks.forEach { it.onAudioReceived(actual) }
        }
        // Forwarded without a destroyed check and off the main thread, just like the audio data.
        override fun onAudioStreamStateChanged(started: Boolean) {
            Log.i(TAG, "v1: audioStreamState=$started")
            audioCallbacks.forEach { it.onAudioStreamStateChanged(started) }
        }
        override fun onAudioError(errorCode: Int, message: String?) {
            Log.e(TAG, "v1: onAudioError code=$errorCode msg=$message")
            if (destroyed) return
            audioCallbacks.forEach { it.onAudioError(errorCode, message) }
        }
    }

    /**
     * 安装链路回调：appIsInstalled → 已安装则直接启动 App，
     * 未安装则 appUploadAndInstall（复用本回调接收安装结果）后启动。
     */
    private fun createInstallChainCallback(activityName: String): IGlassAppCbk {
        // Only used in the not-installed branch of onQueryAppResult; a null path counts as blank
        // there.
        val apkPath = config.glassesApkPath ?: ""
        return object : IGlassAppCbk {
            /**
             * Resume, open and stop events are sent on to the shared callback, so the session
             * state is handled the same way as in a direct appStart.
             */
            override fun onGlassAppResume(resume: Boolean) {
                glassAppCbk.onGlassAppResume(resume)
            }

            override fun onInstallAppResult(success: Boolean) {
                Log.i(TAG, "v1: onInstallAppResult=$success (install chain)")
                // The flag is checked on the callback thread. A result that arrives after abort or
                // close is dropped here, before anything is posted.
                if (destroyed || !installInProgress) {
                    Log.w(TAG, "v1:onInstallAppResult: destroyed=$destroyed installInProgress=$installInProgress, ignoring")
                    return
                }
                runOnMainThread {
                    // Cleared before appStart, so the install is over by the time the open result
                    // reaches glassAppCbk.
                    installInProgress = false
                    if (success) {
                        Log.i(TAG, "APK 安装成功，启动 App")
                        // The open result goes to the shared callback, which sends the session to
                        // Started or fails it with SCENE_OPEN_FAILED.
                        linkClient.appStart(activityName, interruptAiWake, glassAppCbk)
                    } else {
                        Log.e(TAG, "APK 安装失败")
                        failConnect(SessionErrorCode.GLASSES_APP_INSTALL_FAILED)
                    }
                }
            }

            override fun onOpenAppResult(success: Boolean) {
                glassAppCbk.onOpenAppResult(success)
            }

            override fun onQueryAppResult(exists: Boolean) {
                Log.i(TAG, "v1: onQueryAppResult=$exists (install chain)")
                if (destroyed || !installInProgress) {
                    Log.w(TAG, "v1:onQueryAppResult: destroyed=$destroyed installInProgress=$installInProgress, ignoring")
                    return
                }
                runOnMainThread {
                    if (exists) {
                        Log.i(TAG, "APK 已安装，跳过上传，直接启动 App")
                        installInProgress = false
                        // The interruptAiWake value set in connect() is handed to the app start
                        // here.
                        linkClient.appStart(activityName, interruptAiWake, glassAppCbk)
                    } else if (apkPath.isBlank()) {
                        Log.e(TAG, "APK 未安装且 glassesApkPath 为空")
                        // Reached only when no APK path is configured; the connect fails with
                        // GLASSES_APP_NOT_FOUND and the link is disconnected.
                        failConnect(SessionErrorCode.GLASSES_APP_NOT_FOUND)
                    } else {
                        Log.i(TAG, "APK 未安装，开始上传安装: $apkPath")
                        // Passes this same object, so the install result comes back to
                        // onInstallAppResult above. installInProgress stays true for the whole
                        // upload.
                        linkClient.appUploadAndInstall(apkPath, this)
                    }
                }
            }

            override fun onStopAppResult(result: Boolean) {
                glassAppCbk.onStopAppResult(result)
            }

            override fun onUnInstallAppResult(result: Boolean) {}
        }
    }

    /** 安装中断后替换原 install callback，忽略迟到的安装结果 */
    private fun createInstallTombstoneCallback(): IGlassAppCbk = object : IGlassAppCbk {
        // Every method is empty except the install result, which is only logged. Once this object
        // is registered, late install-chain events can no longer start the app.
        override fun onGlassAppResume(resume: Boolean) {}
        override fun onInstallAppResult(success: Boolean) {
            Log.w(TAG, "install callback arrived after abort/close, ignoring (success=$success)")
        }
        override fun onOpenAppResult(success: Boolean) {}
        override fun onQueryAppResult(exists: Boolean) {}
        override fun onStopAppResult(success: Boolean) {}
        override fun onUnInstallAppResult(success: Boolean) {}
    }

    // ═══════════════════════════════════════════════════════════════
    // connect
    // ═══════════════════════════════════════════════════════════════

    override fun connect(token: String) {
        // A closed session cannot connect again. The connecting flag blocks a nested or repeated
        // call while this body runs, and finally clears it on every return path.
        if (destroyed) throw IllegalStateException("CxrSession 已关闭，不可再使用")
        if (connecting) {
            Log.w(TAG, "connect() 已在执行中，忽略重复调用")
            return
        }
        connecting = true
        try {
            Log.i(TAG, "connect() state=${state}")
            // Only a Starting session may connect. Any other state, Started included, is reported
            // as OPERATION_IN_PROGRESS; a live session keeps its state.
            if (state != SessionState.Starting) {
                Log.w(TAG, "connect: 状态检查失败 state=$state, expected=Starting")
                runOnMainThread {
                    lifecycleCallbacks.forEach { it.onConnectResult(false, SessionErrorCode.OPERATION_IN_PROGRESS) }
                    // Example: after a failed connect (Idle), calling connect() again gives
                    // onConnectResult(false, OPERATION_IN_PROGRESS) and then
                    // onSessionClosed(CONNECT_FAILED). A Started or Paused session gets only the
                    // first call.
                    if (state == SessionState.Idle) {
                        transitionTo(SessionState.Idle)
                        lifecycleCallbacks.forEach { it.onSessionClosed(CloseReason.CONNECT_FAILED) }
                    }
                }
                return
            }

            val type = when (config.sessionType) {
                SessionType.CUSTOM_VIEW -> CxrDefs.CXRSessionType.CUSTOMVIEW
                SessionType.CUSTOM_APP -> CxrDefs.CXRSessionType.CUSTOMAPP
            }
            val cs = CxrDefs.CXRSession(type, config.glassesPackageName)
            // The result is only logged; connecting continues even if configuration reports
            // failure.
            val configResult = linkClient.configCXRSession(cs)
            Log.i(TAG, "connect: configCXRSession type=$type pkg=${config.glassesPackageName} result=$configResult")

            // 在 open 前设置媒体 callback
            linkClient.setCXRAudioCbk(createAudioCallback())
            linkClient.setCXRImageCbk(createImageCallback())

            // AI 策略写入 linkClient
            when (config.aiInterceptMode) {
                // The mode is kept locally because the AI assist callbacks and appStart read
                // interruptAiWake, and it is also pushed to the link. The link's return value is
                // only logged.
                AiInterceptMode.ALLOW_WITH_PAUSE -> {
                    interruptAiWake = false
                    val r = linkClient.setInterruptAiWake(false)
                    Log.i(TAG, "connect: setInterruptAiWake(false) result=$r")
                    Log.i(TAG, "AI 策略: ALLOW_WITH_PAUSE (interruptAiWake=false)")
                }
                // The suppression covers use of the deprecated BLOCK_AI entry; the behavior is the
                // same either way: only onAiWake, no pause.
                @Suppress("DEPRECATION")
                AiInterceptMode.BLOCK_AI -> {
                    interruptAiWake = true
                    val r = linkClient.setInterruptAiWake(true)
                    Log.i(TAG, "connect: setInterruptAiWake(true) result=$r")
                    Log.w(TAG, "AI 策略: BLOCK_AI (deprecated, 仅通知 onAiWake，不改变会话状态)")
                }
            }

            // If binding fails, listeners get CONNECT_FAILED and the state becomes Idle. No
            // timeout has been posted yet and no pendingAction is set.
            val success = linkClient.connect(token)
            if (!success) {
                Log.e(TAG, "connect: bindService 失败")
                runOnMainThread {
                    lifecycleCallbacks.forEach { it.onConnectResult(false, SessionErrorCode.CONNECT_FAILED) }
                    transitionTo(SessionState.Idle)
                    lifecycleCallbacks.forEach { it.onSessionClosed(CloseReason.CONNECT_FAILED) }
                }
                return
            }
            Log.i(TAG, "connect: bindService 成功, token.len=${token.length}")

            // 连接超时兜底：超时仍在 Starting 则以 LINK_TIMEOUT 失败并断开
            val timeoutMs = config.timeouts.connectTimeoutMs
            // Example: with connectTimeoutMs 10000, if the state is still Starting after 10 s,
            // listeners get LINK_TIMEOUT, then Idle, then CONNECT_FAILED, and the link is
            // disconnected. The connected callback, the install start, close() and an AIDL drop
            // all remove this timer.
            mainHandler.postDelayed({
                if (state == SessionState.Starting && !destroyed) {
                    Log.e(TAG, "connect: 超时 ${config.timeouts.connectTimeoutMs}ms, 服务未连接")
                    // The timer runs on the main handler, so the runOnMainThread block below runs
                    // inline in this same runnable.
                    pendingAction = null
                    runOnMainThread {
                        lifecycleCallbacks.forEach { it.onConnectResult(false, SessionErrorCode.LINK_TIMEOUT) }
                        transitionTo(SessionState.Idle)
                        lifecycleCallbacks.forEach { it.onSessionClosed(CloseReason.CONNECT_FAILED) }
                    }
                    linkClient.disconnect()
                }
            }, timeoutMs)

            when (config.sessionType) {
                SessionType.CUSTOM_VIEW -> {
                    // A missing viewData opens the view with an empty string instead of failing.
                    val viewData = config.viewData ?: ""
                    // 先 customViewSetIcons(iconData) → 再 customViewOpen
                    val iconData = config.viewIconData ?: ""
                    // Assigned only after binding succeeds. It runs later from onCXRLConnected on
                    // the main thread.
                    pendingAction = {
                        if (iconData.isNotBlank()) {
                            Log.i(TAG, "connect: 上传 CustomView icons, iconDataLen=${iconData.length}")
                            // The icon result is only logged; the view opens whatever it returns.
                            val iconResult = linkClient.customViewSetIcons(iconData)
                            Log.i(TAG, "connect: customViewSetIcons result=$iconResult")
                        } else {
                            Log.i(TAG, "connect: 跳过 CustomView icons 上传，viewIconData 为空")
                        }
                        Log.i(TAG, "connect: 打开 CustomView, viewDataLen=${viewData.length}")
                        linkClient.customViewOpen(viewData)
                    }
                }
                SessionType.CUSTOM_APP -> {
                    val activityName = config.glassesActivityName ?: ""
                    // CUSTOM_APP 模式需要 glassesActivityName
                    if (activityName.isBlank()) {
                        Log.e(TAG, "connect: CUSTOM_APP 缺少 glassesActivityName")
                        runOnMainThread {
                            lifecycleCallbacks.forEach { it.onConnectResult(false, SessionErrorCode.INVALID_ARGUMENT) }
                            transitionTo(SessionState.Idle)
                            lifecycleCallbacks.forEach { it.onSessionClosed(CloseReason.CONNECT_FAILED) }
                        }
                        linkClient.disconnect()
                        return
                    }
                    val apkPath = config.glassesApkPath
                    pendingAction = {
                        if (apkPath != null && !apkPath.isBlank()) {
                            Log.i(TAG, "connect: 查询 App 安装状态 pkg=${config.glassesPackageName}")
                            installInProgress = true
                            // 安装阶段取消连接超时
                            mainHandler.removeCallbacksAndMessages(null)
                            // 安装链路：appIsInstalled → 未安装时 appUploadAndInstall
                            linkClient.appIsInstalled(createInstallChainCallback(activityName))
                        } else {
                            Log.i(TAG, "connect: 启动 App activity=$activityName (无 APK 安装)")
                            linkClient.appStart(activityName, interruptAiWake, glassAppCbk)
                        }
                    }
                }
            }
        } finally {
            connecting = false
        }
    }

    // ═══════════════════════════════════════════════════════════════
    // 能力一：addXxxCallback（monitoring）
    // ═══════════════════════════════════════════════════════════════

    override fun addLifecycleCallback(callback: ISessionLifecycleCbk) { lifecycleCallbacks.add(callback) }
    /**
     * Registration works at any time, including before connect(). Listeners added later are not
     * sent past events.
     */
    override fun removeLifecycleCallback(callback: ISessionLifecycleCbk) { lifecycleCallbacks.remove(callback) }

    override fun addAudioCallback(callback: IAudioCallback) { audioCallbacks.add(callback) }
    override fun removeAudioCallback(callback: IAudioCallback) { audioCallbacks.remove(callback) }

    override fun addImageCallback(callback: IImageCallback) { imageCallbacks.add(callback) }
    override fun removeImageCallback(callback: IImageCallback) { imageCallbacks.remove(callback) }

    override fun addCustomCmdCallback(callback: ICustomCmdSessionCallback) { customCmdCallbacks.add(callback) }
    override fun removeCustomCmdCallback(callback: ICustomCmdSessionCallback) { customCmdCallbacks.remove(callback) }

    override fun addGlassesEventListener(listener: IGlassesEventListener) { glassesEventListeners.add(listener) }
    override fun removeGlassesEventListener(listener: IGlassesEventListener) { glassesEventListeners.remove(listener) }

    // ═══════════════════════════════════════════════════════════════
    // 能力二：独立工具（委托给 CapabilityBroker）
    // ═══════════════════════════════════════════════════════════════

    // 初始化 CapabilityBroker（委派层）
    private val capabilityBroker: CapabilityBroker = CapabilityBroker(
        config,
        linkClient,
        { stateHolder.value },
        TAG,
    )

    /**
     * The broker reads the state through the lambda given at construction, so every call checks
     * the current state and not a copy taken earlier.
     */
    override fun takePhoto(width: Int, height: Int, quality: Int): SessionResult<Unit> =
        capabilityBroker.takePhoto(width, height, quality)

    override fun startAudioStream(): SessionResult<Unit> = capabilityBroker.startAudioStream()

    override fun stopAudioStream(): SessionResult<Unit> = capabilityBroker.stopAudioStream()

    override fun sendCustomCmd(
        cmd: String,
        payload: Caps,
        stream: ByteArray,
    ): SessionResult<Unit> = capabilityBroker.sendCustomCmd(cmd, payload, stream)

    // ═══════════════════════════════════════════════════════════════
    // 能力二：CustomView 更新原子操作（委托给 CapabilityBroker）
    // ═══════════════════════════════════════════════════════════════

    override fun customViewUpdate(updateJson: String): SessionResult<Unit> =
        capabilityBroker.customViewUpdate(updateJson)

    // ═══════════════════════════════════════════════════════════════
    // 能力二：眼镜控制快捷方法（委托给 CapabilityBroker）
    // ═══════════════════════════════════════════════════════════════

    override fun getConfig(): SessionConfig = config

    override fun setGlassBrightness(level: Int): SessionResult<Unit> =
        capabilityBroker.setGlassBrightness(level)

    override fun setGlassVolume(level: Int): SessionResult<Unit> =
        capabilityBroker.setGlassVolume(level)

    /**
     * Passes the latest cached device info, or null if no onGlassDeviceInfo has arrived yet.
     */
    override fun queryGlassesInfo(): SessionResult<GlassesInfo> =
        capabilityBroker.queryGlassesInfo(glassInfo?.toGlassesInfo())

    // ═══════════════════════════════════════════════════════════════
    // destroy / lifecycle
    // ═══════════════════════════════════════════════════════════════

    override fun close() {
        // Calling close again does nothing after the first full close.
        if (destroyed) { Log.w(TAG, "close: already destroyed, no-op"); return }
        // A running install cannot be cancelled, so the tombstone replaces the install callback.
        // Its late result then cannot start the app after close.
        if (installInProgress) {
            Log.w(TAG, "close: aborting in-progress install")
            installInProgress = false
            // 注册墓碑 callback，忽略迟到的安装结果
            linkClient.setCXRGlassAppCbk(createInstallTombstoneCallback())
        }
        pendingAction = null
        // This removes the connect timeout, any grace timer and every runOnMainThread block still
        // queued. That includes pending listener notifications from earlier callbacks.
        mainHandler.removeCallbacksAndMessages(null)
        graceRunnable = null  // close() 取消待执行的 grace 定时

        val prevState = state
        Log.i(TAG, "close() state=$prevState")
        // An Idle session returns here, before destroyed is set and before the manager is told.
        if (prevState == SessionState.Idle) {
            Log.i(TAG, "close: state=Idle, no-op")
            return
        }

        // 1. 关闭当前会话场景（释放画面/应用）
        Log.i(TAG, "close: calling customViewClose/stop")
        // The scene is closed based on the session type. The app-stop result is only logged and
        // does not delay the disconnect that follows.
        when (config.sessionType) {
            SessionType.CUSTOM_VIEW -> linkClient.customViewClose()
            SessionType.CUSTOM_APP -> linkClient.appStop(object : IGlassAppCbk {
                override fun onGlassAppResume(resume: Boolean) {}
                override fun onInstallAppResult(success: Boolean) {}
                override fun onOpenAppResult(success: Boolean) {}
                override fun onQueryAppResult(exists: Boolean) {}
                override fun onStopAppResult(success: Boolean) {
                    // fire-and-forget：只打印结果，不阻断后续 disconnect
                    Log.i(TAG, "appStop result=$success")
                }
                override fun onUnInstallAppResult(success: Boolean) {}
            })
        }
        // 2. 断开链路
        linkClient.disconnect()
        Log.i(TAG, "close: linkClient.disconnect() called")

        // 3. state=Idle + onSessionClosed（不等待 GracePeriod）
        val reason = if (prevState == SessionState.Terminating) CloseReason.GLASSES_EXIT else CloseReason.USER_CLOSED
        runOnMainThread {
            transitionTo(SessionState.Idle)
            lifecycleCallbacks.forEach { it.onSessionClosed(reason) }
        }
        // Set after the close notification is posted. If close() is called off the main thread,
        // that posted block still runs, because it does not check destroyed.
        destroyed = true
        Log.i(TAG, "close: COMPLETE destroyed=true reason=$reason lifecycleCbs notified")

        // 4. 通知 Manager
        managerRef?.onSessionClosed()
    }

    // ═══════════════════════════════════════════════════════════════
    // internal 便捷方法
    // ═══════════════════════════════════════════════════════════════

    /** 状态转换统一入口（保证所有状态变更都经过这里） */
    private fun transitionTo(newState: SessionState) {
        // Transitions are not validated here; each caller checks the current state before calling.
        Log.i(TAG, "State: ${stateHolder.value} -> $newState")
        stateHolder.value = newState
    }

    private fun runOnMainThread(action: () -> Unit) {
        // On the main thread the action runs at once and inline; otherwise it is queued in post
        // order. Either way, actions from one thread run in the order they were submitted.
        if (Looper.myLooper() == Looper.getMainLooper()) action() else mainHandler.post(action)
    }

    /**
     * AIDL 断开：Starting 时按连接失败收敛；Started/Paused 时以 CHAIN_TORN 进入 Terminating + GracePeriod。
     */
    private fun handleAidlDisconnected() {
        // Idle and Terminating are left alone, so a repeated disconnect event cannot restart
        // termination or reset the grace timer.
        if (state != SessionState.Idle && state != SessionState.Terminating) {
            Log.w(TAG, "handleAidlDisconnected: AIDL base collapsed, CHAIN_TORN (was $state)")
            pendingAction = null
            mainHandler.removeCallbacksAndMessages(null)
            // Starting ends in CONNECT_FAILED and Idle, and any install underway is swapped to the
            // tombstone. Started or Paused enter Terminating instead.
            if (state == SessionState.Starting) {
                // 建连未完成前断链 → CONNECT_FAILED
                abortPendingInstall()
                lifecycleCallbacks.forEach { it.onConnectResult(false, SessionErrorCode.CONNECT_FAILED) }
                transitionTo(SessionState.Idle)
                lifecycleCallbacks.forEach { it.onSessionClosed(CloseReason.CONNECT_FAILED) }
            } else {
                // Started/Paused 中 AIDL 断链 → CHAIN_TORN
                closeReason = CloseReason.CHAIN_TORN
                transitionTo(SessionState.Terminating)
                lifecycleCallbacks.forEach {
                    it.onSessionTerminating(TerminatingReason.LINK_CHAIN_TORN, config.terminatingGracePeriodMs)
                }
                scheduleGracePeriod()
            }
        } else {
            Log.d(TAG, "handleAidlDisconnected: already $state")
        }
    }

    /**
     * Runs on the main thread. Starting fails the connect with BT_NOT_CONNECTED and disconnects;
     * Started moves to Paused; all other states are left unchanged.
     */
    private fun handleBtDisconnected() {
        when (state) {
            SessionState.Starting -> {
                // 建连阶段 BT 断开 → BT_NOT_CONNECTED；进行中的安装一并中止
                abortPendingInstall()
                lifecycleCallbacks.forEach { it.onConnectResult(false, SessionErrorCode.BT_NOT_CONNECTED) }
                transitionTo(SessionState.Idle)
                lifecycleCallbacks.forEach { it.onSessionClosed(CloseReason.CONNECT_FAILED) }
                linkClient.disconnect()
            }
            SessionState.Started -> {
                Log.i(TAG, "BT 断开 → Paused")
                transitionTo(SessionState.Paused)
                lifecycleCallbacks.forEach { it.onSessionPaused(PausedReason.BT_DISCONNECTED) }
            }
            else -> { /* Paused/Terminating/Idle：no-op */ }
        }
    }

    /**
     * Only Paused resumes. A Bluetooth recovery during Starting does not complete the connect;
     * that still waits for the open result.
     */
    private fun handleBtRecovered() {
        when (state) {
            SessionState.Paused -> {
                Log.i(TAG, "BT 恢复: Paused → Started")
                transitionTo(SessionState.Started)
                lifecycleCallbacks.forEach { it.onSessionResumed() }
            }
            else -> { /* Starting/Started/Terminating/Idle：no-op */ }
        }
    }

    // ═══════════════════════════════════════════════════════════════
    // 终止会话公共方法
    // ═══════════════════════════════════════════════════════════════

    /**
     * 安装阶段链路中断（AIDL 断开 / BT 断开）时调用。
     * 安装无法中途取消 → 改挂墓碑 callback，忽略迟到的安装结果。
     */
    private fun abortPendingInstall() {
        // Does nothing unless an install is running; otherwise it stops the install chain and puts
        // the tombstone callback in place.
        if (!installInProgress) return
        Log.w(TAG, "abortPendingInstall: cancelling in-progress install")
        installInProgress = false
        pendingAction = null
        linkClient.setCXRGlassAppCbk(createInstallTombstoneCallback())
    }

    /** 进入 Terminating 并安排一次性 grace 定时退出 */
    private fun terminateSession(reason: TerminatingReason) {
        // Guards against re-entry, so the first termination reason and its grace timer stay in
        // force.
        if (state == SessionState.Terminating || state == SessionState.Idle) {
            Log.w(TAG, "terminateSession: already $state, ignoring (${reason.name})")
            return
        }
        // Example: LINK_CHAIN_TORN maps to CHAIN_TORN; GLASSES_APP_EXIT and every other reason map
        // to GLASSES_EXIT.
        closeReason = when (reason) {
            TerminatingReason.LINK_CHAIN_TORN -> CloseReason.CHAIN_TORN
            else -> CloseReason.GLASSES_EXIT
        }
        Log.w(TAG, "terminateSession: ${reason.name}")
        transitionTo(SessionState.Terminating)
        lifecycleCallbacks.forEach { it.onSessionTerminating(reason, config.terminatingGracePeriodMs) }
        scheduleGracePeriod()
    }

    /**
     * Called right after the state becomes Terminating. The timer ends the session on its own if
     * nothing else closes it first.
     */
    private fun scheduleGracePeriod() {
        // grace 期间重入保护：若已是 Terminating 且已有 pending grace 则 no-op；
        //   否则 cancel 旧 grace 再调度
        if (destroyed) return
        // Because both callers move to Terminating first, the second part of this check is usually
        // true. So whether graceRunnable is non-null decides if a new timer is posted.
        if (graceRunnable != null && state == SessionState.Terminating) {
            // 已在 Terminating 且已有 grace → no-op（reason 保持首发值）
            return
        }
        graceRunnable?.let { mainHandler.removeCallbacks(it) }
        Log.i(TAG, "scheduleGracePeriod: ${config.terminatingGracePeriodMs}ms, state=${state}")
        // Copied now, so the runnable reports the reason that was current when it was scheduled.
        val reason = closeReason
        // grace 到期仍在 Terminating：断开链路并关闭会话
        val r = Runnable {
            // Example: with terminatingGracePeriodMs 3000, three seconds after the timer is
            // posted, a session still Terminating and not destroyed disconnects, moves to Idle,
            // gets onSessionClosed(reason), is marked destroyed and tells the manager.
            if (state == SessionState.Terminating && !destroyed) {
                Log.i(TAG, "gracePeriod 到期，自动断连")
                linkClient.disconnect()
                transitionTo(SessionState.Idle)
                lifecycleCallbacks.forEach { it.onSessionClosed(reason) }
                destroyed = true
                managerRef?.onSessionClosed()
            }
        }
        graceRunnable = r
        // Runs on the main looper, so the expiry transition is ordered with the other state
        // changes that run on the main thread.
        mainHandler.postDelayed(r, config.terminatingGracePeriodMs)
    }
}
