/*
 * Builds the activity's composable content for one of four roles chosen by caseIndex. The
 * main-screen case gathers the activity's fields into a StoreUiState and wires dozens of callback
 * objects into a StoreActions bundle. It hands both to StoreScreen.Content, then overlays the
 * update, refresh, error-log and mirror dialogs according to the activity's show flags. Dialog
 * bodies come from a new MainScreenLambda built with case 0 or 1, so one class supplies both the
 * screen and the contents of its own dialogs.
 */
package app.glasses

import app.R
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import app.brew.SourceOptions
import app.callbacks.SwitchFunction3
import app.chat.CallbackAdapter
import app.chat.DispatchFunction2
import app.chat.LambdaAdapter
import app.theme.AppInitializer
import app.feature.MainScreen
import app.host.BelviDexUtils
import app.routing.RoutingDialog
import app.store.StoreActions
import app.store.StoreScreen
import app.store.StoreUiState
import app.store.UpdateDialog
import app.text.AppColors
import app.text.BrewDialog
import androidx.compose.foundation.layout.Column
import com.belvidex.phone.app.LabApplication
import com.belvidex.phone.app.MainActivity

class MainScreenLambda(
    val activity: MainActivity,
    val caseIndex: Int
) {
    // 0: refresh dialog body, 1: error log dialog body, 2: main screen, else: activity root content
    @Composable
    fun content() {
        when (caseIndex) {
            // Delegates to DialogContentLambda case 0 and passes the Column's own scope, which
            // that class casts to ColumnScope.
            0 -> Column {
                DialogContentLambda(activity, 0).content(this)
            }
            // Builds a BrewDialogContent for the activity and invokes it with the Column scope as
            // its argument.
            1 -> Column {
                BrewDialogContent(activity)(this)
            }
            2 -> {
                // The producer is remembered per activity, so the same instance serves every
                // relaunch of the state coroutine below.
                val producer = remember(activity) {
                    StatusProducer(activity)
                }
                // The value starts as false. The producer coroutine restarts whenever
                // selectedHostApp or installCheckTick changes, so bumping installCheckTick forces
                // produce() to run again even when the selected host app stays the same.
                val hostAppInstalled = produceState(
                    false,
                    activity.selectedHostApp,
                    activity.installCheckTick,
                ) { with(producer) { produce() } }.value
                // StoreActions takes its callbacks by position, so the argument order must match
                // its parameter list exactly. Each entry fixes a case index on a shared dispatcher
                // class, and reordering or renumbering one routes a UI event to a different
                // action. MainActionLambda cases 1 to 8 are wired here, and case 0 goes to the
                // mirror dialog below. The bundle is not remembered, so it is rebuilt on every
                // recomposition.
                val storeActions = StoreActions(
                    MainActivityActions2(activity, 7),
                    activity::selectQualerixHostApp,
                    MainActionFunction(activity, 8),
                    MainActivityActions2(activity, 13),
                    MainActivityActions(activity, 0),
                    activity::checkGlassesInstallStateIfNeeded,
                    MainActivityActions(activity, 1),
                    MainActivityActions2(activity, 29),
                    MainActionFunction(activity, 0),
                    MainActionFunction(activity, 1),
                    MainActivityActions(activity, 3),
                    MainActionFunction(activity, 3),
                    MainActionLambda(activity, 4),
                    MainActivityActions2(activity, 19),
                    MainActionLambda(activity, 7),
                    MainActionFunction(activity, 2),
                    MainActionFunction(activity, 4),
                    MainActionFunction(activity, 5),
                    MainActionFunction(activity, 6),
                    MainActionFunction(activity, 7),
                    AppInitializer(22),
                    AppInitializer(22),
                    MainActionLambda(activity, 1),
                    MainActionLambda(activity, 2),
                    MainActivityActions2(activity, 8),
                    MainActivityActions2(activity, 9),
                    MainActivityActions2(activity, 10),
                    MainActivityActions2(activity, 11),
                    MainActivityActions2(activity, 12),
                    AppInitializer(22),
                    AppInitializer(22),
                    MainActionLambda(activity, 3),
                    MainActivityActions2(activity, 14),
                    AppInitializer(22),
                    MainActivityActions2(activity, 15),
                    MainActivityActions2(activity, 16),
                    MainActivityActions2(activity, 17),
                    AppInitializer(22),
                    AppInitializer(22),
                    CallbackAdapter(10),
                    AppInitializer(22),
                    AppInitializer(22),
                    CallbackAdapter(11),
                    CallbackAdapter(12),
                    CallbackAdapter(13),
                    DispatchFunction2(1),
                    MainActivityActions2(activity, 18),
                    MainActionLambda(activity, 5),
                    MainActivityActions2(activity, 20),
                    MainActivityActions2(activity, 21),
                    MainActionLambda(activity, 6),
                    MainActivityActions2(activity, 22),
                    MainActivityActions2(activity, 23),
                    MainActivityActions2(activity, 24),
                    MainActivityActions(activity, 2),
                    LambdaAdapter(activity, 1),
                    SwitchFunction3(activity, 2),
                    MainActivityActions2(activity, 25),
                    MainActivityActions2(activity, 26),
                    MainActivityActions2(activity, 27),
                    MainActionLambda(activity, 8),
                    MainActivityActions2(activity, 28)
                )
                val options = SourceOptions.sources
                // Also positional. The source index and locale are computed here, and
                // hostAppInstalled comes from the produced state above.
                val uiState = StoreUiState(
                    activity.apps,
                    activity.busy,
                    activity.refreshing,
                    activity.selectedHostApp,
                    hostAppInstalled,
                    activity.cxrConnection,
                    activity.downloadProgress,
                    activity.phoneInstallStates,
                    activity.glassesInstallStates,
                    activity.selfUpdateState,
                    activity.prerequisitesState,
                    activity.screenMirrorState,
                    activity.phoneMirrorState,
                    activity.fileManagerState,
                    activity.showMirrorDialog,
                    SourceOptions.selectedIndex(activity),
                    BelviDexUtils.getAppLocale(),
                    activity.isInstallingLocalApk,
                    activity.localApkInstallProgress,
                    activity.localApkInstallStatus,
                    activity.linkUpdateAvailable,
                    activity.showGlassesWifiConfig,
                    activity.glassesWifiSsid
                )
                // The application cast throws if the activity runs under any other Application
                // class.
                StoreScreen.Content(
                    uiState,
                    storeActions,
                    activity.iconLoader,
                    activity.mediaLoader,
                    activity.application as LabApplication
                )
                // Both the prompt flag and an available update are required, and either one being
                // false hides the dialog.
                if (activity.showUpdatePrompt && activity.selfUpdateState.available) {
                    val latestVersion = activity.selfUpdateState.latestVersion
                    // A blank latestVersion is replaced by the literal label latest, so the dialog
                    // always has some text to show.
                    val version = if (latestVersion.isBlank()) "latest" else latestVersion
                    val downloading = activity.selfUpdateState.downloading
                    val progress = activity.selfUpdateState.downloadPercent
                    // The three callbacks are remembered per activity, so UpdateDialog receives
                    // stable objects across recompositions, supplied positionally by
                    // MainActivityActions2 cases 0, 1 and 2.
                    UpdateDialog(
                        version,
                        downloading,
                        progress,
                        remember(activity) { MainActivityActions2(activity, 0) },
                        remember(activity) { MainActivityActions2(activity, 1) },
                        remember(activity) { MainActivityActions2(activity, 2) }
                    )
                }
                if (activity.showRefreshDialog) {
                    // Title and accent colour both follow refreshDialogSuccess: success picks the
                    // refreshed title with the success colour, and failure picks the failed title
                    // with the error colour.
                    BrewDialog(
                        onDismiss = remember(activity) { MainActivityActions2(activity, 3) },
                        title = activity.getString(
                            if (activity.refreshDialogSuccess) R.string.store_refreshed_title else R.string.store_refresh_failed_title
                        ),
                        accentColor = if (activity.refreshDialogSuccess) AppColors.successColor() else AppColors.errorColor()
                    ) {
                        // This recurses into the class with case 0, which ends in
                        // DialogContentLambda showing refreshDialogMessage.
                        MainScreenLambda(activity, 0).content()
                    }
                }
                if (activity.showErrorLogDialog) {
                    // Dismissal goes through MainActivityActions2 case 4, and the body comes from
                    // this class's case 1.
                    BrewDialog(
                        onDismiss = remember(activity) { MainActivityActions2(activity, 4) },
                        title = activity.getString(R.string.error_log_title),
                        accentColor = AppColors.errorColor()
                    ) {
                        MainScreenLambda(activity, 1).content()
                    }
                }
                if (activity.showMirrorDialog) {
                    val selected = SourceOptions.selectedIndex(activity)
                    // A choice made in the dialog reaches MainActionLambda case 0, which switches
                    // the mirror and clears showMirrorDialog, closing this dialog. Dismissal uses
                    // MainActivityActions2 case 5.
                    RoutingDialog.Show(
                        selected,
                        remember(activity) { MainActionLambda(activity, 0) },
                        remember(activity) { MainActivityActions2(activity, 5) }
                    )
                }
            }
            else -> MainScreen(activity)
        }
    }
}
