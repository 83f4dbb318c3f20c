/*
 * Runs one of many unrelated background jobs, choosing the job by kind and unpacking target,
 * payload and extra with casts whose meaning differs per kind. The jobs are paced video decoding,
 * link and WiFi control, a blocking route call, SSH file download and paste, mirror route probing,
 * ADB endpoint checks, preview process cleanup, chat and AI callbacks, and a blocking Bluetooth
 * connect. Results leave through callbacks, through Ref or atomic holders that another thread
 * reads, or through runnables posted to the UI thread. A caller must put each argument in the slot
 * its kind expects, or the cast throws ClassCastException inside run.
 */
package app.compose

import app.chat.AiConversationService
import app.chat.LongLivedChannelHolder
import app.chat.RouteCallSuspendLambda
import app.chat.TaskRunner
import app.connection.ConnectionHolder
import app.ffmpeg.AdbEndpoint
import app.ffmpeg.CxrSession
import app.ffmpeg.ProcessRecord
import app.ffmpeg.WebPageStore
import app.glasses.FileManagerController
import app.glasses.FileManagerStatusUpdate
import app.glasses.FileManagerUiUpdate
import app.glasses.InstallStateHolder
import app.glasses.SessionHost
import app.glasses2.CxrLink
import app.brew.ApkInfo
import app.logging.Logger
import app.mirror.MirrorRestartTask
import app.store.ChatStore
import app.timer.FileItem
import app.tunnel.ConnectResult
import app.route.PortProbe
import app.agent.CallResult
import app.filemanager.ui.ClipboardOperation
import app.ui.compose.ViewHelpers
import aiui.AiuiSession
import com.belvidex.phone.app.LabApplication
import com.belvidex.phone.mirror.PhoneMirrorService
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.media.MediaCodec
import android.media.MediaExtractor
import android.net.Uri
import android.util.Log
import android.widget.Toast
import java.io.File
import java.io.FileInputStream
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * The three slots are untyped, and each branch of run shows by its casts which types it needs. Any
 * kind without its own branch, including 12, runs the Bluetooth socket connect job.
 */
class BackgroundTask(
    val target: Any?,
    val payload: Any?,
    val extra: Any?,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            // Decode pump for VideoDecoder. It feeds extractor samples into the codec and renders
            // each decoded frame only once its offset from the first frame's timestamp is within
            // delayToleranceUs.
            0 -> {
                val decoder = target as VideoDecoder
                val codec = payload as MediaCodec
                val extractor = extra as MediaExtractor
                val info = MediaCodec.BufferInfo()
                // Timestamp of the held frame, kept outside the loops so the pacing check can
                // reread it while the buffer waits.
                var pendingPresentationUs = 0L
                var inputDone = false
                // Each outer pass renders at most one frame, and resetting pendingIdx lets the
                // next pass dequeue a fresh buffer.
                while (true) {
                    // Decoded buffer held back until its presentation time is due
                    var pendingIdx = -1
                    while (true) {
                        // The stop flag is checked only here, so a stop takes effect between
                        // polling steps, at most about one 4 ms sleep later.
                        if (decoder.stopRequested.get()) return
                        if (!inputDone) {
                            // A timeout of 0 makes every codec call non-blocking, and a negative
                            // index just means no buffer is free this round.
                            val inIdx = codec.dequeueInputBuffer(0)
                            if (inIdx >= 0) {
                                val buf = codec.getInputBuffer(inIdx)!!
                                val size = extractor.readSampleData(buf, 0)
                                // A negative size means the track is exhausted, so one empty
                                // end-of-stream buffer is queued and input feeding stops.
                                if (size < 0) {
                                    codec.queueInputBuffer(inIdx, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                                    inputDone = true
                                } else {
                                    codec.queueInputBuffer(inIdx, 0, size, extractor.sampleTime, 0)
                                    extractor.advance()
                                }
                            }
                        }
                        if (pendingIdx < 0) {
                            // Dequeues only while nothing is held, so one frame at a time waits
                            // for its turn. Negative indices such as try-again or format-change
                            // are ignored.
                            val outIdx = codec.dequeueOutputBuffer(info, 0)
                            if (outIdx >= 0) {
                                val eos = info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                                if (info.size > 0) {
                                    // The first non-empty frame fixes the clock origin, with -1
                                    // meaning not yet set.
                                    if (decoder.startPresentationUs.get() < 0) {
                                        decoder.startPresentationUs.set(info.presentationTimeUs)
                                    }
                                    // A final frame that carries data is rendered at once without
                                    // pacing, and the pump ends.
                                    if (eos) {
                                        codec.releaseOutputBuffer(outIdx, true)
                                        decoder.lastPresentationUs.set(info.presentationTimeUs)
                                        return
                                    }
                                    pendingPresentationUs = info.presentationTimeUs
                                    pendingIdx = outIdx
                                } else {
                                    // Empty buffers are dropped without rendering, and an empty
                                    // end-of-stream buffer ends the pump.
                                    codec.releaseOutputBuffer(outIdx, false)
                                    if (eos) return
                                }
                            }
                        }
                        if (pendingIdx >= 0) {
                            val start = decoder.startPresentationUs.get()
                            // Example: a start of 1,000,000 µs and a held frame at 1,033,333 µs
                            // give an elapsed 33,333, so the frame renders once delayToleranceUs
                            // reaches 33,333. With the initial 0, only frames at the start
                            // timestamp pass.
                            val elapsed = if (start < 0) 0L else pendingPresentationUs - start
                            if (elapsed <= decoder.delayToleranceUs.get()) {
                                codec.releaseOutputBuffer(pendingIdx, true)
                                decoder.lastPresentationUs.set(pendingPresentationUs)
                                break
                            }
                            // Polls every 4 ms while the held frame is beyond the allowed offset,
                            // and an interrupt is swallowed.
                            try { Thread.sleep(4) } catch (_: Throwable) {}
                        }
                    }
                }
            }
            // Tears down the AI link. A non-blank text is reported as an error first, then the
            // link disconnects and the optional callback gets false with a fixed reason.
            1 -> {
                val svc = payload as AiConversationService
                val text = target as String?
                val ttsEnabled = extra as ((Boolean, String) -> Unit)?
                if (!text.isNullOrBlank()) svc.link.onError(text)
                svc.link.disconnect()
                ttsEnabled?.invoke(false, "link disconnected")
            }
            // WiFi configuration fallback. If nothing has set the executed flag by the time this
            // runs, the attempt is treated as succeeded, the CXR link is dropped and the callback
            // gets true with no error.
            2 -> {
                val executed = target as Ref.BooleanRef
                val link = payload as ConnectionHolder
                val callback = extra as ((Boolean, String?) -> Unit)?
                if (!executed.element) {
                    Log.w("DeviceControlService", "WiFi config timeout after 5s, assuming success")
                    (link.owner as CxrLink).disconnect()
                    callback?.invoke(true, null)
                }
            }
            3 -> {
                val link = target as ConnectionHolder
                val callback = payload as ((Boolean) -> Unit)?
                val ssid = extra as String
                // When the link is not ready, the callback gets false and configureWifi is not
                // called. Otherwise the callback is handed on to configureWifi.
                if (!link.isReady()) {
                    (link.owner as CxrLink).onError("眼镜 CXR 服务未就绪（约需 20 秒重启），请稍后重试")
                    callback?.invoke(false)
                } else {
                    link.configureWifi(callback, ssid)
                }
            }
            4 -> {
                val holder = payload as LongLivedChannelHolder
                val brewLogOutput = extra as String
                // Blocks this thread on the route call. An exception, or a result that is not a
                // ConnectResult, becomes null, and that is what the holder's reader sees.
                val connectResult = runCatching {
                    runBlocking(block = RouteCallSuspendLambda(holder, brewLogOutput)) as ConnectResult?
                }.getOrNull()
                @Suppress("UNCHECKED_CAST")
                val resultHolder = target as AtomicReference<ConnectResult?>
                resultHolder.set(connectResult)
            }
            5 -> {
                val streamToken = extra as Uri
                val controller = target as FileManagerController
                val ssh = controller.connection
                val activity = controller.activity
                // Without a connected session, only a UI update is posted and nothing is
                // downloaded.
                if (ssh == null || !ssh.isConnected()) {
                    activity.runOnUiThread(FileManagerUiUpdate(controller, 5))
                    return
                }
                val item = payload as FileItem
                // The temp path is the cache directory plus the item's bare name, so two items
                // with the same name share one temp file.
                val tempFile = activity.cacheDir.absolutePath + "/" + item.name
                val success = ssh.download(item.size, item.path, tempFile)
                if (!success) {
                    Logger.error("FileManager", "Download failed: " + item.path)
                }
                if (success) {
                    try {
                        // Copies the temp file to the chosen Uri in 8192-byte chunks, and use
                        // closes both streams even when copying throws.
                        val outputStream = activity.contentResolver.openOutputStream(streamToken)
                        if (outputStream != null) {
                            outputStream.use { output ->
                                FileInputStream(File(tempFile)).use { it.copyTo(output, 8192) }
                            }
                        }
                    } catch (e: Exception) {
                        ViewHelpers.logError("Copy file failed: ", e.message, "FileManager")
                    }
                    // The temp file is removed after any successful download, whether or not the
                    // copy to the Uri worked.
                    File(tempFile).delete()
                }
                val final = success
                // The posted status reflects only the download result.
                activity.runOnUiThread(FileManagerStatusUpdate(controller, final, 1))
            }
            6 -> {
                val controller = target as FileManagerController
                val ssh = controller.connection
                val activity = controller.activity
                // Pastes clipboard paths into the current remote directory. With no connected
                // session, only a UI update is posted.
                if (ssh == null || !ssh.isConnected()) {
                    activity.runOnUiThread(FileManagerUiUpdate(controller, 1))
                    return
                }
                val successCount = Ref.IntRef()
                val failedSample = ArrayList<String>()
                @Suppress("UNCHECKED_CAST")
                val clipboardItems = payload as Set<String>
                val operation = extra as ClipboardOperation
                for (sourcePath in clipboardItems) {
                    // Keeps the last path segment, so "/x/y/b.txt" gives "b.txt", and a path
                    // without '/' is used whole.
                    val fileName = sourcePath.lastIndexOf('/').let {
                        if (it == -1) sourcePath else sourcePath.substring(it + 1)
                    }
                    val targetPath = FileManagerController.joinPath(activity.currentPath, fileName)
                    if (operation == ClipboardOperation.COPY) {
                        if (ssh.copy(sourcePath, targetPath)) {
                            successCount.element++
                        } else {
                            failedSample.add(sourcePath)
                        }
                    } else {
                        if (ssh.copy(sourcePath, targetPath)) {
                            if (ssh.delete(sourcePath)) {
                                successCount.element++
                            } else {
                                successCount.element++
                                Logger.warn("FileManager", "Move: copied but failed to remove source: $sourcePath")
                            }
                        } else {
                            failedSample.add(sourcePath)
                        }
                    }
                }
                // The log shows the failed and total counts and names at most the first three
                // failed paths.
                if (failedSample.isNotEmpty()) {
                    Logger.error("FileManager", "Paste failed for ${failedSample.size}/${clipboardItems.size} items: ${failedSample.take(3)}")
                }
                // The success count, items and operation go to the UI thread to report the result.
                activity.runOnUiThread(TaskRunner(controller, successCount, clipboardItems, operation, 1))
            }
            // Reinstall failure handler. It reports false, records and logs the formatted message
            // and shows it as a long toast. It then clears the installing flag in three screen
            // states, clears busy and offers the log export dialog.
            7 -> {
                val callback = target as ((Boolean) -> Unit)?
                callback?.invoke(false)
                val host = payload as SessionHost
                val error = extra as Throwable
                val errorMessage = host.activity.getString(R.string.link_reinstall_failed, error.message)
                host.activity.settingsReinstallError = errorMessage
                host.activity.log(errorMessage)
                Toast.makeText(host.activity, host.activity.getString(R.string.link_reinstall_failed, error.message), 1).show()
                // Each state is replaced by a copy, so the change goes through the property setter
                // rather than by mutation.
                host.activity.screenMirrorState = host.activity.screenMirrorState.copy(isInstallingQualerixLink = false)
                host.activity.phoneMirrorState = host.activity.phoneMirrorState.copy(isInstallingQualerixLink = false)
                host.activity.fileManagerState = host.activity.fileManagerState.copy(isInstallingQualerixLink = false)
                host.activity.updateBusy(false)
                host.activity.showExportLogDialog()
            }
            8 -> {
                val holder = target as InstallStateHolder
                val apkName = (payload as ApkInfo).name
                val cause = extra as Throwable
                // Uses the exception's simple class name when the exception has no message.
                Toast.makeText(holder.activity, holder.activity.getString(R.string.apk_install_failed, apkName, cause.message ?: cause.javaClass.simpleName), 1).show()
                holder.activity.showExportLogDialog()
            }
            // WiFi probe for phone mirroring. Any failed probe resets the success count, and the
            // second success in a row switches the stream from the Bluetooth tunnel to a direct
            // WiFi route.
            9 -> {
                val service = target as PhoneMirrorService
                val ip = payload as String
                val app = extra as LabApplication
                // A null routeManager makes checkNotNull throw. That, a blank ip or any probe
                // exception all count as a failed probe.
                val success = runCatching {
                    checkNotNull(app.routeManager)
                    if (ip.isBlank()) false else PortProbe.isOpen(app.adbPort, ip)
                }.getOrDefault(false)
                if (!success) {
                    service.wifiProbeSuccessCount = 0
                } else {
                    service.wifiProbeSuccessCount++
                    Log.i("PhoneMirrorService", "WiFi 回切探测成功 ${service.wifiProbeSuccessCount}/2 ($ip)")
                    // Example: two successes in a row reach 2 and trigger the switch, while a
                    // success followed by a failure goes back to 0. The in-progress flag stops a
                    // concurrent probe from entering this block at the same time.
                    if (service.wifiProbeSuccessCount >= 2 && !service.wifiUpgradeInProgress) {
                        service.wifiUpgradeInProgress = true
                        try {
                            val lab = service.application as? LabApplication
                            val wifiPort = service.directPort
                            Logger.info("PhoneMirrorService", "投屏线路已从蓝牙隧道回切为 WiFi 直连（连续 2 次探测成功）")
                            runCatching {
                                // The lease and tunnel are released before retargeting, and each
                                // release is wrapped so a failure there does not stop the switch.
                                val holderRef = service.channelHolder.value as LongLivedChannelHolder
                                holderRef.lease?.close()
                                holderRef.lease = null
                            }
                            runCatching { lab?.routeManager?.releaseTunnel() }
                            service.usingTunnel = false
                            service.tunnelPending = false
                            // Counters and the probe timestamp are reset so the next cycle starts
                            // from zero.
                            service.wifiProbeSuccessCount = 0
                            service.probeTimestamp = 0L
                            service.reconnectAttempts = 0
                            service.targetHost = ip
                            service.targetPort = wifiPort
                            // The WiFi route restarts at a fixed 480x640 and 30 fps.
                            service.streamWidth = 480
                            service.streamHeight = 640
                            service.targetFps = 30
                            Log.i("PhoneMirrorService", "WiFi 回切目标 $ip:$wifiPort @ 30fps")
                            // The restart runs on its own daemon thread, so this task returns
                            // without waiting for it.
                            Thread(MirrorRestartTask(service, 0), "mirror-wifi-upgrade").apply {
                                isDaemon = true
                            }.start()
                        } finally {
                            // The flag is cleared once the restart thread has started, not when
                            // the restart finishes.
                            service.wifiUpgradeInProgress = false
                        }
                    }
                }
            }
            // Asks the provider for an ADB endpoint. A non-null endpoint that differs from the
            // candidate only sets upgradePending on the session; no switch happens here.
            10 -> {
                val session = target as CxrSession
                val candidate = payload as AdbEndpoint?
                val endpointProvider = extra as () -> AdbEndpoint?
                try {
                    // An exception from the provider counts as no endpoint.
                    val endpoint = runCatching {
                        endpointProvider()
                    }.getOrNull()
                    if (endpoint != null && endpoint != candidate) {
                        session.upgradePending = true
                        Log.i("AdbTransport", "WiFi 就绪，共享 ADB 会话将在下次空闲取用时切换到 ${endpoint.ip}:${endpoint.port}")
                        Logger.info("AdbTransport", "检测到 WiFi 直连可用，ADB 会话将在下次空闲取用时从蓝牙升级")
                    }
                } finally {
                    // probing is cleared in finally, so it resets after every outcome.
                    session.probing = false
                }
            }
            // Waits for a preview process to exit. Only if its key is still registered does it
            // log, delete the record's file and notify listeners.
            11 -> {
                val process = payload as Process
                val link = extra as ProcessRecord
                runCatching { process.waitFor() }
                val key = target as String
                // A null from remove means the entry was already gone, and then no cleanup or
                // notification happens here.
                if (WebPageStore.previewProcesses.remove(key) != null) {
                    ViewHelpers.logInfo("预览进程自行退出：", key, "WebPreview")
                    runCatching { (link.file as File).delete() }
                    WebPageStore.notifyChanged()
                }
            }
            // Adds an image message to the chat store. It uses the file's absolute path when a
            // file is given and the path held in the payload otherwise.
            13 -> {
                val imageFile = target as File?
                @Suppress("UNCHECKED_CAST")
                val filePath = imageFile?.absolutePath ?: (payload as Ref.ObjectRef<String>).element
                @Suppress("UNCHECKED_CAST")
                val caption = (extra as Ref.ObjectRef<String>).element
                // A blank caption is replaced by a fixed default text.
                val cleaned = if (caption.isBlank()) "\u56fe\u7247" else caption
                ChatStore.addImageMessage(false, filePath, cleaned, null)
            }
            // Hands a finished call result to the AI session, passing the payload string first and
            // the result's ok flag as the success value.
            14 -> {
                val deliver = extra as CallResult
                val success = deliver.ok
                val session = target as AiuiSession
                session.onCallResult(payload as String, deliver.result, deliver.error, success)
            }
            else -> {
                // Performs the blocking connect on this thread. The error holder and done flag are
                // how another thread learns the outcome.
                val socket = target as BluetoothSocket
                @Suppress("UNCHECKED_CAST")
                val errorHolder = payload as Ref.ObjectRef<Exception?>
                val doneFlag = extra as AtomicBoolean
                try {
                    socket.connect()
                } catch (e: Exception) {
                    errorHolder.element = e
                } finally {
                    // Set in finally, so the flag turns true after both success and failure. The
                    // error holder is written only on failure.
                    doneFlag.set(true)
                }
            }
        }
    }
}
