/*
 * Acts as a zero-argument action whose kind selects one of many UI and background handlers, with
 * target and extra cast to a different type in each branch. The branches cover link failure
 * reporting, a socket reader that relays bytes to a GlassLinkHub, briefing and notification
 * persistence, chat deletions, and exporting a HUD theme as a shared zip. Kind 25 returns a
 * localized result string, and every other kind returns Unit.
 */
package app.chat

import app.agent.AgentSession
import app.agent.Artifact
import app.agent.KnowledgeDocInfo
import app.agent.MemoryStore
import app.agent.ModelInfo
import app.agent.SessionBinding
import app.briefing.GoalStore
import app.briefing.NotificationDigest
import app.briefing.PendingNotification
import app.briefing.ProactiveStore
import app.briefing.TimeFormatter
import app.briefing.UpcomingEvent
import app.brew.ApkInfo
import app.connection.ConnectionHolder
import app.glasses.ActivityHolder
import app.glasses.MainActivityCallback
import app.glasses.installPackageFromUri
import app.glasses2.AmbientRule
import app.glasses2.AsrBridgeCoordinator
import app.glasses2.CxrLink
import app.glasses2.GlassLinkHub
import app.glasses2.AppActionTask
import app.glasses2.SocketConnection
import app.glasses2.Theme
import app.hudtheme.HudThemeUtils as HudThemeStore
import androidx.activity.result.ActivityResultLauncher
import app.network.QualerixPhotoSession
import app.options.OptionItem
import app.session.sessionFile
import app.store.ActionItem
import app.store.ChatGroupMeta
import app.store.ChatMessage
import app.store.ChatSessionMeta
import app.store.ChatStore
import app.store.PendingAction
import app.store.ReadyContent
import app.store.performLongPressHaptic
import app.text.ComposeHelpers
import app.theme.ThemeMode
import com.belvidex.phone.app.MainActivity
import com.belvidex.phone.app.R

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.wifi.ScanResult
import android.util.Log

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.launch

import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

import org.json.JSONObject

class SwitchAction(val kind: Int, val target: Any?, val extra: Any?) : () -> Any? {
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(): Any? {
        when (kind) {
        // Kinds 0 to 2 follow the same failure steps: mark the next event suppressed, report the
        // link as disconnected, then tell the caller. They differ only in where the link lives and
        // in the callback's shape; extra is optional for kinds 0 and 1 but required for kind 2.
        0 -> {
                val h = target as ConnectionHolder
                (h.link as CxrLink).setSuppressNext(true)
                (h.link as CxrLink).onStateChanged.invoke(false)
                (extra as ((Boolean, String) -> Unit)?)?.invoke(false, "连接失败")
            }
        1 -> {
                val h = target as ConnectionHolder
                (h.link as CxrLink).setSuppressNext(true)
                (h.link as CxrLink).onStateChanged.invoke(false)
                (extra as ((Boolean) -> Unit)?)?.invoke(false)
            }
        2 -> {
                val s = target as QualerixPhotoSession
                (s.owner as CxrLink).setSuppressNext(true)
                (s.owner as CxrLink).onStateChanged.invoke(false)
                (extra as (String) -> Unit).invoke("connection failed")
            }
        3 -> (target as (ByteArray?) -> Unit).invoke(extra as ByteArray?)
        4 -> {
                val holder = target as ActivityHolder
                val uri = extra as Uri
                // The install runs in the activity's lifecycleScope, so it is cancelled when that
                // lifecycle is destroyed.
                holder.activity.lifecycleScope.launch { installPackageFromUri(holder, uri) }
            }
        5 -> {
                val act = target as MainActivity
                // Extra is wrapped in a kind-0 MainActivityCallback, and its invoke is passed on
                // as a function reference.
                act.installQualerixLinkForGuide(MainActivityCallback(act, extra as (Any?) -> Any?, 0)::invoke)
            }
        6 -> (target as AsrBridgeCoordinator).onResult.invoke(extra as String)
        7 -> {
                val conn = target as SocketConnection
                val hub = extra as GlassLinkHub
                // A single 32 KiB buffer is reused for every read, so each chunk is copied into
                // its own array before it goes to the hub; a read of 1500 bytes becomes a fresh
                // 1500-byte packet.
                val buf = ByteArray(32 * 1024)
                try {
                    val inp = conn.socket.getInputStream()
                    while (!conn.closed) {
                        // Any read exception ends the loop: if the connection is already closed it
                        // breaks straight away, otherwise it is treated as end of stream.
                        val r = try { inp.read(buf) } catch (e: Exception) { if (conn.closed) break; -1 }
                        if (r < 0) break
                        // Zero-length reads are skipped rather than forwarded.
                        if (r <= 0) continue
                        val pkt = ByteArray(r); System.arraycopy(buf, 0, pkt, 0, r)
                        hub.onData(conn, pkt)
                        // Short pause between forwarded chunks.
                        try { Thread.sleep(6) } catch (ie: InterruptedException) { }
                    }
                } catch (e: Exception) {
                    Log.w("GlassProxyRelay", "reader ended sid=${conn.address}", e)
                } finally {
                    Log.i("GlassProxyRelay", "reader eof sid=${conn.address}")
                    // The two-argument remove drops the entry only while it still maps to this
                    // connection, so a newer connection under the same address stays.
                    hub.connections.remove(conn.address, conn)
                    // Because this runs in finally, the map entry is cleared and the connection
                    // closed on end of stream, on error and after close alike.
                    GlassLinkHub.closeConnection(conn)
                }
            }
        8 -> (extra as MutableState<String?>).value = (target as ScanResult).SSID
        9 -> (target as (Any?) -> Unit).invoke(extra)
        10 -> (target as ActivityResultLauncher<Array<String>>).launch(extra as Array<String>)
        11 -> {
                val briefed = (target as TimeFormatter)
                // Event ids are stored as strings and merged with the ids already briefed; for
                // example, stored {"1"} plus events 1 and 2 gives {"1","2"}. An empty list writes
                // nothing, and apply saves asynchronously.
                val ids = (extra as List<UpcomingEvent>).map { "${it.eventId}" }.toSet()
                if (ids.isNotEmpty()) {
                    briefed.prefs.edit().putStringSet("briefed_ids", briefed.loadBriefedIds() + ids).apply()
                }
            }
        12 -> {
                val goals = (target as List<Pair<String, Long?>>)
                for ((text, whenMs) in goals) {
                    // Each goal is added with the current time read on that pass through the loop.
                    GoalStore.getInstance((extra as ProactiveStore).context).add(text, whenMs, System.currentTimeMillis())
                }
            }
        13 -> {
                val digest = (target as NotificationDigest)
                val incoming = extra as List<PendingNotification>
                // New notifications are added only if no pending entry has the same package and
                // text, and that includes entries added earlier in this batch. With 10 pending and
                // 5 distinct incoming, 2 are added and then the method returns, leaving the
                // synchronized block.
                synchronized(digest.pending) {
                    for (n in incoming) {
                        // Once the list is full, stop without publishing.
                        if (digest.pending.size >= 12) return Unit
                        if (digest.pending.none { it.pkg == n.pkg && it.text == n.text }) digest.pending.add(n)
                    }
                }
                // The unread count is published outside the lock, and only when the whole batch
                // fits under the cap.
                digest.publishUnreadCount()
            }
        14 -> (target as (String?) -> Unit).invoke((extra as OptionItem).id)
        15 -> (target as (ThemeMode) -> Unit).invoke(extra as ThemeMode)
        16 -> {
                // All memory entries are loaded just to count them into the state.
                val size = MemoryStore.loadAll(target as Context).size
                (extra as MutableIntState).intValue = size
            }
        17 -> (extra as MutableState<Artifact?>).value = target as Artifact
        18 -> (target as ClipboardManager).setText(AnnotatedString((extra as ReadyContent).body))
        // The state in extra is cleared after the message is deleted.
        19 -> { ChatStore.deleteMessage((target as ChatMessage).id); (extra as MutableState<Any?>).value = null }
        // The long-press haptic fires before the item's click handler runs.
        20 -> { (extra as HapticFeedback).performLongPressHaptic(); (target as ActionItem).onClick.invoke() }
        21 -> { ChatStore.deleteGroup((target as ChatGroupMeta).id); (extra as () -> Any?).invoke() }
        // Deletion is skipped if the session is not found or the store is busy, but the
        // confirmation state is cleared either way. Without an app context, only the in-memory
        // list changes and the index is saved.
        22 -> {
                val s = target as ChatSessionMeta; val confirm = extra as MutableState<ChatSessionMeta?>
                val id = s.id
                val index = ChatStore.sessions.indexOfFirst { it.id == id }
                if (index >= 0 && !ChatStore.isBusy()) {
                    val ctx = ChatStore.appContext
                    ChatStore.sessions.removeAt(index)
                    if (ctx != null) {
                        // The session delete and the attachment prune are queued in that order as
                        // background work, while the session log file is deleted here and a
                        // failure is only logged.
                        ChatStore.runInBackground("delete session", PendingAction(ctx, 3, id))
                        ChatStore.runInBackground("prune attachments", AppActionTask(ctx, 12))
                        runCatching { sessionFile(ctx.filesDir, id).delete() }
                            .onFailure { Log.w("AgentSession", "delete session log failed: $id", it) }
                        // If the agent is bound to the deleted session, its binding is replaced so
                        // it no longer names that id.
                        if (id == AgentSession.binding.sessionId) {
                            AgentSession.binding = SessionBinding("", null)
                        }
                    }
                    val sessions = ChatStore.sessions
                    // If the list is now empty, a session is made so the chat always has one to
                    // show.
                    if (sessions.isEmpty()) {
                        ChatStore.ensureSession()
                    } else if (id == ChatStore.currentSessionId()) {
                        // The deleted session was current: switch to the first remaining one.
                        val next = sessions[0].id
                        ChatStore.currentId.value = next
                        if (ctx != null) ChatStore.setActiveSessionId(ctx, next)
                        AgentSession.switchTo(next)
                        ChatStore.loadMessages(next)
                    }
                    // The index is saved after all list and current-session changes, so what is
                    // stored matches memory.
                    ChatStore.saveIndex()
                }
                confirm.value = null
            }
        23 -> {
                val ctx = extra as Context
                (target as ApkInfo).sourceUrl?.let {
                    // A null sourceUrl does nothing, and a failure to start the view intent, such
                    // as no app to handle it, is only logged.
                    runCatching { ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
                        .onFailure { Log.w("DetailInfoSections", "Failed to open source URL", it) }
                }
            }
        24 -> (target as (String?) -> Unit).invoke((extra as AmbientRule).id)
        25 -> {
                val themeId = (extra as Theme).themeId
                val ctx = target as Context
                // The theme is found by id among the listed themes, and an unknown id leads to the
                // failure message.
                val theme = HudThemeStore.listHudThemes(ctx).firstOrNull { it.themeId == themeId }
                val out = theme?.let { t ->
                    val f = File(ctx.cacheDir, "${t.themeName}.hudtheme")
                    runCatching {
                        // The zip goes into the cache dir under the theme's name, so a second
                        // export of the same name overwrites the first. It holds a manifest, the
                        // scene DSL, an optional PNG preview and one jpg entry per theme image.
                        ZipOutputStream(BufferedOutputStream(f.outputStream())).use { zos ->
                            zos.putNextEntry(ZipEntry("manifest.json"))
                            zos.write(JSONObject().apply {
                                put("format", "hudtheme")
                                put("v", 1)
                                put("name", t.themeName)
                                put("createdAt", t.createdAt)
                                put("app", "BelviDex")
                            }.toString().toByteArray())
                            zos.closeEntry()
                            zos.putNextEntry(ZipEntry("scene.json"))
                            zos.write(t.dsl.toByteArray())
                            zos.closeEntry()
                            HudThemeStore.loadPreview(ctx, themeId)?.let { bmp ->
                                zos.putNextEntry(ZipEntry("preview.png"))
                                // PNG is lossless, so the quality of 90 has no effect, and the
                                // bitmap is recycled once it has been compressed.
                                ByteArrayOutputStream().also { buf -> bmp.compress(Bitmap.CompressFormat.PNG, 90, buf); bmp.recycle() }.let { zos.write(it.toByteArray()) }
                                zos.closeEntry()
                            }
                            HudThemeStore.loadThemeImages(ctx, themeId).forEach { (name, data) ->
                                zos.putNextEntry(ZipEntry("image_${name}.jpg"))
                                zos.write(data)
                                zos.closeEntry()
                            }
                        }
                    }.onFailure { Log.w("HudThemeStore", "export failed: ${it.message}"); f.delete() }.map { f }.getOrNull()
                }
                // On failure the partial file is deleted and out is null, because only a
                // successful write is mapped to the file.
                return if (out != null) {
                    // The URI comes from the FileProvider registered under this authority, and the
                    // read-grant flag lets the app picked in the chooser open the zip.
                    val uri = FileProvider.getUriForFile(ctx, "${ctx.packageName}.fileprovider", out)
                    ctx.startActivity(Intent.createChooser(
                        Intent(Intent.ACTION_SEND).apply { type = "application/zip"; putExtra(Intent.EXTRA_STREAM, uri); addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) }, out.name))
                    ctx.getString(R.string.hud_theme_export_success)
                } else ctx.getString(R.string.hud_theme_export_failed)
            }
        26 -> (extra as MutableState<KnowledgeDocInfo?>).value = target as KnowledgeDocInfo
        27 -> (target as (Any?) -> Unit).invoke(extra)
        28 -> (extra as MutableState<ModelInfo?>).value = (target as ModelInfo)
        else -> {
                val ctx = extra as Context
                runCatching {
                    // FLAG_ACTIVITY_NEW_TASK lets the view start from a context that is not an
                    // activity, and a failure shows a toast.
                    ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://f-droid.org/packages/com.termux/")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }.onFailure { ComposeHelpers.showToast(ctx, R.string.termux_fdroid_open_failed, ctx, 0) }
            }
        }
        // Every kind except 25, including kind 13's early exit, ends with Unit.
        return Unit
    }
}
