package app.store

import app.brew.ApkInfo
import app.glasses.LabActions

/**
 * The store list's and detail sheet's handlers, taken from StoreActions: [primaryHandler] installs,
 * [secondaryHandler] uninstalls and [options] launches an app's build on a target.
 */
class MainScreenState(
    val onRefresh: () -> Unit,
    /** A card's glasses check, when the card is opened. */
    val onFeedback: (ApkInfo) -> Unit,
    val primaryHandler: (ApkInfo, String) -> Unit,
    val secondaryHandler: (ApkInfo, String) -> Unit,
    val options: (ApkInfo, String) -> Unit,
    /** Stops a running download by its key ("<package>:<target>"). */
    val onCancel: (String) -> Any? = {},
) {
    constructor(actions: StoreActions) : this(
        actions.onRefresh, actions.onCheckGlassesInstall, actions.onInstallArtifact, actions.onUninstallArtifact, actions.onLaunchApp, actions.onCancelDownload,
    )

    /** Runs a detail-sheet button's [action] for [app]. */
    fun run(app: ApkInfo, action: LabActions) = when (action) {
        LabActions.INSTALL_PHONE, LabActions.INSTALL_GLASSES -> primaryHandler(app, action.target)
        LabActions.UNINSTALL_PHONE, LabActions.UNINSTALL_GLASSES -> secondaryHandler(app, action.target)
        LabActions.LAUNCH_PHONE, LabActions.LAUNCH_GLASSES -> options(app, action.target)
    }
}
