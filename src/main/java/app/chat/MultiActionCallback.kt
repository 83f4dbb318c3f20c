/*
 * Runs one of twenty-three bodies, chosen by kind (0 to 21 plus a fallback), each of which casts
 * target and arg to the types it needs, so a kind paired with the wrong objects throws
 * ClassCastException when invoked. Some bodies only log and hand work to a UI thread, a
 * dispatcher, a coroutine or a daemon thread. Others compute and return a value: a display line, a
 * Boolean match, a relative path or a parsed listing entry. State lives only in target, such as
 * the tracker's byte counters or the output queue, and bodies change it in place; most bodies
 * return Unit, and case 20 may return null.
 */
package app.chat

import android.content.Context
import android.util.Log
import android.view.Surface
import android.view.accessibility.AccessibilityNodeInfo
import android.webkit.WebView
import androidx.activity.OnBackPressedCallback
import androidx.compose.animation.core.Animatable
import androidx.compose.ui.graphics.GraphicsLayerScope
import app.agent.SessionController
import app.briefing.Goal
import app.briefing.NotificationClassifier
import app.briefing.NotificationDigest
import app.briefing.PendingNotification
import app.briefing.ProactiveStore
import app.briefing.TimeFormatter
import app.briefing.UpcomingEvent
import app.capture.AccessibilityTextUtil
import app.capture.NodeMatcher
import app.common.MirrorSurfaceTextureListener
import app.ffmpeg.AptProgressTracker
import app.ffmpeg.SetupStep
import app.glasses.ActivityHolder
import app.glasses.FileOpRunnable
import app.glasses.FileManagerController
import app.glasses2.AsrBridgeCoordinator
import app.glasses2.AsrCallbackRunner
import app.glasses2.AsrDispatchTask
import app.glasses2.CxrLink
import app.host.AppSupport
import app.logging.Logger
import app.network.PreviewOutputTail
import app.network.QualerixPhotoSession
import app.store.ChatStore
import app.util.AptSizes
import app.briefing.GoalProgress
import com.belvidex.phone.R
import com.belvidex.phone.browser.BrowserActivity
import com.belvidex.phone.mirror.ScreenMirrorActivity
import com.belvidex.phone.store.WebPreviewActivity
import java.io.File
import java.time.Instant
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Single-argument callback whose body is chosen by [kind]; [target] is the object
 * the chosen body works on.
 */
class MultiActionCallback(
  val target: Any,
  val kind: Int,
) : (Any?) -> Any? {

  /**
   * The unchecked warning comes from case 15 casting target to a function type, which erasure
   * cannot verify at runtime.
   */
  @Suppress("UNCHECKED_CAST")
  override fun invoke(arg: Any?): Any? = when (kind) {
    0 -> {
      val s = arg as String
      // Only the first 40 characters of the reply are logged, which keeps long replies out of the
      // log.
      Log.i("AiConversationService", "handleGlassesAiAsrText reply: ${s.take(40)}")
      val svc = target as AiConversationService
      // The reply is not handled here; it is wrapped and posted to the service's dispatcher.
      svc.dispatcher.post(TerminalErrorToast(svc, s, 1))
      Unit
    }
    1 -> {
      // Only true stops speech; false falls through and does nothing.
      if (arg as Boolean) {
        Log.i("ConnectionService", "onGlassAiInterrupt: interrupted -> stop speech")
        val h = target as AiConversationHolder
        // The stop call runs in a coroutine launched in the holder's scope rather than on the
        // callback's thread.
        h.scope.launch { h.link.conversationService.stop() }
      }
      Unit
    }
    2 -> {
      val msg = arg as String
      Log.w("CxrLHiQualerixSession", "capturePhotoBlocking error: $msg")
      (target as CountDownLatch).countDown()
      Unit
    }
    3 -> {
      val resId = arg as Int
      val session = target as QualerixPhotoSession
      val msg = (session.owner as CxrLink).context.getString(resId)
      // The four connection-progress strings are shown as info messages, and every other resource
      // id is shown as an error.
      when (resId) {
        R.string.file_mgr_conn_waiting,
        R.string.file_mgr_conn_connecting,
        R.string.file_mgr_conn_connected,
        R.string.file_mgr_conn_reconnecting -> ChatStore.showInfo(msg)
        else -> ChatStore.showError(msg)
      }
      Unit
    }
    4 -> {
      val resId = arg as Int
      val tracker = target as ActivityHolder
      tracker.activity.runOnUiThread(MirrorSurfaceTextureListener(tracker, resId, 1))
      Unit
    }
    5 -> {
      val statusText = arg as String
      Log.i("FileManager", "Connection status: $statusText")
      (target as FileManagerController).let { ctl ->
        ctl.activity.runOnUiThread(FileOpRunnable(ctl, statusText, 2))
      }
      Unit
    }
    6 -> {
      val text = arg as String
      val coordinator = target as AsrBridgeCoordinator
      try {
        // Markers are tested in this order; the two prefix markers carry a payload after the
        // marker, so "__LAB_TOOL__{x}" yields the tool JSON "{x}".
        if (text.startsWith("__LAB_TOOL__")) {
          val toolJson = text.substring("__LAB_TOOL__".length)
          Log.i("AsrBridgeCoordinator", "AIUI tool call via push channel: ${toolJson.take(160)}")
          // The tool call runs on a named worker so the push handler returns without waiting for
          // it.
          AppSupport.startWorker("asr-tool-call", true, true) { coordinator.onAiuiToolCall(toolJson) }
        } else if (text == "__LAB_ABORT_AI__") {
          Log.i("AsrBridgeCoordinator", "Abort-AI marker received from glasses (assistant closed by user)")
          SessionController.stop()
          coordinator.onAbort()
        } else if (text == "__LAB_MUSIC_STOP__") {
          Log.i("AsrBridgeCoordinator", "Music stop marker received from glasses (conversation exited)")
          SessionController.stop()
        } else if (text == "__LAB_PHOTO_ASK__") {
          Log.i("AsrBridgeCoordinator", "Photo-ask marker received via RFCOMM push channel")
          // Daemon threads let the follow-up work run off the push thread without keeping the
          // process alive.
          Thread(AsrCallbackRunner(coordinator, 0), "photo-ask").apply {
            isDaemon = true; start()
          }
        } else if (text == "__LAB_ASR_READY__") {
          // This marker is only logged; no further action is taken.
          Log.i("AsrBridgeCoordinator", "ASR_READY received via RFCOMM push (glasses already took over, skip interrupt)")
        } else if (text == "__LAB_CONTINUE_DIALOG__") {
          Log.i("AsrBridgeCoordinator", "continue-dialog marker received via RFCOMM push (TTS playback finished)")
          Thread(AsrCallbackRunner(coordinator, 1), "continue-dialog").apply {
            isDaemon = true; start()
          }
        } else if (text == "__LAB_AMBIENT_TTS_DONE__") {
          Log.i("AsrBridgeCoordinator", "ambient tts-done marker received via RFCOMM push (re-arm silence timer)")
          Thread(AsrCallbackRunner(coordinator, 2), "ambient-tts-done").apply {
            isDaemon = true; start()
          }
        } else if (text.startsWith("__LAB_AMBIENT_TEXT__")) {
          val utterance = text.substring("__LAB_AMBIENT_TEXT__".length)
          Thread(AsrDispatchTask(coordinator, utterance, 1), "ambient-text").apply {
            isDaemon = true; start()
          }
        } else {
          // Any other text is recognized speech: record when it last arrived, then dispatch it.
          coordinator.context.getSharedPreferences("adb_prefs", Context.MODE_PRIVATE)
            .edit().putLong("ai_asr_last_ts", System.currentTimeMillis()).apply()
          Log.i("AsrBridgeCoordinator", "ASR via push channel: $text")
          coordinator.dispatchText(text)
        }
      } catch (e: Exception) {
        Log.e("AsrBridgeCoordinator", "asr push handle error", e)
        Logger.e("AsrBridgeCoordinator", "ASR 推送通道消息处理异常", e)
      }
      Unit
    }
    7 -> {
      val newVal = arg as Long
      (target as LongArray)[0] = newVal
      Unit
    }
    8 -> {
      val activity = target as ScreenMirrorActivity
      val surface = arg as Surface
      // The same surface becomes both preview and output, and the controller is reconfigured
      // before the surface is attached.
      activity.controller.previewSurface = surface
      activity.controller.outputSurface = surface
      activity.controller.reconfigure()
      activity.controller.attach(surface)
      Unit
    }
    9 -> {
      val line = arg as String
      val tracker = target as AptProgressTracker
      val trimmed = line.trim()
      // Prefix checks come first; lines matching none of the patterns leave the tracker unchanged.
      when {
        trimmed.startsWith("Setting up ") -> tracker.update(SetupStep.SETUP, -1, "")
        trimmed.startsWith("Unpacking ") || trimmed.startsWith("Selecting ") || trimmed.startsWith("Preparing to unpack") ->
          tracker.update(SetupStep.UNPACK, -1, "")
        trimmed.startsWith("Fetched ") -> {
          val frac = tracker.downloadedBytes
          // A positive downloadedBytes reports 100 percent at the Fetched line; otherwise percent
          // stays -1 with empty detail.
          val pct = if (frac > 0L) 100 else -1
          val detail = if (frac > 0L) "${AptSizes.formatBytes(frac)} / ${AptSizes.formatBytes(tracker.downloadedBytes)}" else ""
          tracker.update(SetupStep.FETCH, pct, detail)
        }
        else -> {
          val dlMatch = AptProgressTracker.ARCHIVE_SIZE_PATTERN.find(trimmed)
          if (dlMatch != null) {
            // The archive-size line sets downloadedBytes to the parsed size and resets totalBytes
            // to 0, so later Get lines accumulate against that size.
            tracker.downloadedBytes = AptSizes.parseSize(dlMatch.groupValues[1], dlMatch.groupValues[2])
            tracker.totalBytes = 0
            tracker.update(SetupStep.FETCH, -1, "")
          } else {
            when {
              trimmed.contains("Building dependency tree") || trimmed.contains("Reading state information") ->
                tracker.update(SetupStep.DEPS, -1, "")
              trimmed.startsWith("Get:") || trimmed.startsWith("Ign:") || trimmed.startsWith("Hit:") -> {
                // Get, Ign and Hit lines count toward bytes only in the FETCH phase; in any other
                // phase they report UPDATE.
                if (tracker.phase == SetupStep.FETCH) {
                  val match = AptProgressTracker.BRACKET_SIZE_PATTERN.find(trimmed)
                  if (match != null) {
                    val size = AptSizes.parseSize(match.groupValues[1], match.groupValues[2])
                    tracker.totalBytes += size
                    // Example: downloadedBytes 1000 and totalBytes 250 after adding a size give
                    // 250*100/1000 = 25; the cap of 99 leaves 100 to the Fetched line.
                    val pct = if (tracker.downloadedBytes > 0)
                      (tracker.totalBytes * 100 / tracker.downloadedBytes).toInt().coerceIn(0, 99)
                    else -1
                    val detail = if (tracker.downloadedBytes > 0)
                      "${AptSizes.formatBytes(tracker.totalBytes)} / ${AptSizes.formatBytes(tracker.downloadedBytes)}"
                    else ""
                    tracker.update(SetupStep.FETCH, pct, detail)
                  }
                } else {
                  tracker.update(SetupStep.UPDATE, -1, "")
                }
              }
            }
          }
        }
      }
      Unit
    }
    10 -> {
      val line = arg as String
      val helper = target as PreviewOutputTail
      // Locking the queue keeps add and trim atomic; once past 60 lines the oldest are dropped, so
      // only the latest 60 remain.
      synchronized(helper.queue) {
        helper.queue.add(line)
        while (helper.queue.size > 60) helper.queue.removeFirst()
      }
      Unit
    }
    11 -> {
      val ev = arg as UpcomingEvent
      val formatter = target as TimeFormatter
      // The event's begin epoch milliseconds are shown in the formatter's zone and pattern.
      val time = Instant.ofEpochMilli(ev.begin).atZone(formatter.zone).format(formatter.dateFormatter)
      "· $time 「${ev.title}」"
    }
    12 -> {
      val goal = arg as Goal
      val store = target as ProactiveStore
      // The line holds title and progress, then the deadline and next step only when each is
      // non-null.
      buildString {
        append("· 「")
        append(goal.title)
        append("」")
        append(GoalProgress.progressText(goal))
        val deadline = goal.deadlineMs
        if (deadline != null) {
          append("，截止 ")
          append(Instant.ofEpochMilli(deadline.toLong()).atZone(store.zone).format(store.dateFormatter))
        }
        val next = GoalProgress.nextStepTitle(goal)
        if (next != null) {
          append("，下一步：")
          append(next)
        }
      }
    }
    13 -> {
      val item = arg as PendingNotification
      val digest = target as NotificationDigest
      // A blank app label falls back to a placeholder, and empty normalized text produces a
      // generic "new message" line.
      val label = NotificationDigest.appLabel(digest.context, item.pkg).trim().ifEmpty { "某个 App" }
      val text = NotificationClassifier.normalizeText(item.text)
      if (text.isEmpty()) "· $label 来了一条消息" else "· $label：$text"
    }
    14 -> {
      val gl = arg as GraphicsLayerScope
      val anim = target as Animatable<*, *>
      // Example: value 0.25 gives alpha 0.25 and translationY (1 - 0.25) * 20 = 15; at 1 the layer
      // is opaque with no offset.
      gl.alpha = (anim.value as Number).toFloat()
      gl.translationY = (1f - (anim.value as Number).toFloat()) * 20f
      Unit
    }
    15 -> {
      (target as () -> Any?).invoke()
      Unit
    }
    16 -> {
      // The cast only checks the argument's type; pressing back always finishes the activity.
      arg as OnBackPressedCallback
      (target as WebPreviewActivity).finish()
      Unit
    }
    17 -> {
      val info = arg as AccessibilityNodeInfo
      // Returns true only when the first 40 characters of the node's text equal the matcher's
      // text.
      AccessibilityTextUtil.textOf(info, 0).take(40) == (target as NodeMatcher).text
    }
    18 -> {
      val key = arg as String
      // A missing key yields an empty value, and whitespace runs collapse to one space, so "a\n  b
      // " becomes "a b".
      val raw = (target as JSONObject).opt(key)?.toString() ?: ""
      val display = raw.replace(Regex("\\s+"), " ").trim()
      "$key=$display"
    }
    19 -> {
      val root = target as File
      // Example: root /a and file /a/b/c.txt give "b/c.txt"; relativeTo throws for a file that
      // cannot be made relative to root.
      val rel = (arg as File).relativeTo(root).path.replace('\\', '/')
      rel
    }
    20 -> {
      val line = arg as String
      // The line is trimmed unless it is only whitespace, in which case the untrimmed line is
      // matched.
      val trimmed = line.trim().ifEmpty { line }
      // A non-matching line makes invoke return null, so callers must treat null as "skip".
      val match = (target as Regex).find(trimmed) ?: return null
      val name = match.groupValues[3].trim()
      // The dot entries are skipped; otherwise the result is name, the second group as a size (0
      // if unparsable), and whether the first group starts with "d".
      if (name == "." || name == "..") return null
      Triple(
        name,
        match.groupValues[2].toLongOrNull() ?: 0L,
        match.groupValues[1].startsWith("d")
      )
    }
    21 -> {
      arg as OnBackPressedCallback
      (target as BrowserActivity).let { activity ->
        if (activity.webView.canGoBack()) activity.webView.goBack() else activity.finish()
      }
      Unit
    }
    else -> {
      // The fallback ignores arg and returns target cast to WebView.
      target as WebView
    }
  }
}
