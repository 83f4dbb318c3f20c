/*
 * Maps an int code to a single action on MainActivity, so one function class can serve many
 * buttons and dialogs. Several codes share a call: 10 and 15 both stop the link app, 11, 16, 20
 * and 25 reinstall it, 12, 17 and 21 open it, and 5 and 19 both close the mirror dialog. Code 0
 * and every code not listed run performSelfUpdate.
 */
package app.glasses

import com.belvidex.phone.app.MainActivity

class MainActivityActions2(
    val activity: MainActivity,
    val params: Int
) : () -> Unit {

    override fun invoke() {
        when (params) {
            0 -> activity.performSelfUpdate()
            1 -> activity.showUpdatePrompt = false
            2 -> activity.cancelDownload("brew-self-update")
            3 -> activity.showRefreshDialog = false
            4 -> {
                // Closing the error log dialog also resets errorLogSaved, so the next time it
                // opens it does not start in the saved state.
                activity.showErrorLogDialog = false
                activity.errorLogSaved = false
            }
            5 -> activity.showMirrorDialog = false
            6 -> activity.saveErrorLog()
            7 -> activity.refreshStoreIndex(true)
            8 -> activity.startPhoneMirror()
            // Code 9 toggles mirroring according to the current state, whereas code 8 always
            // starts it.
            9 -> if (activity.phoneMirrorState.isMirroring) {
                activity.stopPhoneMirror()
            } else {
                activity.startPhoneMirror()
            }
            10 -> activity.stopQualerixLinkOnGlasses()
            11 -> activity.reinstallQualerixLinkOnGlasses()
            12 -> activity.openQualerixLinkOnGlasses()
            13 -> activity.cxrL.reconnect()
            14 -> activity.startFileManager()
            15 -> activity.stopQualerixLinkOnGlasses()
            16 -> activity.reinstallQualerixLinkOnGlasses()
            17 -> activity.openQualerixLinkOnGlasses()
            18 -> activity.finishAndRemoveTask()
            19 -> activity.showMirrorDialog = false
            20 -> activity.reinstallQualerixLinkOnGlasses()
            21 -> activity.openQualerixLinkOnGlasses()
            22 -> activity.showExportLogDialog()
            23 -> activity.exportCompatDiagnostics()
            24 -> activity.toggleKeepAlive()
            25 -> activity.reinstallQualerixLinkOnGlasses()
            26 -> activity.setShowGlassesWifiConfig(true)
            27 -> activity.setShowGlassesWifiConfig(false)
            // 按当前前置步骤的序号处理
            28 -> when (activity.prerequisitesState.currentStep.ordinal) {
                // Ordinals follow the enum's declaration order, so reordering its entries changes
                // which steps these branches match. Step 3 sets permissionsReady through a copy,
                // step 4 marks the app installed, and every other step does nothing.
                3 -> activity.prerequisitesState =
                    activity.prerequisitesState.copy(permissionsReady = true)
                4 -> activity.markQualerixLinkInstalled()
                else -> {}
            }
            else -> activity.performSelfUpdate()
        }
    }

}
