/*
 * Runs one phone-side settings or maintenance action per instance, chosen by the integer given at
 * construction; calling the object as a function performs that action once. Most ids start a
 * system or in-app screen, sometimes trying a vendor-specific list of intents before falling back
 * to the app-details page. Id 12 deletes files under chat_attachments/ that no stored message
 * references. Id 13 loads or rebuilds the chat session index, creates and selects a session when
 * none exists, and posts the result to ChatStore's main handler. Ids outside 0–16 delete each
 * listed agent package, locally and then on the glasses.
 */
package app.glasses2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.Log
import app.agent.AgentToolkit
import app.agent.DeleteAixJob
import app.agent.FileUtils
import app.agent.LocalOllamaService
import app.agent.PurgeTargets
import app.hudtheme.HudThemeUtils
import app.hudtheme.Vendor
import app.logging.Logger as AppLog
import app.store.ChatMessageCodec
import app.store.ChatSessionMeta
import app.store.ChatStore
import app.store.ListUtils
import app.store.parseChatGroups
import com.belvidex.phone.R
import com.belvidex.phone.app.LabApplication
import com.belvidex.phone.hid.GamepadActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import java.io.File
import java.util.UUID

/**
 * Settings and maintenance actions selected by [actionId].  Actions 2 and 3
 * open the vendor-specific autostart and battery pages; any id without its
 * own branch purges the listed agent `.aix` packages.
 */
class AppActionTask(private val context: Context, private val actionId: Int) : () -> Unit {
    override fun invoke() {
        // Every branch ends with an explicit return, so no branch falls through into another; each
        // id maps to exactly one action.
        when (actionId) {
            0 -> {
                // FLAG_ACTIVITY_NEW_TASK is needed because the stored context may not be an
                // Activity, and starting an activity from a non-Activity context without it
                // throws.
                context.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                return Unit
            }
            1 -> {
                val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                    .setData(android.net.Uri.parse("package:${context.packageName}"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // A failure to start the screen is caught and only logged, so an unsupported
                // device does not crash the caller.
                runCatching { context.startActivity(intent) }.exceptionOrNull()?.let {
                    Log.w("ManufacturerUtils", "Cannot open battery optimization settings: " + it.message)
                }
                return Unit
            }
            2 -> {
                val pkg = context.packageName
                // The list passed here holds the vendor-specific intents in order, with the
                // app-details intent appended last in every case, so an unrecognised vendor still
                // gets a one-element list.
                HudThemeUtils.tryStartSettingsIntents(
                    context,
                    when (HudThemeUtils.detectVendor()) {
                        Vendor.XIAOMI -> listOf(
                            HudThemeUtils.appDetailsIntent(context),
                            Intent("miui.intent.action.OP_AUTO_START").putExtra("extra_package_name", pkg),
                            Intent().setClassName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
                        )
                        Vendor.HUAWEI, Vendor.HONOR -> listOf(
                            Intent("huawei.intent.action.HSM_PROTECTED_APPS").putExtra("pkg_name", pkg),
                            Intent("huawei.intent.action.HSM_PROTECTED_APPS"),
                            Intent().setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
                            Intent().setClassName("com.hihonor.systemmanager", "com.hihonor.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
                            Intent().setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"),
                        )
                        Vendor.OPPO -> listOf(
                            Intent("com.coloros.safecenter.action.SAFECENTER"),
                            Intent().setClassName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
                            Intent().setClassName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"),
                            Intent().setClassName("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"),
                        )
                        Vendor.VIVO -> listOf(
                            Intent("com.iqoo.powersave.ui.PowerSaveActivity"),
                            Intent().setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
                            Intent().setClassName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"),
                        )
                        Vendor.MEIZU -> listOf(
                            Intent("com.meizu.safe.action.SAFE_CENTER"),
                            Intent().setClassName("com.meizu.safe", "com.meizu.safe.security.SafeMainActivity"),
                        )
                        Vendor.SAMSUNG -> listOf(
                            Intent().setClassName("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"),
                        )
                        else -> emptyList()
                    } + HudThemeUtils.appDetailsIntent(context)
                )
                return Unit
            }
            3 -> {
                val pkg = context.packageName
                // Same pattern as id 2, but the per-vendor intents target battery or
                // power-management pages.
                HudThemeUtils.tryStartSettingsIntents(
                    context,
                    when (HudThemeUtils.detectVendor()) {
                        Vendor.XIAOMI -> listOf(
                            Intent("miui.intent.action.APP_PERM_EDITOR").putExtra("extra_pkgname", pkg),
                            Intent("miui.intent.action.POWER_HIDE_MODE_APP_LIST").putExtra("extra_pkgname", pkg),
                            Intent().setClassName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsContainerManagementActivity"),
                        )
                        Vendor.HUAWEI, Vendor.HONOR -> listOf(
                            Intent().setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.power.ui.HwPowerManagerActivity"),
                            Intent().setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity"),
                            Intent().setClassName("com.hihonor.systemmanager", "com.hihonor.systemmanager.power.ui.HwPowerManagerActivity"),
                        )
                        Vendor.OPPO -> listOf(
                            Intent("com.coloros.safecenter.action.SAFECENTER"),
                            Intent().setClassName("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity"),
                            Intent().setClassName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
                        )
                        Vendor.VIVO -> listOf(
                            Intent("com.iqoo.powersave.ui.PowerSaveActivity"),
                            Intent().setClassName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"),
                            Intent().setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
                        )
                        Vendor.MEIZU -> listOf(
                            Intent("com.meizu.safe.action.SAFE_CENTER"),
                        )
                        else -> emptyList()
                    } + HudThemeUtils.appDetailsIntent(context)
                )
                return Unit
            }
            4 -> {
                // Ids 4 and 5 both open GamepadActivity with no extra data.
                context.startActivity(Intent(context, GamepadActivity::class.java))
                return Unit
            }
            5 -> {
                context.startActivity(Intent(context, GamepadActivity::class.java))
                return Unit
            }
            6 -> {
                // Ids 6 and 9 both open accessibility settings, and ids 7 and 8 both open
                // all-files-access settings.
                HudThemeUtils.openAccessibilitySettings(context)
                return Unit
            }
            7 -> {
                HudThemeUtils.openAllFilesAccessSettings(context)
                return Unit
            }
            8 -> {
                HudThemeUtils.openAllFilesAccessSettings(context)
                return Unit
            }
            9 -> {
                HudThemeUtils.openAccessibilitySettings(context)
                return Unit
            }
            10 -> {
                // Opens the project page with a plain ACTION_VIEW intent, so whichever app handles
                // the URL shows it.
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://gitee.com/example-user/example-project"))
                )
                return Unit
            }
            11 -> {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://ifdian.net/a/example-project"))
                )
                return Unit
            }
            12 -> {
                // pruneUnreferenced — collect the attachment paths still
                // referenced by any message and delete the other files
                // under chat_attachments/.
                var freed = 0
                // Filled from each message's imageUrl and filePath; a message with both set adds
                // two entries, and the set removes duplicates.
                val referenced = HashSet<String>()
                // If any session file cannot be read, pruning stops without deleting anything,
                // since its references are unknown.
                val allMessages = ChatStore.sessions.flatMap { s ->
                    runCatching { ChatMessageCodec.loadMessages(ChatStore.sessionFile(context, s.id)) }
                        .getOrElse { return Unit }.orEmpty()
                }
                for (m in allMessages) {
                    m.imageUrl?.let { referenced.add(it) }
                    m.filePath?.let { referenced.add(it) }
                }
                val dir = File(context.filesDir, "chat_attachments")
                // listFiles returns null when the directory does not exist or cannot be read, and
                // then nothing is deleted.
                val files = dir.listFiles()
                if (files != null) {
                    // References may carry a file:// prefix; compare plain paths.
                    val referencedPaths = HashSet<String>()
                    for (path in referenced) referencedPaths.add(path.removePrefix("file://"))
                    for (f in files) {
                        // Subdirectories are never deleted; a plain file survives only when its
                        // exact absolute path appears among the references.
                        if (f.isFile && f.absolutePath !in referencedPaths) {
                            // A failed delete is logged and not counted, so freed counts only
                            // files actually removed.
                            if (f.delete()) freed++ else {
                                Log.w("ChatAttachments", "pruneUnreferenced: delete failed " + f.name)
                            }
                        }
                    }
                    if (freed > 0) {
                        Log.i("ChatAttachments", "pruneUnreferenced: freed " + freed + " orphan attachment(s)")
                    }
                }
                return Unit
            }
            13 -> {
                // bootstrap — load the sessions index, make sure a session
                // exists and is selected, then hand sessions, groups and the
                // active session's messages to the main thread.
                val indexFile = File(context.filesDir, "chat_sessions.json")
                // A missing index file is parsed from an empty string; a null result means the
                // index could not be parsed.
                val loadedSessions = HudThemeUtils.parseChatSessions(
                    if (indexFile.exists()) indexFile.readText() else ""
                )
                var sessions = loadedSessions.orEmpty()
                // needsSave is true exactly when parsing returned null, so a valid index is not
                // rewritten unless a new session has to be created.
                var needsSave = loadedSessions == null

                val activePref = context.getSharedPreferences("chat_state_prefs", Context.MODE_PRIVATE)
                // An empty string stands for no stored active session; the check further down then
                // selects the newest one.
                var activeId = activePref.getString("active_session_id", "") ?: ""
                if (needsSave && sessions.isEmpty()) {
                    // The index could not be parsed — rebuild it from the
                    // per-session files in the chat_sessions/ directory.
                    val sessionsDir = File(context.filesDir, "chat_sessions")
                    val rebuilt = sessionsDir.listFiles()
                        ?.filter { it.isFile && it.name.endsWith(".jsonl") }
                        ?.mapNotNull { f ->
                            val id = f.name.removeSuffix(".jsonl").ifEmpty { null }
                                ?: return@mapNotNull null
                            // lastModified returns 0 when the time is unknown, so the current time
                            // is used instead, and that one value serves as both createdAt and
                            // updatedAt.
                            val t = f.lastModified().takeIf { it > 0 } ?: System.currentTimeMillis()
                            // Each field loads the file separately under its own runCatching, so
                            // an unreadable file still becomes an entry with the default title, an
                            // empty preview and a count of 0.
                            ChatSessionMeta(
                                id = id,
                                title = runCatching { HudThemeUtils.sessionTitleFrom(ChatMessageCodec.loadMessages(f)) }.getOrDefault("新对话").ifBlank { "新对话" },
                                createdAt = t,
                                updatedAt = t,
                                preview = runCatching { HudThemeUtils.latestMessagePreview(ChatMessageCodec.loadMessages(f)) }.getOrDefault(""),
                                messageCount = runCatching { ChatMessageCodec.loadMessages(f).size }.getOrDefault(0),
                                "",
                                "",
                            )
                        }.orEmpty()
                        .sortedByDescending { it.updatedAt }
                    // The index is replaced only when at least one session file was recovered.
                    if (rebuilt.isNotEmpty()) {
                        AppLog.warn("ChatStateHolder", "session index corrupted; rebuilt ${rebuilt.size} sessions from files")
                        sessions = rebuilt
                        // Keeping needsSave set means the rebuilt list is written to the index
                        // below. If nothing could be rebuilt, needsSave stays true and the
                        // empty-sessions branch below writes a fresh index.
                        needsSave = true
                    }
                }

                // Reached on first run, after an unrecoverable index, or when the index parsed to
                // an empty list.
                if (sessions.isEmpty()) {
                    // For example, a UUID beginning 3f2a9c1e-7b4d-… becomes 3f2a9c1e7b4d: the
                    // dashes are removed and the first 12 hex characters are kept.
                    val fresh = UUID.randomUUID().toString().replace("-", "").take(12)
                    val nowMs = System.currentTimeMillis()
                    // Look for legacy chat_history.json and migrate it
                    // into the freshly-created session so existing chats
                    // don’t get stranded.
                    val legacyJson = File(context.filesDir, "chat_history.json")
                    val legacyMessages = if (legacyJson.exists()) {
                        // An unreadable legacy file is treated like an empty one, so no migration
                        // happens and the file is left in place.
                        runCatching { ChatMessageCodec.loadMessages(legacyJson) }.getOrNull().orEmpty()
                    } else emptyList()
                    if (legacyMessages.isNotEmpty()) {
                        val target = ChatStore.sessionFile(context, fresh)
                        val lines = legacyMessages.map { m ->
                            ChatMessageCodec.messageToJson(m)
                        }
                        if (lines.isEmpty()) {
                            target.delete()
                        } else {
                            target.parentFile?.mkdirs()
                            // Writes one JSON message per line, with a trailing newline, into the
                            // new session's file; mkdirs covers a first run where the session
                            // directory does not exist yet.
                            FileUtils.writeText(target, lines.joinToString("\n", postfix = "\n"))
                        }
                        // The legacy file is deleted only after its messages have been written
                        // into the new session file.
                        legacyJson.delete()
                        AppLog.info("ChatStateHolder", "migrated ${legacyMessages.size} legacy messages into session $fresh")
                    }
                    // The title and preview come from the migrated messages, and the count is
                    // their number, or 0 when nothing was migrated.
                    sessions = listOf(ChatSessionMeta(fresh, HudThemeUtils.sessionTitleFrom(legacyMessages), nowMs, nowMs, HudThemeUtils.latestMessagePreview(legacyMessages), legacyMessages.size))
                    activeId = fresh
                    // The new index and active id are saved at once, so the next start finds this
                    // session instead of creating another.
                    FileUtils.writeText(indexFile, HudThemeUtils.sessionsToJson(sessions))
                    ChatStore.setActiveSessionId(context, fresh)
                } else if (needsSave) {
                    FileUtils.writeText(indexFile, HudThemeUtils.sessionsToJson(sessions))
                }
                // Newest first by updatedAt; the list is non-empty here because the branch above
                // creates a session whenever none was loaded.
                val sorted = sessions.sortedByDescending { it.updatedAt }

                // If the persisted active id matches no session, snap to
                // the newest session.
                if (sorted.none { it.id == activeId }) {
                    // A stale active id or an empty stored id switches to the newest session, and
                    // the choice is saved.
                    activeId = sorted.first().id
                    ChatStore.setActiveSessionId(context, activeId)
                }
                // Load groups index — a missing or unreadable file gives an empty list.
                val groups = runCatching {
                    val groupsFile = File(context.filesDir, "chat_groups.json")
                    // A missing file is parsed from an empty string; a null parse result and any
                    // thrown error both give an empty list.
                    parseChatGroups(if (groupsFile.exists()) groupsFile.readText() else "") ?: emptyList()
                }.getOrDefault(emptyList())
                // Only the active session's messages are loaded; other sessions keep just their
                // index metadata.
                val messages = ChatMessageCodec.loadMessages(ChatStore.sessionFile(context, activeId))
                // The sorted sessions, the active id wrapped in a reference holder, the messages
                // and the groups are posted to ChatStore.mainHandler, so they are delivered on
                // that handler's thread rather than the one running this task.
                ChatStore.mainHandler.post(app.chat.TaskRunner(sorted, kotlin.jvm.internal.Ref.ObjectRef<String>().apply { element = activeId }, messages, groups, 2))
                return Unit
            }
            14 -> {
                // Tries the notification settings first, then the app-details page, and shows an
                // install hint only when neither could be opened.
                if (!LocalOllamaService.openTermuxNotificationSettings(context)) {
                    if (!LocalOllamaService.openTermuxAppDetails(context)) {
                        ListUtils.showMessage(context, context.getString(R.string.local_llm_install_termux))
                    }
                }
                return Unit
            }
            15 -> {
                LocalOllamaService.openAppDetailsSettings(context)
                return Unit
            }
            16 -> {
                val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Puts the package-install command on the clipboard as plain text for the user to
                // paste, then confirms with a message.
                cm.setPrimaryClip(ClipData.newPlainText("ollama install", "pkg update && pkg install -y ollama"))
                ListUtils.showMessage(context, context.getString(R.string.local_llm_command_copied))
                return Unit
            }
            else -> {
                // cleanup — remove each listed agent package from local
                // storage, then from the glasses.
                for (id in PurgeTargets.agentIds) {
                    // The result is used as a count of removed local files; a thrown error becomes
                    // null and no log line is written.
                    val file = runCatching { AgentToolkit.deleteAixFiles(context, id) }.getOrNull()
                    if (file != null && file > 0) {
                        Log.i("AiuiAppRegistry", "purged local package: $id.aix x$file")
                    }
                    // Errors from the glasses deletion are caught per id, so one failing package
                    // does not stop the loop over the remaining ids.
                    runCatching {
                        // A non-null err is a reason for skipping or failing that id; null means
                        // the glasses deletion reported success.
                        val err: String? = if (id.isBlank()) {
                            "agentId 为空"
                        } else {
                            // The deletion needs the LabApplication instance; any other
                            // application context is reported as an error string instead.
                            val app = (context.applicationContext as? LabApplication)
                            if (app == null) {
                                "应用上下文异常"
                            } else {
                                // runBlocking holds the calling thread until the deletion on
                                // Dispatchers.IO finishes, so the packages are removed one at a
                                // time, in list order.
                                runBlocking(Dispatchers.IO) {
                                    DeleteAixJob.deleteFromGlasses(app, id)
                                }
                            }
                        }
                        // Both outcomes are logged at info level, so a skipped id and a purged one
                        // differ only in the message text.
                        if (err == null) Log.i("AiuiAppRegistry", "purged glasses package: $id.aix")
                        else Log.i("AiuiAppRegistry", "glasses purge skipped ($id): $err")
                    }
                }
                return Unit
            }
        }
    }
}
