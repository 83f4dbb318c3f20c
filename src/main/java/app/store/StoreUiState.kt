package app.store

import androidx.compose.runtime.snapshots.SnapshotStateMap
import app.brew.BrewSelfUpdateState
import app.brew.FileManagerState
import app.brew.PhoneMirrorState
import app.brew.PrerequisitesState
import app.brew.ScreenMirrorState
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
    val showGlassesWifiConfig: Boolean,
    val glassesWifiSsid: String?,
)
