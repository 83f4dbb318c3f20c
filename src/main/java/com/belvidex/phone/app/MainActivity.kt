package com.belvidex.phone.app

import android.content.pm.PackageManager
import android.media.projection.MediaProjectionManager
import android.net.Uri
import app.glasses.ExportLogCoroutine
import app.glasses.InstallApkCoroutine
import app.glasses.InstallStateHolder
import app.glasses.InstallStateSyncer
import app.glasses.MainScreenLambda
import app.glasses.SessionHost
import app.glasses.ToastTask
import app.glasses.selfUpdateContinuation
import app.mirror.CaptureHolders
import app.startup.RefreshAppsTask
import app.startup.VerificationState
import app.ui.ToastHelper
import com.qualerix.sprite.aiapp.externalapp.auth.AuthResult
import com.belvidex.phone.mirror.PhoneMirrorService
import kotlin.jvm.internal.Ref
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import app.glasses.ActivityHolder
import app.glasses.installPackageFromUri
import android.util.Log
import android.content.Intent
import app.glasses2.ConnectionState
import app.glasses2.CxrLink
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.lifecycleScope
import app.brew.ApkInfo
import app.brew.BrewSelfUpdate
import app.brew.BrewSelfUpdateState
import app.brew.InstallCache
import app.brew.PhoneMirrorState
import app.brew.PrerequisitesState
import app.brew.ScreenMirrorState
import app.brew.RegistryFetcher
import app.brew.SourceOptions
import app.cache.Dispatcher
import app.cache.FileDownloader
import app.cache.IconCache
import app.startup.CheckBelviDexUpdateTask
import app.startup.InstallState
import app.startup.LinkUpdateCheckTask
import app.text.GuideStep
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * The launcher Activity: shows the setup guide, then the store shell and its pages.
 */
class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { MainScreenLambda(this, 3).content() }
        CaptureHolders.primaryWaiter.launcher = { primaryCaptureConsent.launch(projectionManager.createScreenCaptureIntent()) }
        CaptureHolders.secondaryWaiter.launcher = { secondaryCaptureConsent.launch(projectionManager.createScreenCaptureIntent()) }
        // start: store, install, update, guide
        prerequisitesState.hostApp?.let { selectedHostApp = it }
        prerequisitesState = prerequisitesState.copy(permissionsReady = GUIDE_PERMISSIONS.all { checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED })
        lifecycleScope.launch { CheckBelviDexUpdateTask(this@MainActivity).run() }
        lifecycleScope.launch { LinkUpdateCheckTask(this@MainActivity).run() }
        // A cast outlives a recreated screen (rotation): this one shows it and hears its status.
        if (PhoneMirrorService.instance != null) {
            phoneMirrorState = phoneMirrorState.copy(isMirroring = true)
            PhoneMirrorService.listener = phoneMirrorListener
        }
    }

    override fun onDestroy() {
        if (PhoneMirrorService.listener === phoneMirrorListener) PhoneMirrorService.listener = null
        super.onDestroy()
    }

    // members: store, install, update, guide

    /** The store index's apps, as the last refresh read them. */
    var apps by mutableStateOf<List<ApkInfo>>(emptyList())

    /** True while an install, uninstall or local APK install runs; the store's buttons wait. */
    var busy by mutableStateOf(false)

    /** True while the store index is being refreshed. */
    var refreshing by mutableStateOf(false)

    /** Bumped after each refresh, so the host-app check runs again. */
    var installCheckTick by mutableIntStateOf(0)

    /** Download progress (0–100) by key: "<package>:<target>" for installs, "brew-self-update". */
    val downloadProgress = mutableStateMapOf<String, Int>()

    /** The running download of each key of [downloadProgress], to cancel it. */
    val downloadCancelJobs = ConcurrentHashMap<String, Job>()

    private val prefs by lazy { getSharedPreferences("brew_main", MODE_PRIVATE) }

    private val selfUpdate by lazy { mutableStateOf(currentVersionState()) }

    /** This app against the newest version the store index offers. */
    var selfUpdateState: BrewSelfUpdateState
        get() = selfUpdate.value
        set(value) {
            selfUpdate.value = value
        }
    var showUpdatePrompt by mutableStateOf(false)

    private val prerequisites by lazy {
        mutableStateOf(
            PrerequisitesState(
                GuideStep.entries.firstOrNull { it.id == prefs.getString("host_app", null) },
                prefs.getBoolean("mirror_source_selected", false),
                prefs.getBoolean("authorized", false),
                prefs.getBoolean("permissions_ready", true),
                prefs.getString("link_installed", null)?.toBoolean(),
            )
        )
    }

    /** The setup guide's progress; kept, so the shell opens at once after setup. */
    var prerequisitesState: PrerequisitesState
        get() = prerequisites.value
        set(value) {
            prerequisites.value = value
            prefs.edit().putString("host_app", value.hostApp?.id).putBoolean("mirror_source_selected", value.mirrorSourceSelected)
                .putBoolean("authorized", value.authorized).putBoolean("permissions_ready", value.permissionsReady)
                .putString("link_installed", value.qualerixLinkInstalled?.toString()).apply()
        }

    /** The glasses-side host app the link app works through. */
    internal var selectedHostApp by mutableStateOf(GuideStep.entries.first())

    var showRefreshDialog by mutableStateOf(false)
    var refreshDialogSuccess by mutableStateOf(false)
    var refreshDialogMessage by mutableStateOf("")

    var showErrorLogDialog by mutableStateOf(false)
    var errorLogSaved by mutableStateOf(false)
    var errorLogContent by mutableStateOf("")

    var isInstallingLocalApk by mutableStateOf(false)
    var localApkInstallProgress by mutableIntStateOf(0)
    var localApkInstallStatus by mutableStateOf("")

    /** True when the bundled link app is newer than the one on the glasses. */
    var linkUpdateAvailable by mutableStateOf(false)

    /** Shows the index source (mirror) choice. */
    var showMirrorDialog by mutableStateOf(false)

    /** What the store's apps are known to be on the glasses. */
    internal val installCache by lazy { InstallCache(this) }
    val downloader by lazy { FileDownloader(this) }
    val iconLoader by lazy { IconCache(this) }
    val mediaLoader by lazy { Dispatcher(this) }

    /** The activity's log: the error-log dialog and the exported log show it. */
    private val logLines = ArrayDeque<String>()

    internal fun log(message: String) {
        Log.i("BelviDex", message)
        synchronized(logLines) {
            logLines.addLast(SimpleDateFormat("HH:mm:ss", Locale.US).format(Date()) + "  " + message)
            while (logLines.size > 500) logLines.removeFirst()
        }
    }

    internal fun logText(): String = synchronized(logLines) { logLines.joinToString("\n") }

    internal fun updateBusy(value: Boolean) {
        busy = value
    }

    private fun currentVersionState(): BrewSelfUpdateState {
        val info = packageManager.getPackageInfo(packageName, 0)
        return BrewSelfUpdateState(info.versionName.orEmpty(), info.longVersionCode, "", null, "", "", "", emptyList(), false, false, 0)
    }

    /** Looks up the newest version in the store index; an update that isn't skipped is offered. */
    suspend fun checkBelviDexUpdate() {
        @Suppress("UNCHECKED_CAST")
        val latest = withContext(Dispatchers.IO, RegistryFetcher(2, null) as suspend CoroutineScope.() -> BrewSelfUpdate?) ?: return
        val current = currentVersionState()
        val available = latest.versionCode > current.currentVersionCode && latest.apkUrl.isNotBlank()
        selfUpdateState = current.copy(latestVersion = latest.version, latestVersionCode = latest.versionCode, apkUrl = latest.apkUrl,
            releaseUrl = latest.releaseUrl, notes = latest.notes, changes = latest.changes, available = available)
        showUpdatePrompt = available && latest.version != prefs.getString("skipped_version", null)
        log(getString(if (available) R.string.self_update_found else R.string.self_update_none, latest.version))
    }

    /**
     * Stops the download of [key], if one runs. For this app's own update ("brew-self-update",
     * the update prompt's Skip) the offered version is skipped: the prompt closes and stays closed
     * for that version.
     */
    fun cancelDownload(key: String) {
        downloadCancelJobs.remove(key)?.cancel()
        downloadProgress.remove(key)
        if (key != "brew-self-update") return
        selfUpdateState = selfUpdateState.copy(downloading = false)
        showUpdatePrompt = false
        prefs.edit().putString("skipped_version", selfUpdateState.latestVersion).apply()
    }

    /** Shows the activity's log in the error-log dialog. */
    fun showExportLogDialog() {
        errorLogContent = logText()
        errorLogSaved = false
        showErrorLogDialog = true
    }

    /** Writes the error log's text to a file in the app's logs folder. */
    fun saveErrorLog() {
        val dir = File(getExternalFilesDir(null) ?: filesDir, "logs").apply { mkdirs() }
        val file = File(dir, "error-" + SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(Date()) + ".log")
        file.writeText(errorLogContent)
        errorLogSaved = true
        log(getString(R.string.error_log_saved_to, file.absolutePath))
    }

    /** Chooses the glasses-side host app in the guide's first step. */
    fun selectQualerixHostApp(step: GuideStep) {
        selectedHostApp = step
        prerequisitesState = prerequisitesState.copy(hostApp = step)
    }

    /** Takes the guide back to its first step. */
    fun goToGuideStep1() {
        prerequisitesState = PrerequisitesState()
    }

    /** Picks a local APK; it goes to the glasses (installPackageFromUri, LocalApkInstallTask). */
    val apkPickerLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) lifecycleScope.launch { installPackageFromUri(ActivityHolder(this@MainActivity), uri) }
    }

    /** The guide's link-app step is done. */
    internal fun markQualerixLinkInstalled() {
        prerequisitesState = prerequisitesState.copy(qualerixLinkInstalled = true)
    }


    internal val installStateHolder by lazy { InstallStateHolder(this) }
    /** Install states of the store's phone and glasses builds, by package. */
    val phoneInstallStates get() = installStateHolder.installStatuses
    val glassesInstallStates get() = installStateHolder.launchStatuses

    override fun onResume() {
        super.onResume()
        // Back from the package installer: the phone's states may have changed.
        if (apps.isNotEmpty()) refreshPhoneInstallStates(apps)
    }

    /** Reads the store index again; with [showDialog] the result is shown in a dialog. */
    fun refreshStoreIndex(showDialog: Boolean) {
        lifecycleScope.launch { RefreshAppsTask(this@MainActivity, showDialog).run() }
    }

    /** Switches the store index to source [mode] and reads it from there. */
    fun switchMirror(mode: Int) {
        SourceOptions.select(this, mode)
        prerequisitesState = prerequisitesState.copy(mirrorSourceSelected = true)
        refreshStoreIndex(true)
    }

    /** The phone builds' states, read from the package manager. */
    fun refreshPhoneInstallStates(apps: List<ApkInfo>) {
        val generation = ++installStateHolder.generation
        lifecycleScope.launch { InstallStateSyncer(generation, installStateHolder, apps.mapNotNull { it.find("phone") }).sync() }
    }

    /** The glasses builds' states: the cached ones now, then what the glasses answer. */
    fun refreshCachedGlassesInstallStates(apps: List<ApkInfo>) {
        for (app in apps) {
            val artifact = app.find("glasses") ?: continue
            val pkg = artifact.packageName ?: continue
            glassesInstallStates[pkg] = installStateHolder.getInstallStatus(app, artifact) ?: InstallState.NOT_INSTALLED
        }
        installStateHolder.refreshTargetApps(apps)
    }

    /** Asks the glasses about [app]'s glasses build. */
    fun checkGlassesInstallStateIfNeeded(app: ApkInfo) = installStateHolder.refreshTargetApps(listOf(app))

    /** Runs [action] once this app is authorized on the glasses and the link is up; else says so. */
    fun runWithPrerequisites(action: () -> Any?) {
        if (prerequisitesState.authorized && cxrL.isConnected()) action() else ToastHelper.show(this, R.string.glasses_not_ready)
    }

    /** Downloads [app]'s build for [target], checks it and installs it there (InstallApkCoroutine). */
    internal fun installArtifact(app: ApkInfo, target: String) {
        val artifact = app.find(target) ?: return log(getString(R.string.store_no_build, app.name, target))
        val key = app.packageName + ":" + target
        if (downloadCancelJobs.containsKey(key)) return
        val progress = Ref.ObjectRef<Any?>()
        val job = lifecycleScope.launch(Dispatchers.IO) { InstallApkCoroutine(installStateHolder, key, app, target, artifact, progress)(this) }
        progress.element = job
        downloadCancelJobs[key] = job
    }

    /** Removes [app]'s build from [target]: on the phone through the system's uninstaller. */
    internal fun uninstallArtifact(app: ApkInfo, target: String) {
        val pkg = app.find(target)?.packageName ?: return
        if (target != "glasses") return startActivity(Intent(Intent.ACTION_DELETE, Uri.parse("package:$pkg")))
        cxrL.uninstall(pkg) { ok ->
            runOnUiThread {
                ToastTask(installStateHolder, app, if (ok) 2 else 4).run()
                if (ok) installStateHolder.setStatus(pkg, InstallState.NOT_INSTALLED, VerificationState.VERIFIED)
            }
        }
    }

    /** Opens [app]'s build on [target]. */
    internal fun launchApp(app: ApkInfo, target: String) {
        val pkg = app.find(target)?.packageName ?: return
        if (target == "glasses") cxrL.request(pkg, null) { ok -> log("$pkg: " + if (ok) "started" else "failed") }
        else packageManager.getLaunchIntentForPackage(pkg)?.let { startActivity(it) }
    }

    /** Downloads the newer version of this app and hands it to the package installer. */
    fun performSelfUpdate() {
        val state = selfUpdateState
        if (!state.available || state.apkUrl.isBlank() || state.downloading) return
        selfUpdateState = state.copy(downloading = true, downloadPercent = 0)
        downloadProgress["brew-self-update"] = 0
        val progress = Ref.ObjectRef<Any?>()
        val job = lifecycleScope.launch(Dispatchers.IO) { selfUpdateContinuation(ActivityHolder(this@MainActivity), state.latestVersion, state.apkUrl, progress) }
        progress.element = job
        downloadCancelJobs["brew-self-update"] = job
    }

    /** Writes a diagnostics log (versions, device, the log) to the app's logs folder. */
    fun exportCompatDiagnostics() {
        val file = File(File(getExternalFilesDir(null) ?: filesDir, "logs"), "diagnostics-" + SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(Date()) + ".log")
        lifecycleScope.launch(Dispatchers.IO, block = ExportLogCoroutine(ActivityHolder(this), file, null) as suspend CoroutineScope.() -> Unit)
    }

    companion object {
        /** The runtime permissions the glasses link needs (the guide's permissions step). */
        @JvmField
        val GUIDE_PERMISSIONS = arrayOf(
            android.Manifest.permission.BLUETOOTH_CONNECT,
            android.Manifest.permission.BLUETOOTH_SCAN,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
        )

        // The shell's link and dialog events (MainActionFunction 9-13, MainActionLambda 9-12):
        // each goes to the activity's log, which the error-log dialog and the exported log show.
        @JvmStatic fun onActionSelected(activity: MainActivity): Any? = activity.log("action selected")
        @JvmStatic fun onActionConfirmed(activity: MainActivity): Any? = activity.log("action confirmed")
        @JvmStatic fun onActionCancelled(activity: MainActivity): Any? = activity.log("action cancelled")
        @JvmStatic fun onActionDismissed(activity: MainActivity): Any? = activity.log("action dismissed")
        @JvmStatic fun onActionFinished(activity: MainActivity): Any? = activity.log("action finished")
        @JvmStatic fun handleConnectionState(activity: MainActivity, state: ConnectionState): Any? = activity.log("link: $state")
        @JvmStatic fun handleText(activity: MainActivity, text: String): Any? = activity.log(text)
        @JvmStatic fun handleFlagResult(activity: MainActivity, flag: Boolean): Any? = activity.log("result: $flag")
        @JvmStatic fun handleFlagChange(activity: MainActivity, flag: Boolean): Any? = activity.updateBusy(flag)
    }

    /** Turns the keep-alive setting ([LabApplication.keepAliveEnabled]) on or off. */
    fun toggleKeepAlive() {
        val app = application as LabApplication
        app.keepAliveEnabled = !app.keepAliveEnabled
    }

    // members: glasses link
    /** The link to the glasses (the Application's). */
    internal val cxrL: CxrLink get() = (application as LabApplication).cxrL

    /** Authorization, service binding and glasses Bluetooth, as the Store shows them. */
    val cxrConnection: ConnectionState get() = cxrL.connectionState

    /** The guide's authorize step: the glasses companion authorizes this app. */
    fun authorizeGlasses() {
        cxrL.authorize(this)?.let(::onAuthorized)
    }

    /**
     * An authorization that succeeded completes the guide's authorize step; whether the link app
     * is on the glasses decides its link-app step.
     */
    private fun onAuthorized(result: AuthResult) {
        if (result !is AuthResult.AuthSuccess) return
        prerequisitesState = prerequisitesState.copy(authorized = true)
        sessionHost.connect { installed -> prerequisitesState = prerequisitesState.copy(qualerixLinkInstalled = installed == true) }
    }

    @Deprecated("Deprecated in Android")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == CxrLink.AUTH_REQUEST) onAuthorized(cxrL.onAuthorizationResult(resultCode, data))
        else @Suppress("DEPRECATION") super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The guide's install step: the link app bundled with this app (assets/QualerixLink.apk) is
     * installed on the glasses; [callback] gets whether it worked.
     */
    fun installQualerixLinkForGuide(callback: (Boolean) -> Unit) {
        val apk = File(cacheDir, "QualerixLink.apk")
        runCatching { assets.open("QualerixLink.apk").use { input -> apk.outputStream().use { input.copyTo(it) } } }
            .onFailure { callback(false); return }
        cxrL.installApk(apk) { ok -> runOnUiThread { callback(ok) } }
    }

    private val reinstallErrorState = mutableStateOf<String?>(null)

    /** Why the last link-app reinstall from settings failed, shown there; null when it did not. */
    var settingsReinstallError: String?
        get() = reinstallErrorState.value
        set(value) {
            reinstallErrorState.value = value
        }

    private val glassesWifiConfigShown = mutableStateOf(false)

    /** The glasses Wi-Fi screen (Store slot 26 opens, 27 closes it). */
    val showGlassesWifiConfig: Boolean get() = glassesWifiConfigShown.value

    fun setShowGlassesWifiConfig(show: Boolean) {
        glassesWifiConfigShown.value = show
    }

    private val glassesWifiPrefs by lazy { getSharedPreferences("guide_wifi_prefs", MODE_PRIVATE) }
    private val glassesWifiSsidState by lazy { mutableStateOf(glassesWifiPrefs.getString("glasses_ssid", null)) }

    /** The network the glasses last joined through the Wi-Fi screen. */
    val glassesWifiSsid: String? get() = glassesWifiSsidState.value

    internal fun markGlassesWifiConfigured(ssid: String) {
        glassesWifiPrefs.edit().putString("glasses_ssid", ssid).apply()
        glassesWifiSsidState.value = ssid
    }

    // members: ADB tools, file manager
    /** The file manager card's link-app state (install, running, connection), as the shell shows it. */
    internal var fileManagerState by mutableStateOf(app.brew.FileManagerState(null, false, false, false, false, null, "", ""))

    /** Opens the file manager for the glasses at the address set on its card. */
    fun startFileManager() {
        startActivity(android.content.Intent().setClassName(this, "com.belvidex.phone.filemanager.FileManagerActivity"))
    }

    // members: agent core

    // members: chat

    // members: glasses apps, HUD
    /** The glasses card's link-app controls. */
    internal val sessionHost by lazy { SessionHost(this) }
    fun stopQualerixLinkOnGlasses() = sessionHost.stop()
    fun openQualerixLinkOnGlasses() = sessionHost.open()
    fun reinstallQualerixLinkOnGlasses() = sessionHost.askReinstall()
    internal fun autoStartQualerixLink() = sessionHost.autoStart()

    // members: HUD themes, proactive

    // members: mirror
    /** Opens the glasses-screen viewer (the Screen mirror card). */
    fun startScreenMirror() {
        startActivity(Intent().setClassName(this, "com.belvidex.phone.mirror.ScreenMirrorActivity"))
    }

    /** The Screen mirror card's link-app state. */
    internal var screenMirrorState by mutableStateOf(ScreenMirrorState(null, false, false, null))

    /** The Phone mirror card and the Tools page's toggle: whether the phone is cast, and its status line. */
    internal var phoneMirrorState by mutableStateOf(PhoneMirrorState(null, false, false, false, false, "", false, "", "", false))

    private val projectionManager by lazy { getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager }

    /** The phone mirror's screen-capture consent; allowed, the cast starts to the card's receiver. */
    private val phoneMirrorConsent = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data
        if (result.resultCode != RESULT_OK || data == null) {
            phoneMirrorState = phoneMirrorState.copy(isConnecting = false, isMirroring = false)
            return@registerForActivityResult
        }
        val app = application as LabApplication
        PhoneMirrorService.listener = phoneMirrorListener
        PhoneMirrorService.start(this, result.resultCode, data, app.phoneMirrorIp, app.phoneMirrorPort.toIntOrNull() ?: 0)
    }

    /** The cast's status into [phoneMirrorState]; the service holds it only while this screen lives. */
    private val phoneMirrorListener: (String?, Boolean) -> Unit = { status, streaming ->
        runOnUiThread {
            phoneMirrorState = if (status == null) phoneMirrorState.copy(isMirroring = false, isConnecting = false, isStreaming = false)
            else phoneMirrorState.copy(connectionStatus = status, isStreaming = streaming, isConnecting = !streaming)
        }
    }

    /** Casts the phone's screen to the glasses, after the user allows the capture. */
    fun startPhoneMirror() {
        val app = application as LabApplication
        phoneMirrorState = phoneMirrorState.copy(isMirroring = true, isConnecting = true, connectionFailed = false,
            ipAddress = app.phoneMirrorIp, port = app.phoneMirrorPort, connectionStatus = "")
        phoneMirrorConsent.launch(projectionManager.createScreenCaptureIntent())
    }

    fun stopPhoneMirror() {
        PhoneMirrorService.instance?.stopMirroring()
        phoneMirrorState = phoneMirrorState.copy(isMirroring = false, isConnecting = false, isStreaming = false)
    }

    // The one-frame grab's consent (ScreenCaptureService.capture): each waiter has its own launcher.
    private val primaryCaptureConsent = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        CaptureHolders.primaryWaiter.onActivityResult(it.resultCode, it.data)
    }
    private val secondaryCaptureConsent = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        CaptureHolders.secondaryWaiter.onActivityResult(it.resultCode, it.data)
    }

    // members: knowledge base, memory, skills

    // members: MCP

    // members: models, local model, voice

    // members: AIUI, browser

    // members: HID

    // members: settings, Linux environment
}
