/*
 * Packs the click handlers of several screens into one function object. Each constructor stores
 * its arguments in the slots value0 to value4 in its own order and fixes case, and invoke casts
 * the slots back to the types that branch expects. The typed constructors pin cases 0, 1, 3, 7,
 * 10, 12 and 14, while the untyped ones take case as an argument, so the caller must supply
 * matching slot contents or invoke throws ClassCastException. Most branches write their result
 * into Compose MutableState slots, and the longer work is launched on a CoroutineScope passed in a
 * slot.
 */
package app.glasses2

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import android.widget.VideoView
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.hapticfeedback.HapticFeedback
import com.belvidex.phone.R
import com.belvidex.phone.app.LabApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import adb.ui.ConnectCallback
import app.agent.AgentInfo
import app.agent.Question
import app.agent.SkillMeta
import app.briefing.AppSettings
import app.briefing.SceneState as BriefingProfile
import app.ffmpeg.FfmpegInstaller2 as FfmpegSupport
import app.glasses.DialogActionRunner
import app.mcp.registry.McpAuthManager
import app.mcp.registry.McpRegistry
import app.mcp.registry.McpServerConfig
import app.permission.PermissionType
import app.permission.openOverlayPermissionSettings
import app.settings.InstallStep
import app.settings.runSelfTest
import app.settings.setEnabled
import app.text.AppUtils
import app.store.*

// Click handlers of several screens; [case] selects which one runs.
class ChatScreenAction : () -> Unit {
    // Every constructor types this slot as MutableState, but what it holds depends on the case,
    // for example a retry counter in case 0 or the selected profile in case 10.
    val value0: MutableState<*>
    // These untyped slots get their meaning only from the branch that casts them, so the same slot
    // is a PermissionType in case 0 and a CoroutineScope in case 1.
    val value1: Any?
    val value2: Any?
    val value3: Any?
    val value4: Any?
    val case: Int

    // Case 0 requests one permission, with the launcher in value4 and the counter bumped on
    // failure in value0.
    constructor(value1: PermissionType, value2: ColumnScope, value3: Context, value4: ActivityResultLauncher<*>, value0: MutableState<*>) {
        this.case = 0
        this.value1 = value1
        this.value2 = value2
        this.value3 = value3
        this.value4 = value4
        this.value0 = value0
    }

    // Case 10 switches the briefing profile, and value3 and value4 receive the recomputed
    // frequency and feature states.
    constructor(value1: BriefingProfile, value2: AppSettings, value0: MutableState<*>, value3: MutableState<*>, value4: MutableState<*>) {
        this.case = 10
        this.value1 = value1
        this.value2 = value2
        this.value0 = value0
        this.value3 = value3
        this.value4 = value4
    }

    // Case 7 is the notification permission flow, where value0 decides between opening system
    // settings and asking at runtime.
    constructor(value3: Context, value1: SharedPreferences, value0: MutableState<*>, value2: MutableState<*>, value4: ActivityResultLauncher<*>) {
        this.case = 7
        this.value1 = value1
        this.value4 = value4
        this.value0 = value0
        this.value3 = value3
        this.value2 = value2
    }

    // Case 1 runs the self-test, with value0 holding the install step and value2 and value4
    // holding nullable strings.
    constructor(value3: Context, value0: MutableState<*>, value2: MutableState<*>, value4: MutableState<*>, value1: CoroutineScope) {
        this.case = 1
        this.value1 = value1
        this.value3 = value3
        this.value0 = value0
        this.value2 = value2
        this.value4 = value4
    }

    // Case 12 validates the API key against the LabApplication held in value4.
    constructor(value3: Context, value0: MutableState<*>, value2: MutableState<*>, value4: LabApplication, value1: CoroutineScope) {
        this.case = 12
        this.value1 = value1
        this.value0 = value0
        this.value2 = value2
        this.value4 = value4
        this.value3 = value3
    }

    // In the untyped forms the caller picks case and must place each argument where that branch
    // casts it, since the four forms differ only in parameter order.
    constructor(value3: Context, value1: Any?, value0: MutableState<*>, value2: Any?, value4: MutableState<*>, case: Int) {
        this.case = case
        this.value3 = value3
        this.value1 = value1
        this.value0 = value0
        this.value2 = value2
        this.value4 = value4
    }

    constructor(value3: Context, value1: Any?, value2: Any?, value0: MutableState<*>, value4: MutableState<*>, case: Int) {
        this.case = case
        this.value3 = value3
        this.value1 = value1
        this.value2 = value2
        this.value0 = value0
        this.value4 = value4
    }

    constructor(value1: Any?, value0: MutableState<*>, value3: Context, value2: Any?, value4: MutableState<*>, case: Int) {
        this.case = case
        this.value1 = value1
        this.value0 = value0
        this.value3 = value3
        this.value2 = value2
        this.value4 = value4
    }

    constructor(value1: Any?, value0: MutableState<*>, value2: Any?, value3: Any?, value4: Any?, case: Int) {
        this.case = case
        this.value1 = value1
        this.value0 = value0
        this.value2 = value2
        this.value3 = value3
        this.value4 = value4
    }

    // Case 3 previews a file, with value1 holding the extension used to find its language and
    // value0 holding its text.
    constructor(value1: String, value3: Context, value2: CoroutineScope, value0: MutableState<*>, value4: MutableState<*>) {
        this.case = 3
        this.value1 = value1
        this.value3 = value3
        this.value2 = value2
        this.value0 = value0
        this.value4 = value4
    }

    // Case 14 has no branch of its own and is handled by the else branch of invoke.
    constructor(value1: Question, value2: SnapshotStateList<*>, value3: (Boolean, List<String>, String) -> Unit, value0: MutableState<*>, value4: MutableState<*>) {
        this.case = 14
        this.value1 = value1
        this.value2 = value2
        this.value3 = value3
        this.value0 = value0
        this.value4 = value4
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (case) {
            0 -> {
                // Runtime-requestable permissions go through the launcher as manifest names, and
                // any other type opens the overlay settings instead. If launch throws, the counter
                // in value0 rises by one, for example from 0 to 1, so readers of that state see a
                // change.
                val launcher = value4 as ActivityResultLauncher<Array<String>>
                val type = value1 as PermissionType
                if (type.isRuntimeRequestable()) {
                    runCatching {
                        launcher.launch(AppUtils.toManifestNames(listOf(type)))
                    }.onFailure {
                        val permissionTick = value0 as MutableState<Int>
                        permissionTick.value = permissionTick.value + 1
                    }
                } else {
                    (value3 as Context).openOverlayPermissionSettings()
                }
            }

            // The self-test is launched on the scope in value1, and the three states are handed to
            // runSelfTest for it to update.
            1 -> {
                (value1 as CoroutineScope).launch { runSelfTest(value3 as Context, value0 as MutableState<InstallStep>, value2 as MutableState<String?>, value4 as MutableState<String?>) }
            }

            // An AutoStartCoroutine is built for the agent, then passed with the error and
            // agent-list states to launchCopyTask on the scope in value2.
            2 -> {
                val context = value3 as Context
                val info = value1 as AgentInfo
                val action = AutoStartCoroutine(context, info)
                launchCopyTask(value2 as CoroutineScope, context, value0 as MutableState<String?>, value4 as MutableState<List<AgentInfo>>, action)
            }

            3 -> {
                // The !! throws when the extension maps to no language, so this branch requires an
                // extension that languageForExtension accepts.
                val language = languageForExtension(value1 as String)!!
                val content = (value0 as MutableState<String?>).value
                val context = value3 as Context
                // Null, empty or whitespace-only text stops here with a toast, before the overlay
                // is shown.
                if (content.isNullOrBlank()) {
                    Toast.makeText(context, R.string.file_open_error, Toast.LENGTH_SHORT).show()
                    return
                }
                // Without the ffmpeg install, the branch shows a long toast and returns with the
                // overlay still hidden.
                if (!FfmpegSupport.isInstalled(context)) {
                    Toast.makeText(context, R.string.conversion_msg_install_prerequisite, Toast.LENGTH_LONG).show()
                    return
                }
                val richOverlayVisible = value4 as MutableState<Boolean>
                // The overlay is raised before the mode is known; the BLOCKED_GUI branch lowers it again,
                // and the loaders receive the flag.
                richOverlayVisible.value = true
                val scope = value2 as CoroutineScope
                // The mode is chosen from both the language and the actual content, so the same
                // extension can end in different branches.
                when (resolvePreviewMode(language, content)) {
                    PreviewMode.BLOCKED_GUI -> {
                        richOverlayVisible.value = false
                        Toast.makeText(context, R.string.preview_unsupported, Toast.LENGTH_LONG).show()
                    }

                    PreviewMode.WEB_PREVIEW -> {
                        // The web preview loads on the IO dispatcher, while a plain run starts on
                        // the scope's own dispatcher.
                        scope.launch(Dispatchers.IO, block = DocumentPreviewLoader(context, language, content, richOverlayVisible, null))
                    }

                    PreviewMode.NORMAL -> {
                        // The alias lookup also uses !!, so every language reaching NORMAL needs
                        // an entry in LanguageAliases.aliases. The label is the language
                        // uppercased, so "python" becomes "PYTHON".
                        val loader = RunScriptTask(null, context, richOverlayVisible, NanoDecoder(context, LanguageAliases.aliases[language]!!, content), language.uppercase(), scope)
                        scope.launch(block = loader)
                    }
                }
            }

            // The flag is set to true before the IO work starts, and SavePageAction gets the same
            // state object.
            4 -> {
                val statusText = value0 as MutableState<Boolean>
                statusText.value = true
                val action = SavePageAction(value2 as String, value3 as Context, value4 as ImageType, statusText)
                (value1 as CoroutineScope).launch(Dispatchers.IO) { action.run() }
            }

            5 -> {
                // runCatching keeps a throwing pause from skipping the three flag writes that
                // follow, and a null player is simply passed over.
                runCatching { (value0 as MutableState<VideoView?>).value?.pause() }
                (value2 as MutableState<Boolean>).value = false
                (value3 as MutableState<Boolean>).value = true
                (value4 as MutableState<Boolean>).value = true
            }

            // A long-press haptic accompanies the error text built from the skill's name, and
            // value4 is set to false.
            6 -> {
                (value2 as HapticFeedback).performLongPressHaptic()
                (value0 as MutableState<String>).value = (value3 as Context).getString(R.string.ctrl_btn_error, (value1 as SkillMeta).name)
                (value4 as MutableState<Boolean>).value = false
            }

            7 -> {
                val context = value3 as Context
                // When value0 is true, the app notification settings screen opens. If starting it
                // fails, the failure is only logged, and the switch is still turned off and the
                // prompted flag still saved. When value0 is false, POST_NOTIFICATIONS is requested
                // through the launcher in value4.
                if ((value0 as MutableState<Boolean>).value) {
                    runCatching {
                        context.startActivity(
                            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                        )
                    }.onFailure { error ->
                        Log.w("ChatScreen", "open notification settings failed", error)
                    }
                    setEnabled(value2 as MutableState<Boolean>, false)
                    (value1 as SharedPreferences).edit().putBoolean("notif_perm_prompted_for_lab", true).apply()
                } else {
                    (value4 as ActivityResultLauncher<String>).launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            }

            8 -> {
                val context = value3 as Context
                val dialog = value1 as Theme
                // DialogActionRunner receives value0 untyped, along with the fixed code 8, and
                // launchInitialLoad runs it on the scope in value2.
                val runner = DialogActionRunner(context, dialog, value0, 8)
                launchInitialLoad(value2 as CoroutineScope, value4 as MutableState<*>, context, runner)
            }

            9 -> {
                // The server is removed by id from the saved list, from the registry and from the
                // access, refresh and expiry entries in the token preferences. The connection list
                // is then read again, and value4 is cleared. Filtering by id also drops every
                // stored duplicate that shares the id.
                val server = value1 as McpServerConfig
                val serverId = server.id
                val context = value3 as Context
                val filteredServers = McpAuthManager.loadServers(context).filterNot { stored ->
                    stored.id == serverId
                }
                McpAuthManager.saveServers(context, filteredServers)
                (value0 as MutableState<Any?>).value = filteredServers
                McpRegistry.removeServer(context, server.id)
                context.getSharedPreferences("mcp_oauth_store", Context.MODE_PRIVATE).edit()
                    .remove("access_" + server.id)
                    .remove("refresh_" + server.id)
                    .remove("expires_at_" + server.id)
                    .apply()
                (value2 as MutableState<Any?>).value = McpRegistry.listConnections()
                (value4 as MutableState<Any?>).value = null
            }

            10 -> {
                val selectedProfile = value0 as MutableState<BriefingProfile>
                val nextProfile = value1 as BriefingProfile
                // Choosing the current profile again does nothing. Otherwise the settings change
                // first, so frequency() and buildFeatureStates read the new profile.
                if (nextProfile != selectedProfile.value) {
                    val settings = value2 as AppSettings
                    settings.setScene(nextProfile)
                    selectedProfile.value = nextProfile
                    (value3 as MutableState<Any?>).value = settings.frequency()
                    (value4 as MutableState<Any?>).value = buildFeatureStates(settings)
                }
            }

            // The body stands in onUpdateSkill, which the Skills page's update action calls.
            11 -> onUpdateSkill(value1 as CoroutineScope, value0 as MutableState<Boolean>, value3 as Context, value2 as SkillMeta, value4 as MutableState<List<SkillMeta>>)

            // The busy flag and the cleared error are set synchronously, so the screen reflects
            // them before the coroutine starts.
            12 -> {
                val validating = value0 as MutableState<Boolean>
                validating.value = true
                val errorText = value2 as MutableState<String>
                errorText.value = ""
                (value1 as CoroutineScope).launch { validateApiKey(value4 as LabApplication, value3 as Context, validating, errorText) }
            }

            // The state reads "connecting" before the callback is handed to the function in
            // value1, which is given the ConnectCallback.
            13 -> {
                val connectionState = value0 as MutableState<String>
                connectionState.value = "connecting"
                val callback = ConnectCallback(value3 as Context, value2 as MutableState<*>, connectionState, value4 as MutableState<*>, 1)
                (value1 as (ConnectCallback) -> Unit).invoke(callback)
            }

            else -> {
                // Typed text wins over chosen options, so "  yes " sends (false, [], "yes"). With
                // no text, the options selected per the question's mode are sent with an empty
                // string. With neither text nor a selection, the callback gets true, an empty list
                // and an empty string.
                val trimmed = (value0 as MutableState<String>).value.trim()
                val question = value1 as Question
                val selectedOptions = emptyList<String>()
                val options = question.options
                // In multi-select mode the labels follow the order of the checked indices. In
                // single-select mode an index below 0 means no choice. An index past the end of
                // options throws IndexOutOfBoundsException.
                val selectedIndices = if (question.multiSelect) {
                    (value2 as SnapshotStateList<Int>).toList().map { index ->
                        options[index].label
                    }
                } else {
                    val index = value4 as MutableState<Int>
                    if (index.value >= 0) {
                        listOf(options[index.value].label)
                    } else {
                        selectedOptions
                    }
                }
                val onAnswer = value3 as (Boolean, List<String>, String) -> Unit
                if (trimmed.length > 0) {
                    onAnswer.invoke(false, selectedOptions, trimmed)
                } else if (!selectedIndices.isEmpty()) {
                    onAnswer.invoke(false, selectedIndices, "")
                } else {
                    onAnswer.invoke(true, selectedOptions, "")
                }
            }
        }
    }
}
