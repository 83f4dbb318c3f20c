package app.store

import app.brew.ApkInfo
import app.text.GuideStep

/**
 * Everything the main shell's pages can ask of the app, in the order MainScreenLambda passes it.
 * Each slot is named after what the activity action given for it does; slots of pages whose
 * actions live elsewhere take a no-op.
 */
class StoreActions(
    /** Reads the store index again and shows the result. */
    @JvmField val onRefresh: () -> Unit,
    @JvmField val onSelectHostApp: (GuideStep) -> Unit,
    /** Takes the app back to the setup guide's first step (Settings → Back to step 1). */
    @JvmField val onGoToGuideStep1: () -> Any?,
    @JvmField val onReconnect: () -> Unit,
    /** Installs an app's build for a target ("phone" or "glasses"). */
    @JvmField val onInstallArtifact: (ApkInfo, String) -> Unit,
    @JvmField val onCheckGlassesInstall: (ApkInfo) -> Unit,
    @JvmField val onUninstallArtifact: (ApkInfo, String) -> Unit,
    @JvmField val onSelfUpdate: () -> Unit,
    /** Shows the store-source dialog (the Tools page's Store source). */
    @JvmField val onShowSourceDialog: () -> Any?,
    /** Picks a local APK to install on the glasses. */
    @JvmField val onPickLocalApk: () -> Any?,
    @JvmField val onLaunchApp: (ApkInfo, String) -> Unit,
    /** The same body as [onShowSourceDialog] (MainActionFunction 3 and 0), whose control runs it. */
    @JvmField val onChangeSource: () -> Any?,
    /**
     * Picks a source and closes the dialog; with [onDismissSourceDialog], the same bodies as the
     * source dialog's own handlers (MainActionLambda 0, MainActivityActions2 5), which its rows run.
     */
    @JvmField val onSelectSource: (Int) -> Any?,
    @JvmField val onDismissSourceDialog: () -> Unit,
    @JvmField val onScreenMirrorIpChange: (String) -> Any?,
    @JvmField val onStartScreenMirror: () -> Any?,
    /** The same body as [onStartScreenMirror] (MainActionFunction 4 and 2), whose button runs it. */
    @JvmField val onRestartScreenMirror: () -> Any?,
    @JvmField val onScreenMirrorStopLink: () -> Any?,
    @JvmField val onScreenMirrorReinstallLink: () -> Any?,
    @JvmField val onScreenMirrorOpenLink: () -> Any?,
    @JvmField val onScreenMirrorSettings: () -> Any?,
    @JvmField val onScreenMirrorHelp: () -> Any?,
    @JvmField val onPhoneMirrorIpChange: (String) -> Any?,
    @JvmField val onPhoneMirrorPortChange: (String) -> Any?,
    @JvmField val onPhoneMirrorStart: () -> Unit,
    /** Stops mirroring the phone's screen, or starts it (the Tools page's mirror button stops through it; it starts through [onPhoneMirrorStart]). */
    @JvmField val onInstall: () -> Unit,
    @JvmField val onPhoneMirrorStop: () -> Unit,
    @JvmField val onPhoneMirrorReinstallLink: () -> Unit,
    /** Opens the link app on the glasses. */
    @JvmField val onLaunch: () -> Unit,
    @JvmField val onPhoneMirrorSettings: () -> Any?,
    @JvmField val onPhoneMirrorHelp: () -> Any?,
    @JvmField val onFileManagerIpChange: (String) -> Any?,
    @JvmField val onStartFileManager: () -> Unit,
    @JvmField val onFileManagerSettings: () -> Any?,
    @JvmField val onFileManagerStopLink: () -> Unit,
    @JvmField val onFileManagerReinstallLink: () -> Unit,
    @JvmField val onFileManagerOpenLink: () -> Unit,
    @JvmField val onFileManagerHelp: () -> Any?,
    @JvmField val onFileManagerRefresh: () -> Any?,
    @JvmField val onOpenInBrowser: (String) -> Any?,
    @JvmField val onGlassesStatusRefresh: () -> Any?,
    @JvmField val onGlassesStatusHelp: () -> Any?,
    @JvmField val onFileSelected: (Any?) -> Any?,
    @JvmField val onFileLongPress: (Any?) -> Any?,
    @JvmField val onShareUrl: (String) -> Any?,
    @JvmField val onSendToGlasses: (String, String) -> Any?,
    /** Leaves the app (the exit dialog's confirm). */
    @JvmField val onExit: () -> Unit,
    /** Stops a running download by its key (an app sheet's progress, the update sheet). */
    @JvmField val onCancelDownload: (String) -> Any?,
    @JvmField val onSettingsReinstallLink: () -> Unit,
    @JvmField val onSettingsOpenGlassesStatus: () -> Unit,
    @JvmField val onLanguageChange: (String) -> Any?,
    /** Shows the app's log in the error-log dialog. */
    @JvmField val onExportLog: () -> Unit,
    @JvmField val onExportCompatDiagnostics: () -> Unit,
    @JvmField val onToggleKeepAlive: () -> Unit,
    /** Opens a package's activity on the glasses. */
    @JvmField val onOpenOnGlasses: (String, String) -> Unit,
    @JvmField val onLaunchOnGlasses: (Any?, Any?, Any?, Any?, Any?) -> Unit,
    @JvmField val onConfigureGlassesWifi: (String, String, (Boolean, String) -> Unit) -> Any?,
    @JvmField val onReinstallLink: () -> Unit,
    /** Shows the glasses' Wi-Fi setup. */
    @JvmField val onOpenGlassesSettings: () -> Unit,
    @JvmField val onCloseGlassesWifiConfig: () -> Unit,
    /**
     * Installs the link app for the guide; with [onGuideStepAction] (the button for the current
     * step), the same handlers as the setup guide's own (MainActionLambda 8, MainActivityActions2
     * 28), which its buttons run once [onGoToGuideStep1] has opened it.
     */
    @JvmField val onInstallLinkForGuide: (Any?) -> Any?,
    @JvmField val onGuideStepAction: () -> Unit,
)
