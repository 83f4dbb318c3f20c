/*
 * Builds the store screen's tools page in Compose as one scrolling column: store actions,
 * phone-to-glasses mirroring, demo recording, glasses tools and the tutorial guide. Nearly every
 * control forwards its click or edit to a StoreActions callback, so the page holds little logic of
 * its own. The text fields keep remembered local copies, seeded once from LabApplication, and push
 * each edit to an action. The demo button follows DemoRecordManager's state through a listener,
 * and startRecord asks for the microphone permission before the screen-capture consent. While the
 * self-update sheet is open, it replaces the whole page.
 */
package app.store

import android.Manifest
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.CompositionDone
import app.compose.CompositionFailed
import app.compose.ComposingState
import app.compose.DemoRecordManager
import app.compose.CompositionResult
import app.compose.FinishedState
import app.compose.IdleState
import app.compose.PullingState
import app.compose.RecordingState
import app.compose.StoppedState
import adb.ui.AdbToolsEntry
import app.brew.ApkInfo
import app.glasses.MainActivityActions2
import app.guide.TutorialGuide
import app.permission.PermissionType
import app.text.AppColors
import app.text.AppUtils
import com.belvidex.phone.R
import com.belvidex.phone.app.LabApplication
import kotlinx.coroutines.launch

/**
 * One button whose label, colour and click action are chosen from the recorder's current state;
 * states with no click action render the button disabled.
 */
@Composable
fun DemoRecordButton(context: Context) {
    // Seeded from the manager's state at first composition; every later change arrives through the
    // listener registered below.
    var demoState by remember { mutableStateOf(DemoRecordManager.state) }
    // Once set, the CompositionDone case shows the ready label and drops its click action; nothing
    // shown here sets it back to false.
    val hasGlassesPermission = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // Keep the local state in sync with the recorder while this button is shown
    DisposableEffect(Unit) {
        // Kept in a val so onDispose can remove the very same lambda instance that was added.
        val listener: (CompositionResult) -> Unit = { demoState = it }
        DemoRecordManager.addListener(listener)
        onDispose { DemoRecordManager.removeListener(listener) }
    }

    // Recording, finished and stopped count as busy; pulling, composing, done, failed and idle do
    // not.
    val isBusy = demoState is RecordingState || demoState is FinishedState || demoState is StoppedState
    // Keyed on isBusy, so setRecordingActive runs on first composition and again only when the
    // value flips; onDispose is empty, so leaving the screen does not clear the flag.
    DisposableEffect(isBusy) {
        DemoRecordManager.setRecordingActive(context, isBusy)
        onDispose { }
    }

    // Hands the consent's result code and data straight to start, whether the user agreed or
    // cancelled.
    val projectionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        DemoRecordManager.start(context, result.resultCode, result.data)
    }
    // Only a granted RECORD_AUDIO moves on to the screen-capture consent; a denial leaves the
    // state as it was.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { grants ->
        if (grants[Manifest.permission.RECORD_AUDIO] == true) {
            val mpm = context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            projectionLauncher.launch(mpm.createScreenCaptureIntent())
        }
    }

    // Progress is a fraction scaled to a whole percent, e.g. 0.427 becomes 42 in the pulling or
    // composing label. The idle and failed cases both restart through startRecord.
    val spec = when (val s = demoState) {
        is IdleState -> DemoButtonSpec(
            context.getString(R.string.record_demo_btn),
            AppColors.accent(),
            { startRecord(context, projectionLauncher, permissionLauncher) }
        )
        is FinishedState -> DemoButtonSpec(
            context.getString(R.string.record_demo_saving),
            AppColors.accent(),
            null
        )
        is RecordingState -> DemoButtonSpec(
            context.getString(R.string.record_demo_recording),
            AppColors.warning(),
            { scope.launch { DemoRecordManager.stopGlasses() } }
        )
        is StoppedState -> DemoButtonSpec(
            context.getString(R.string.record_demo_pulling),
            AppColors.accent(),
            null
        )
        is PullingState -> DemoButtonSpec(
            context.getString(R.string.record_demo_pulling_pct, (s.progress * 100).toInt()),
            AppColors.accent(),
            null
        )
        is ComposingState -> DemoButtonSpec(
            context.getString(R.string.record_demo_composing, (s.progress * 100).toInt()),
            AppColors.accent(),
            null
        )
        is CompositionDone -> DemoButtonSpec(
            if (hasGlassesPermission.value) context.getString(R.string.record_demo_done_ready) else context.getString(R.string.record_demo_done),
            AppColors.success(),
            if (hasGlassesPermission.value) null else {
                {
                    // The flag is set inside the coroutine before the send, so the label switches
                    // to ready as soon as the send begins.
                    scope.launch {
                        hasGlassesPermission.value = true
                        DemoRecordManager.sendToGlasses(context, s)
                    }
                }
            }
        )
        is CompositionFailed -> DemoButtonSpec(
            context.getString(R.string.record_demo_failed, s.reason),
            AppColors.danger(),
            { startRecord(context, projectionLauncher, permissionLauncher) }
        )
    }

    // The button is enabled exactly when the chosen spec carries a click action.
    BrutalButton(spec.label, spec.color, onClick = { spec.onClick?.invoke() }, enabled = spec.onClick != null)
}

/**
 * Both branches end at the screen-capture consent: directly when the mic permission is already
 * held, otherwise through the permission launcher's callback after a grant.
 */
fun startRecord(
    context: Context,
    projectionLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>
) {
    if (AppUtils.isPermissionGranted(context, PermissionType.MIC)) {
        val mpm = context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        projectionLauncher.launch(mpm.createScreenCaptureIntent())
    } else {
        permissionLauncher.launch(arrayOf(Manifest.permission.RECORD_AUDIO))
    }
}

/**
 * Lays out the tools page; every section forwards to actions or app, and only the update toggle
 * and the text fields keep state here.
 */
@Composable
fun LeqiToolsModule(
    state: StoreUiState,
    actions: StoreActions,
    app: LabApplication
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val ip by app.glassesIpState
    // The warning stays up unless the IP is both confirmed and non-blank; a confirmed but blank IP
    // still shows it.
    val hasConfirmedIp = app.glassesIpConfirmed && ip.isNotBlank()
    // The self-update sheet takes the page while open; its back arrow closes it.
    var showUpdate by remember { mutableStateOf(false) }
    if (showUpdate) {
        // onSelfUpdate is passed only if it is a MainActivityActions2, otherwise null; cancelling
        // uses the "brew-self-update" download key. The return skips the rest of the page while
        // the sheet is open.
        UpdateSheet(state.selfUpdateState, { showUpdate = false }, actions.onSelfUpdate as? MainActivityActions2) { actions.onCancelDownload("brew-self-update") }
        return
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.Top
    ) {
        ModuleHeader(
            color = AppColors.text(),
            label = context.getString(R.string.leqi_tools_title),
            subtitle = context.getString(R.string.leqi_tools_sub)
        )

        Spacer(Modifier.height(24.dp))

        // ═══ Glasses IP warning — shown until an IP is confirmed ═══
        if (!hasConfirmedIp) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(AppColors.danger().copy(alpha = 0.12f))
                    .border(1.dp, AppColors.danger(), RoundedCornerShape(12.dp))
                    .padding(horizontal = 14.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = context.getString(R.string.leqi_no_glasses_warning),
                    color = AppColors.foreground().copy(alpha = 0.8f),
                    fontSize = 12.sp,
                    modifier = Modifier.weight(1f)
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text = context.getString(R.string.leqi_enable_bluetooth_hint),
                    color = AppColors.danger(),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .clickable { actions.onOpenGlassesSettings() }
                        .padding(horizontal = 10.dp, vertical = 6.dp)
                )
            }
            Spacer(Modifier.height(16.dp))
        }

        // ═══ Store Actions ═══
        SectionLabel(context.getString(R.string.leqi_section_store), AppColors.primary())
        // Refresh passes the action itself, while the next buttons wrap theirs in lambdas.
        BrutalButton(context.getString(R.string.leqi_refresh), AppColors.primary(), onClick = actions.onRefresh)
        Spacer(Modifier.height(8.dp))
        BrutalButton(context.getString(R.string.source_dialog_title), AppColors.primary(), onClick = { actions.onShowSourceDialog() })
        Spacer(Modifier.height(8.dp))
        // A picked APK goes to the glasses; its status shows under the button.
        BrutalButton(context.getString(R.string.local_apk_pick), AppColors.primary(), onClick = { actions.onPickLocalApk() }, enabled = !state.isInstallingLocalApk)
        // The status line is drawn only while the status text is non-empty.
        if (state.localApkInstallStatus.isNotEmpty()) Text(state.localApkInstallStatus, color = AppColors.hint(), fontSize = 12.sp)
        Spacer(Modifier.height(8.dp))
        BrutalButton(context.getString(R.string.self_update_open), AppColors.primary(), onClick = { showUpdate = true })
        Spacer(Modifier.height(8.dp))

        // The glasses' receiver that the phone's screen is cast to.
        var phoneMirrorIp by remember { mutableStateOf(app.phoneMirrorIp) }
        // Seeded once from app and not re-read afterwards; each edit updates the local copy and
        // reports it through the matching action.
        var phoneMirrorPort by remember { mutableStateOf(app.phoneMirrorPort) }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The IP field takes twice the width of the port field.
            OutlinedTextField(phoneMirrorIp, { phoneMirrorIp = it; actions.onPhoneMirrorIpChange(it) }, Modifier.weight(2f),
                label = { Text(context.getString(R.string.phone_mirror_ip)) }, singleLine = true)
            OutlinedTextField(phoneMirrorPort, { phoneMirrorPort = it; actions.onPhoneMirrorPortChange(it) }, Modifier.weight(1f),
                label = { Text(context.getString(R.string.phone_mirror_port)) }, singleLine = true)
        }
        Spacer(Modifier.height(8.dp))

        // ═══ Mirroring toggle ═══
        val iState = state.phoneMirrorState
        // The same button starts or stops mirroring: while mirroring, it shows a stop glyph and
        // the uninstall label and calls onInstall; otherwise it calls onPhoneMirrorStart.
        val isMirroring = iState.isMirroring
        BrutalButton(
            if (isMirroring) "\u25A0 ${context.getString(R.string.leqi_uninstall_btn)}" else context.getString(R.string.leqi_install_btn),
            if (isMirroring) AppColors.warning() else AppColors.neutral(),
            onClick = if (isMirroring) actions.onInstall else actions.onPhoneMirrorStart
        )
        // The connection status appears only while mirroring and non-empty.
        if (isMirroring && iState.connectionStatus.isNotEmpty()) {
            Spacer(Modifier.height(8.dp))
            Text(text = iState.connectionStatus, color = AppColors.hint(), fontSize = 12.sp)
        }
        // Stop, reinstall and open for the mirroring link app, with onLaunch as the open action.
        LinkAppControls(actions.onPhoneMirrorStop, actions.onPhoneMirrorReinstallLink, actions.onLaunch)
        Spacer(Modifier.height(8.dp))

        // ════ Demo Recording ════
        DemoRecordButton(context = context)
        Spacer(Modifier.height(24.dp))

        // ═══ GLASSES ═══
        SectionLabel(context.getString(R.string.leqi_section_glasses), AppColors.muted())
        // Only the ApkInfo entries of the store's app list are passed on, and the check runs on
        // the activity that hosts this page.
        BrutalButton(context.getString(R.string.leqi_check_glasses), AppColors.muted(), onClick = {
            // One check for all the store's apps: each check started drops the answers of the one before.
            (context as com.belvidex.phone.app.MainActivity).refreshCachedGlassesInstallStates(state.apps.filterIsInstance<ApkInfo>())
        })
        Spacer(Modifier.height(8.dp))
        // Label precedence: missing prerequisites first, then a download count, then the download
        // status or the default. E.g. 3 downloaded gives the manage-downloaded label with 3.
        val prereqReady = state.prerequisitesReady
        BrutalButton(
            if (!prereqReady) context.getString(R.string.leqi_lab_not_installed)
            else if (state.downloadedCount > 0) context.getString(R.string.leqi_manage_downloaded, state.downloadedCount)
            else state.downloadStatus.ifEmpty { context.getString(R.string.leqi_manage_btn) },
            if (prereqReady) AppColors.positive() else AppColors.caution(),
            onClick = actions.onLaunch,
            enabled = prereqReady
        )
        Spacer(Modifier.height(8.dp))
        // The glasses' screen on the phone, the ADB tools and the file manager, all over ADB.
        var screenMirrorIp by remember { mutableStateOf(app.screenMirrorIp) }
        // Same pattern as the mirror fields: a local copy plus a report of each edit.
        OutlinedTextField(
            screenMirrorIp,
            { screenMirrorIp = it; actions.onScreenMirrorIpChange(it) },
            Modifier.fillMaxWidth(),
            label = { Text(context.getString(R.string.screen_mirror_ip)) },
            singleLine = true
        )
        Spacer(Modifier.height(8.dp))
        // Starts the glasses' screen mirror; its link app gets its own stop, reinstall and open
        // row below.
        BrutalButton(context.getString(R.string.screen_mirror_title), AppColors.muted(), onClick = { actions.onStartScreenMirror() })
        LinkAppControls(actions.onScreenMirrorStopLink, actions.onScreenMirrorReinstallLink, actions.onScreenMirrorOpenLink)
        Spacer(Modifier.height(8.dp))
        // The ADB tools entry receives this page's coroutine scope.
        AdbToolsEntry(scope)
        Spacer(Modifier.height(8.dp))
        var fileManagerIp by remember { mutableStateOf(app.fileManagerIp) }
        OutlinedTextField(
            fileManagerIp,
            { fileManagerIp = it; actions.onFileManagerIpChange(it) },
            Modifier.fillMaxWidth(),
            label = { Text(context.getString(R.string.file_manager_ip)) },
            singleLine = true
        )
        Spacer(Modifier.height(8.dp))
        // Opens the file manager; its link-app row follows.
        BrutalButton(context.getString(R.string.file_manager_open), AppColors.muted(), onClick = actions.onStartFileManager)
        LinkAppControls(actions.onFileManagerStopLink, actions.onFileManagerReinstallLink, actions.onFileManagerOpenLink)
        Spacer(Modifier.height(8.dp))
        // An activity of a package on the glasses, opened by name.
        var openPackage by remember { mutableStateOf("") }
        // Unlike the other fields, package and activity are only local and are not seeded from app
        // or reported while typing.
        var openActivity by remember { mutableStateOf("") }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(openPackage, { openPackage = it }, Modifier.weight(1f),
                label = { Text(context.getString(R.string.open_on_glasses_package)) }, singleLine = true)
            OutlinedTextField(openActivity, { openActivity = it }, Modifier.weight(1f),
                label = { Text(context.getString(R.string.open_on_glasses_activity)) }, singleLine = true)
        }
        Spacer(Modifier.height(8.dp))
        // Both values are trimmed at click time; a package is required, but the activity may be
        // left blank.
        BrutalButton(context.getString(R.string.open_on_glasses), AppColors.muted(),
            onClick = { actions.onOpenOnGlasses(openPackage.trim(), openActivity.trim()) }, enabled = openPackage.isNotBlank())
        Spacer(Modifier.height(24.dp))

        // ═══ IN-APP TUTORIAL GUIDE ═══
        SectionLabel(context.getString(R.string.leqi_section_guide), AppColors.text())

        // Messages from the guide are sent to the glasses in a coroutine on this page's scope; the
        // second callback is a no-op.
        TutorialGuide(
            scope,
            { message: String -> scope.launch { app.sendToGlasses(message) } },
            { },
            actions.onOpenInBrowser,
            actions.onShareUrl
        )
        Spacer(Modifier.height(24.dp))
    }
}

/**
 * A small bold heading with letter spacing and bottom padding, used above each section.
 */
@Composable
fun SectionLabel(text: String, color: Color) {
    Text(text = text, fontSize = 12.sp, fontWeight = FontWeight.Bold, color = color,
        letterSpacing = 1.sp, modifier = Modifier.padding(bottom = 10.dp))
}

/** A card's link-app controls: stop it, reinstall it (after the shell's confirmation) and open it on the glasses. */
@Composable
fun LinkAppControls(onStop: () -> Any?, onReinstall: () -> Any?, onOpen: () -> Any?) {
    // Reads the context here instead of taking it as a parameter, so callers pass only the three
    // actions.
    val context = LocalContext.current
    Row(Modifier.fillMaxWidth().padding(top = 4.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Three equal-width labels in fixed order: stop, reinstall, open. Each click invokes its
        // action and ignores whatever value it returns.
        for ((label, action) in listOf(R.string.link_app_stop to onStop, R.string.link_app_reinstall to onReinstall, R.string.link_app_open to onOpen)) {
            Text(
                text = context.getString(label),
                color = AppColors.muted(),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(8.dp))
                    .clickable { action() }
                    .padding(vertical = 8.dp)
            )
        }
    }
}
