/*
 * A single Function1 whose invoke dispatches on kind to one of many unrelated callbacks. Each
 * branch casts the untyped owner, extra and state fields to the types it needs. The branches cover
 * upload-and-install, progress reporting, forwarding text, Wi-Fi state tracking, a custom-image
 * toggle, lifecycle observation, text submission, skill toggling and timer-job removal. Branches 3
 * and 7 return the cleanup object from their registration; every other branch returns Unit.
 * Pairing a kind with the wrong arguments fails only at runtime, with a ClassCastException.
 */
package app.chat

import app.R
import app.store.StateLifecycleObserver
import app.store.imageMimeTypes as imagePermissions
import app.store.refreshSkills
import app.store.submitText
import app.settings.LifecycleObserverDisposable
import app.glasses2.CloudVoiceClient
import app.glasses.MultiTaskRunnable
import app.glasses.InstallStateHolder
import app.filemanager.ui.ForwardingCallback
import app.glasses2.DisposableCleanup
import app.glasses2.ForwardRunnable
import app.glasses2.ChartPusher
import app.host.AppSupport
import app.brew.ApkInfo
import androidx.activity.result.ActivityResultLauncher as ActivityLauncher
import app.timer.TimerScheduler
import com.qualerix.cxr.link.CXRLink
import app.glasses2.WifiStateReceiver
import android.content.Context
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.Build
import android.util.Log
import androidx.compose.runtime.MutableState as ComposeMutableState
import androidx.lifecycle.LifecycleOwner
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Job
import app.agent.SkillMeta as SkillMetaItem
import app.agent.SkillRepository

/**
 * 按 kind 分派的多种回调
 */
class MultiStepCallback(
    private val owner: Any?,
    private val extra: Any?,
    private val state: Any?,
    private val kind: Int
) : Function1<Any?, Any?> {

    /**
     * This constructor takes the function first and stores it as state, so callers pass state,
     * owner, extra; the resulting object is the same as with the primary form.
     */
    constructor(state: Function1<*, *>, owner: Any?, extra: Any?, kind: Int) : this(owner, extra, state, kind)

    override fun invoke(arg0: Any?): Any? {
        when (kind) {
            0 -> {
                // Branch 0 runs once the link is ready. It posts the uploading status, then
                // uploads and installs the file at extra's absolute path. InstallResultCallback
                // kind 1 forwards the install outcome to the state function.
                val executeCmd = arg0 as CXRLink
                Log.i("CxrLInstall", "connectAndUpload: onReady! Starting appUploadAndInstall...")
                val uploadInstall = owner as AiConversationHolder
                val progressCallbackHolder = uploadInstall.host

                progressCallbackHolder.onStatus.invoke(progressCallbackHolder.context.getString(R.string.glass_app_uploading))
                val path = (extra as File).absolutePath
                val stateCallback = state as Function1<Any?, Any?>
                executeCmd.appUploadAndInstall(
                    path,
                    uploadInstall.linkCallback(
                        onInstall = InstallResultCallback(uploadInstall, stateCallback, 1)
                    )
                )
            }
            1 -> {
                // Branch 1 gets an upload percent. Every value updates the UI through
                // MultiTaskRunnable on the UI thread, but only multiples of 25 are logged: 50 is
                // logged, 37 is not.
                val state = arg0 as Int
                val progress = state
                val wifiManager = owner as InstallStateHolder
                val uploaderContext = wifiManager.activity
                val deviceName = this.state as String
                uploaderContext.runOnUiThread(MultiTaskRunnable(wifiManager, deviceName, progress, 2))
                if (progress % 25 == 0) {
                    // The progress string receives extra as its first format argument and the
                    // percent as its second.
                    val argStateCallback = arrayOf<Any>(extra as String, state)
                    val callFunction = wifiManager.activity
                    val invokeFunction = callFunction.getString(R.string.glass_upload_progress, *argStateCallback)
                    callFunction.log(invokeFunction)
                }
            }
            2 -> {
                val target = arg0 as String
                val params = ChartPusher.mainHandler
                val arg3 = extra as String
                val arg = state as ForwardingCallback
                val arg2 = owner as Context
                // Branch 2 wraps the text, the forwarding callback, the context and extra in a
                // ForwardRunnable and posts it to ChartPusher's main handler instead of running it
                // on the caller's thread.
                val result = ForwardRunnable(target, arg, arg2, arg3)
                params.post(result)
            }
            3 -> {
                val receiver = owner as WifiManager?
                val receiverToAskState = state as ComposeMutableState<Boolean>
                var enabled: Boolean = true
                // Branch 3 seeds the state with the current Wi-Fi state; a null WifiManager counts
                // as disabled.
                if (receiver == null || !receiver.isWifiEnabled) {
                    enabled = false
                }
                receiverToAskState.value = enabled
                val state = WifiStateReceiver(receiver, receiverToAskState)
                val intentFilter = IntentFilter("android.net.wifi.WIFI_STATE_CHANGED")
                val context = extra as Context
                // API 33 and above use the registerReceiver overload that takes a flags argument;
                // older versions use the two-argument form.
                if (Build.VERSION.SDK_INT >= 33) {
                    context.registerReceiver(state, intentFilter, 4)
                } else {
                    context.registerReceiver(state, intentFilter)
                }
                // The returned DisposableCleanup is built from the same context and receiver that
                // were just registered.
                return DisposableCleanup(context, state, 0)
            }
            4 -> {
                val updateProgressSetText = arg0 as Int
                // Branch 4 rounds a download percent down to tens: 47 becomes 40 and 9 becomes 0.
                val clampedPercent = (updateProgressSetText / 10) * 10
                val lastRequestedPercent = owner as AtomicInteger
                val percent = state
                // getAndSet stores the new bucket and returns the previous one, so logging and
                // posting happen only when the bucket changes; 41, 43 and 45 after 40 post
                // nothing.
                if (lastRequestedPercent.getAndSet(clampedPercent) != clampedPercent) {
                    Log.i("PhotoQuizFlow", "photoAsk: OCR model downloading " + clampedPercent + "%")
                    extra as CloudVoiceClient
                    val mainHandlerPost = extra.handler
                    // The update goes to the client's own handler as MultiTaskRunnable kind 3,
                    // carrying state, the client and the bucket.
                    mainHandlerPost.post(MultiTaskRunnable(percent, extra, clampedPercent, 3))
                }
            }
            5 -> {
                val invoke = arg0 as String
                val p1StateCallback = state as ComposeMutableState<Boolean>
                val ctx = owner as Function2<Any?, Any?, Any?>
                // Branch 5 resets the flag to false before the two-argument function receives the
                // ApkInfo and the string.
                p1StateCallback.value = false
                ctx.invoke(extra as ApkInfo, invoke)
            }
            6 -> {
                val fn = arg0 as Boolean
                val value = fn
                val handler = owner as Context
                val continuation = state as ComposeMutableState<Boolean>
                // Branch 6 writes the new value to both the UI state and the "enabled" key of
                // glass_custom_image; apply commits the write asynchronously.
                continuation.value = value
                handler.applicationContext.getSharedPreferences("glass_custom_image", 0)
                    .edit()
                    .putBoolean("enabled", value)
                    .apply()
                // Only enabling with no custom image loaded launches the launcher with
                // imageMimeTypes; every other case sends the image-hide command and logs its
                // result.
                if (value && AppSupport.loadCustomImage(handler) == null) {
                    val onConnected = imagePermissions
                    val helperInvoke = extra as ActivityLauncher<Array<String>>
                    helperInvoke.launch(onConnected)
                } else {
                    Log.i(
                        "GlassCustomImage",
                        "custom image hide sent -> " + AppSupport.sendCommand("belvidex_image_hide", listOf("image_hide", "1"))
                    )
                }
            }
            7 -> {
                val e = extra as Context
                val state = state as ComposeMutableState<Boolean>
                val listener = StateLifecycleObserver(0, e, state)
                val owner = owner as LifecycleOwner
                // Branch 7 attaches an observer built from the context and state to the owner's
                // lifecycle, and returns a LifecycleObserverDisposable that holds the same owner
                // and listener.
                owner.lifecycle.addObserver(listener)
                return LifecycleObserverDisposable(owner, listener, 1)
            }
            8 -> {
                // Branch 8 ignores arg0 and hands the state function and both Boolean states to
                // submitText.
                submitText(state as Function1<Any?, Any?>, owner as ComposeMutableState<Boolean>, extra as ComposeMutableState<Boolean>)
            }
            9 -> {
                val context = owner as Context
                val skill = extra as SkillMetaItem
                val mutableState = state as ComposeMutableState<List<String>>
                val enabled = arg0 as Boolean
                // The preference write and the version bump stand in SkillRepository.setEnabled.
                SkillRepository.setEnabled(context, skill.name, enabled)
                // refreshSkills runs after the enable write, with the same context and the list
                // state.
                refreshSkills(context, mutableState)
            }
            else -> {
                (owner as TimerScheduler).jobs.remove(extra as String, state as Job)
            }
        }
        // Kinds above 9 remove the jobs entry under key extra only if it still maps to the Job in
        // state, so a newer job under that key stays.
        return Unit
    }
}
