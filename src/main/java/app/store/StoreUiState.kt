package app.store

import androidx.compose.runtime.snapshots.SnapshotStateMap
import app.brew.BrewSelfUpdateState
import app.brew.FileManagerState
import app.brew.PhoneMirrorState
import app.brew.PrerequisitesState
import app.brew.ScreenMirrorState
import app.brew.SetupStep
import app.startup.InstallState
import app.glasses2.ConnectionState
import app.text.GuideStep

/**
 * Snapshot of everything the store screen renders. copy() shares the three SnapshotStateMap
 * instances rather than cloning them, so writes to a map are seen through every copy.
 */
data class StoreUiState(
    val apps: List<*>,
    val busy: Boolean,
    val refreshing: Boolean,
    val selectedHostApp: GuideStep,
    val hostAppInstalled: Boolean,
    val cxrConnection: ConnectionState,
    val downloadProgress: SnapshotStateMap<*, *>,
    val phoneInstallStates: SnapshotStateMap<*, *>,
    val glassesInstallStates: SnapshotStateMap<*, *>,
    val selfUpdateState: BrewSelfUpdateState,
    val prerequisites: PrerequisitesState,
    val screenMirrorState: ScreenMirrorState,
    val phoneMirrorState: PhoneMirrorState,
    val fileManagerState: FileManagerState,
    val showMirrorDialog: Boolean,
    val currentMirrorIndex: Int,
    val currentLocale: String?,
    val isInstallingLocalApk: Boolean,
    val localApkInstallProgress: Int,
    val localApkInstallStatus: String,
    val linkUpdateAvailable: Boolean,
    @JvmField val showGlassesWifiConfig: Boolean,
    val glassesWifiSsid: String?,
) {
    /** True while an install or uninstall runs. */
    val isBusy: Boolean get() = busy

    /** Whether the cards take taps: false while an install or uninstall runs. */
    val installedOnly: Boolean get() = !busy

    @Suppress("UNCHECKED_CAST")
    val primaryStates: SnapshotStateMap<String, InstallState> get() = phoneInstallStates as SnapshotStateMap<String, InstallState>

    @Suppress("UNCHECKED_CAST")
    val secondaryStates: SnapshotStateMap<String, InstallState> get() = glassesInstallStates as SnapshotStateMap<String, InstallState>

    @Suppress("UNCHECKED_CAST")
    val tertiaryStates: SnapshotStateMap<String, Int> get() = downloadProgress as SnapshotStateMap<String, Int>

    /** Download percent by "<package>:<target>", for the cards. */
    val detailItem: Map<String, Int> get() = tertiaryStates

    /** Phone install states by package, for the cards. */
    val reviews: Map<String, InstallState> get() = primaryStates

    /** Glasses install states by package, for the cards. */
    val itemStates: Map<String, InstallState> get() = secondaryStates

    /** True once the setup guide is done. */
    val prerequisitesReady: Boolean get() = prerequisites.currentStep == SetupStep.READY

    /** How many downloads have finished. */
    val downloadedCount: Int get() = tertiaryStates.values.count { it >= 100 }

    /** The running download's percent ("42%"), or "" when none runs. */
    val downloadStatus: String get() = tertiaryStates.values.firstOrNull { it < 100 }?.let { "$it%" } ?: ""
}
