/*
 * Runs one of several unrelated UI, file-transfer, mirroring, rule and bridge actions, chosen by
 * the integer kind and handed out as a plain Runnable. The run method casts target and payload to
 * the types its branch expects, so the three constructor values must be built to match. Several
 * branches block their thread on I/O, joins or process waits, and report results back through
 * runOnUiThread, toasts or state objects. The mirroring branch drives its MirrorRenderer's shared
 * flags (isStarting, isStopped, isBluetooth) and stores the session and decoder it creates on it.
 */
package app.tasks

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.view.Surface
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.store.PendingAction
import app.agent.MemoryStore
import app.agent.ToolDispatcher
import app.tunnel.BtEndpoint
import app.tunnel.ConnectResult
import app.tunnel.NoEndpoint
import app.tunnel.WifiConnected
import app.bridge.BridgeEntry
import app.common.CommonTask
import app.embedding.EmbeddingSnapshot
import app.format.FileFormat
import app.glasses.FileManagerController
import app.glasses.FileManagerStatusUpdate
import app.glasses.FileManagerUiUpdate
import app.glasses.InstallStateHolder
import app.glasses.MirrorRenderer
import app.glasses.MirrorRunnable
import app.glasses.MirrorStreamTask
import app.glasses.ReduceFunction
import app.glasses.StatusCallback
import app.store.MultiActionLambda
import app.glasses2.BackgroundTask as GlassesBackgroundTask
import app.glasses2.MotionRuleRegistry
import app.mcp.registry.McpAuthManager
import app.mcp.registry.StdioBridge
import app.mirror.ScreenCaptureWaiter
import app.routing.Deny
import app.routing.Origin
import app.routing.PolicyScope
import app.routing.ToolPolicy
import app.timer.AdbKeyStore
import app.timer.FileItem
import app.timer.H264Decoder
import app.timer.AdbConnection
import app.timer.SortMode
import app.logging.Logger
import app.text.ComposeHelpers
import com.belvidex.phone.R
import com.belvidex.phone.ai.mcp.McpCallbackActivity
import com.belvidex.phone.app.LabApplication
import com.belvidex.phone.app.MainActivity
import com.belvidex.phone.browser.BrowserActivity
import java.io.File
import java.net.InetSocketAddress
import java.net.Socket
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import kotlinx.coroutines.runBlocking

/**
 * A kind paired with the wrong target or payload type fails with ClassCastException when run, not
 * when constructed.
 */
class TaskRunner(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val payload: Any?) : Runnable {

  override fun run() {
    when (kind) {
      // The message is computed before the selection is cleared because it reads the selection
      // size: with 5 selected and a count of 5 it shows just the formatted string, with a count of
      // 3 it shows that string followed by "/5".
      1 -> with (target as FileManagerController) {
        activity.setShowHidden(false)
        val countHolder = payload as Ref.IntRef
        activity.setStatusMessage(
          if (countHolder.element == activity.selectedItems.value.size) activity.getString(R.string.scan_skipped_count, countHolder.element)
          else "${activity.getString(R.string.scan_skipped_count, countHolder.element)}/${activity.selectedItems.value.size}")
        activity.selectedItems.value = emptySet()
        refreshFiles()
      }
      // Hides the progress indicator, then shows an error naming the item and its size as
      // formatted by FileFormat.format.
      2 -> with (target as FileManagerController) {
        activity.showProgress.value = false
        val item = payload as FileItem
        activity.setErrorMessage("${activity.getString(R.string.error_copy_failed)}\n\n${activity.getString(R.string.error_reason)}: ${item.name}\n${activity.getString(R.string.status_downloading_meta)}: ${FileFormat.format(item.size)}")
      }
      3 -> with (target as FileManagerController) {
        activity.deleteTarget.value = payload as SortMode
      }
      4 -> with (target as FileManagerController) {
        // The display name comes from the first row of the content query, and falls back to
        // "unknown" when the query returns null or no rows.
        val uri = payload as Uri
        val fileName = activity.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
          if (cursor.moveToFirst()) cursor.getString(cursor.getColumnIndexOrThrow("_display_name")) else null
        } ?: "unknown"
        val destPath = FileManagerController.joinPath(activity.currentPath, fileName)
        val conn = connection
        if (conn?.isConnected() == true) {
          val cacheRoot = activity.cacheDir
          // The canonical-parent check keeps the temp file directly inside cacheDir, so a name
          // such as "../x" or "a/b" resolves elsewhere and is replaced by cacheDir/unknown.
          val tempFile = File(cacheRoot, fileName).takeIf { it.canonicalFile.parentFile == cacheRoot.canonicalFile }
            ?: File(cacheRoot, "unknown")
          val tempPath = tempFile.absolutePath
          try {
            // A missing input stream is turned into an IOException so it takes the same cleanup
            // and failure report as a failed copy.
            activity.contentResolver.openInputStream(uri)?.use { input ->
              File(tempPath).outputStream().use { output ->
                input.copyTo(output, 8192)
              }
            } ?: throw java.io.IOException("No input stream for $uri")
          } catch (e: Exception) {
            Log.e("FileManager", "Copy file failed: ${e.message}", e)
            // The partial temp file is removed, failure is reported with status code 3, and return
            // leaves run without attempting the upload.
            File(tempPath).delete()
            activity.runOnUiThread(FileManagerStatusUpdate(this, false, 3))
            return
          }
          // Runs only after the copy above completed.
          val ok = conn.upload(0, tempPath, destPath)
          // The temp copy is deleted whether or not the upload succeeded.
          File(tempPath).delete()
          if (!ok) Logger.d("FileManager", "Upload failed: $fileName -> $destPath")
          activity.runOnUiThread(FileManagerStatusUpdate(this, ok, 3))
        } else activity.runOnUiThread(FileManagerUiUpdate(this, 7))
      }
      // Clears the busy flag, shows the failure toast, then calls the payload callback with false.
      5 -> with (target as InstallStateHolder) {
        activity.updateBusy(false)
        Log.w("QualerixLinkInstall", "=== 安装失败 ===")
        ComposeHelpers.showToast(activity, R.string.link_install_failed, activity, Toast.LENGTH_SHORT)
        (payload as (Boolean) -> Unit).invoke(false)
      }
      6 -> with (target as MirrorRenderer) {
        val surface = payload as Surface?
        val laApp = activity.application as LabApplication
        // runBlocking waits up to 2000 ms for the glasses IP, and the route joins below wait up to
        // 6 s more, so this branch holds its calling thread for several seconds.
        val ip = runBlocking { laApp.awaitGlassesIp(2000L) }
        updateStatus(activity.getString(R.string.screen_mirror_status_detecting))
        val mgr = activity.linkManager.value
        // Resolve the route on its own thread and wait for it with a bounded timeout.
        val routeRef = AtomicReference<ConnectResult?>()
        val routeThread = Thread(CommonTask(routeRef, mgr, ip, 4))
        routeThread.name = "screen-mirror-route"
        routeThread.start()
        val route = try {
          routeThread.join(2000L)
          // The second join runs only if no result arrived in the first 2000 ms. If the route
          // thread ended without setting a value, it returns at once and route stays null.
          if (routeRef.get() == null) routeThread.join(4000L)
          routeRef.get()
        } catch (e: InterruptedException) {
          // Restores the interrupt flag and treats the interruption as no route.
          Thread.currentThread().interrupt()
          null
        }
        // Every exit path clears isStarting, so a new start is possible after any failure or stop.
        if (route == null) {
          activity.runOnUiThread(MirrorRunnable(this, 0))
          isStarting = false
          return
        }
        // isStopped is rechecked between phases so a stop requested during routing or session
        // setup prevents the next phase from starting.
        if (isStopped) {
          isStarting = false
          return
        }
        val (host, port) = when (route) {
          is WifiConnected -> { isBluetooth = false; route.host to route.port }
          is BtEndpoint -> { isBluetooth = true; "127.0.0.1" to route.port }
          is NoEndpoint -> {
            activity.runOnUiThread(MirrorRunnable(this, 1))
            isStarting = false
            return
          }
        }
        if (isBluetooth) {
          // A link channel is acquired only for the Bluetooth route.
          activity.linkManager.value.acquireChannel("screen-mirror")
        }
        val mirrorSession = AdbConnection(activity, port, host)
        session = mirrorSession
        if (isStopped) {
          isStarting = false
          return
        }
        val statusCallback = StatusCallback(this, 0)
        var connected = false
        var connectAttempt = 0
        // At most three attempts are made. The backoff is 700 ms after the first failure and 1400
        // ms after the second, and after the third the counter reaches 3 with no sleep. An
        // interrupt during a sleep ends the loop with connected still false.
        while (connectAttempt < 3) {
          val sessionPort = mirrorSession.port
          val sessionHost = mirrorSession.host
          val context = mirrorSession.context
          try {
            statusCallback.invoke(context.getString(R.string.mirror_connecting, sessionHost, sessionPort))
            Log.i("AdbScreenMirror", "Connecting $sessionHost:$sessionPort")
            val socket = Socket()
            mirrorSession.socket = socket
            socket.tcpNoDelay = true
            // Reads time out after 3000 ms, while the connect call waits up to 10000 ms.
            mirrorSession.socket?.soTimeout = 3000
            mirrorSession.socket?.connect(InetSocketAddress(sessionHost, sessionPort), 10000)
            mirrorSession.input = mirrorSession.socket?.getInputStream()
            mirrorSession.output = mirrorSession.socket?.getOutputStream()
            Log.i("AdbScreenMirror", "TCP connected")
            statusCallback.invoke(context.getString(R.string.mirror_tcp_connected))
            // The key pair is loaded from filesDir before the handshake, which depends on it.
            mirrorSession.keyPair = AdbKeyStore.loadKeyPair(context.filesDir.absolutePath)
            mirrorSession.handshake()
            Log.i("AdbScreenMirror", "ADB connected")
            statusCallback.invoke(context.getString(R.string.mirror_adb_connected))
            connected = true
            break
          } catch (e: Exception) {
            Log.e("AdbScreenMirror", "Connection failed: ${e.message}", e)
            statusCallback.invoke(context.getString(R.string.mirror_connect_failed, e.message))
            // The session is closed after each failure so the next attempt starts with a new
            // socket.
            mirrorSession.close()
            if (connectAttempt >= 2) {
              connectAttempt++
              continue
            }
            try {
              Thread.sleep((connectAttempt + 1) * 700L)
            } catch (interrupted: InterruptedException) {
              break
            }
            connectAttempt++
          }
        }
        // When the session was stopped after connecting, neither this block nor the failure block
        // runs, and only isStarting is cleared.
        if (!isStopped && connected) {
          activity.runOnUiThread(MirrorRunnable(this, 3))
          if (surface != null) {
            // The decoder is started and stored before the stream is opened, so the stream thread
            // has a running decoder to feed.
            val h264 = H264Decoder(surface)
            h264.callback = ReduceFunction(this, 0)
            h264Decoder = h264
            h264.start()
            Log.i("ScreenMirror", "H.264 decoder created")
            updateStatus(activity.getString(R.string.mirror_decoder_started))
            val streamCallback = StatusCallback(this, 1)
            val bluetooth = isBluetooth
            mirrorSession.running = true
            mirrorSession.openStream()
            val streamThread = Thread(MirrorStreamTask(mirrorSession, streamCallback, bluetooth, h264))
            streamThread.name = "scrcpy-stream"
            streamThread.start()
          } else {
            // Without a surface, no decoder is made, and the opened stream is handled by an
            // "scrcpy-audio" thread instead.
            val audioCallback = StatusCallback(this, 2)
            mirrorSession.running = true
            mirrorSession.openStream()
            thread(name = "scrcpy-audio", block = { MultiActionLambda(5, mirrorSession, audioCallback)() })
          }
          isStarting = false
          return
        }
        if (!connected) {
          // Only a Wi-Fi route is released through routeManager on failure; a Bluetooth route is
          // not.
          if (!isBluetooth) {
            laApp.routeManager.release()
          }
          activity.runOnUiThread(MirrorRunnable(this, 2))
        }
        isStarting = false
      }
      7 -> with (target as MirrorRenderer) {
        val bitmap = payload as Bitmap
        // Only the stored frame size is updated; the bitmap itself is not kept.
        if (frameWidth != bitmap.width || frameHeight != bitmap.height) {
          frameWidth = bitmap.width
          frameHeight = bitmap.height
        }
      }
      9 -> with (target as MotionRuleRegistry.MotionRule) {
        val context = payload as Context
        try {
          // Rule JSON that fails to parse is evaluated as an empty configuration rather than
          // aborting the rule.
          val config = runCatching { JSONObject(json) }.getOrElse { JSONObject() }
          val gate = ToolPolicy.evaluate(PolicyScope.MOTION_RULE, toolName, config, false, context)
          // A Deny result is reported and the tool is never dispatched.
          if (gate is Deny) {
            Log.w("MotionRuleEngine", "rule $name denied: [${gate.origin}] ${gate.reason}")
            MotionRuleRegistry.report("「$name」未执行：${gate.reason}")
            return
          }
          val result = runCatching { ToolDispatcher.execute(context, toolName, json) }
          result.exceptionOrNull()?.let { t ->
            Log.w("MotionRuleEngine", "rule $name tool=$toolName failed", t)
          }
          // A failed dispatch becomes a report text built from the exception message or, if that
          // is null, the exception's class name.
          val output = result.getOrElse { t -> "执行失败：" + (t.message ?: t.javaClass.simpleName) }
          // Output is flattened to one line and cut to its first 200 characters, so a
          // 250-character result reports only 200. A blank result reports the fixed executed text.
          val text = output.trim().replace('\n', ' ').take(200)
          MotionRuleRegistry.report("「$name」：" + (if (text.isBlank()) "已执行" else text))
        } catch (t: Throwable) {
          Log.w("MotionRuleEngine", "rule action failed: $name", t)
        }
      }
      10 -> with (target as ScreenCaptureWaiter) {
        val launch = payload as () -> Unit
        // If the launch throws, the latch, when present, is counted down under lock.
        runCatching { launch() }.onFailure { t ->
          Log.w("ScreenCaptureBroker", "launch consent failed: ${t.message}")
          synchronized(lock) { latch?.countDown() }
        }
      }
      // A failure to start the Intent is logged and not thrown.
      11 -> with (target as Context) {
        (payload as Intent).runCatching { startActivity(this) }.onFailure { t ->
          Logger.e("PermissionBridge", "拉起授权页失败", t)
        }
      }
      12 -> with (payload as MutableState<String>) {
        value = target as String
      }
      17 -> with (payload as AdbConnection) {
        Log.i("AdbScreenMirror", "sendKeyEvent executed: ${target as String}")
        try {
          // Each key event takes a fresh local stream id from the shared counter. The shell
          // command ends with a NUL byte, and send errors are logged only.
          val localId = nextLocalId.getAndIncrement()
          // 1313165391 is the ADB "OPEN" command
          sendMessage(1313165391, localId, "shell:input keyevent ${target as String}\u0000".toByteArray(), 0)
        } catch (e: Exception) {
          Log.e("AdbScreenMirror", "sendKeyEvent failed: ${e.message}")
        }
      }
      // The body stands in MemoryStore.backfill, which the knowledge base's indexing starts.
      18 -> MemoryStore.backfill(target as Context, payload as EmbeddingSnapshot)
      20 -> with (payload as McpCallbackActivity) {
        val errorMessage = target as String?
        if (errorMessage == null) {
          Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show()
          val serverId = McpAuthManager.activeServerId
          if (serverId != null) {
            thread(name = "mcp-oauth-reconnect", block = PendingAction(applicationContext, this, serverId))
          }
        } else {
          Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()
        }
        finish()
      }
      21 -> with (payload as BridgeEntry) {
        // waitFor blocks this thread until the bridge process exits, and any failure there is
        // ignored.
        runCatching { (process as Process).waitFor() }
        // Cleanup runs only if the entry was still registered under this key, so an entry already
        // removed elsewhere leaves its file alone.
        if (StdioBridge.entries.remove(target as String) != null) {
          Log.i("McpStdioBridge", "桥进程自行退出：${target as String}")
          runCatching { (file as File).delete() }
        }
      }
      else -> with (target as BrowserActivity) {
        // Any kind without a branch above lands here and must carry a BrowserActivity target and a
        // String URL.
        val url = payload as String
        Log.i("BrowserActivity", "loadUrl: $url")
        currentUrl.value = url
        webView.loadUrl(url)
      }
    }
  }
}
