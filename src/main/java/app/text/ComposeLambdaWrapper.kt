package app.text

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import app.agent.AskUserComposables
import app.agent.Question
import app.brew.ApkInfo
import app.brew.BrewArtifact
import app.brew.SetupStep
import app.callbacks.SwitchFunction3
import app.filemanager.ui.DetailRow
import app.glasses.CounterIncrementTask
import app.glasses.InstallStateHolder
import app.glasses2.GuideStepCard
import app.glasses2.HudFullscreenDialog
import app.glasses2.HudPreviewCard
import app.glasses2.HudScene
import app.glasses2.SwitchFunctionItem
import app.hid.BluetoothHidController
import app.hid.HidGamepadModule
import app.startup.InstallState
import app.startup.VerificationState
import app.store.ChatImageCard
import app.store.ChatWebRenderCard
import app.store.ContentKind
import app.store.HudThemeList
import app.store.ImageFullscreenDialog
import app.theme.ThemeColors
import app.timer.FileItem

/**
 * kind picks which content to show. first and second must have the types that kind casts them to,
 * or invoke throws ClassCastException. p1 and p2 are read only by kind 1.
 */
class ComposeLambdaWrapper(
    val first: Any?,
    val second: Any?,
    val changed: Int,
    val kind: Int,
) : Function2<Any?, Any?, Any?> {

    /**
     * Builds kind 1, where changed holds the generation the check was started with.
     */
    constructor(changed: Int, first: InstallStateHolder, second: Map<*, *>) : this(first, second, changed, 1)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            11 -> HudThemeList(first as ArrayList<HudScene>, second as Function0<Unit>)
            10 -> ChatWebRenderCard(first as ContentKind, second as String)
            9 -> ImageFullscreenDialog(first as Bitmap, second as Function0<Unit>)
            8 -> ChatImageCard(first as String, second as Function1<ByteArray?, Unit>)
            7 -> HidGamepadModule(first as BluetoothHidController, second as Modifier)
            6 -> HudPreviewCard(first as HudScene, second as Modifier)
            5 -> HudFullscreenDialog(first as HudScene, second as Function0<Unit>)
            4 -> {
                GuideStepCard(first as SetupStep, second as Context)
                return Unit
            }

            3 -> SwitchFunctionItem(first as SwitchFunction3, second as Function0<Unit>)
            2 -> DetailRow.Item(first as FileItem, second as Function0<Unit>)
            1 -> {
                val npId = p1 as String
                val prerequisiteStates = p2 as Boolean?
                val selectedApp = first as InstallStateHolder
                // 只處理與目前檢查輪次相符的回呼結果
                if (selectedApp.refreshGeneration == changed) {
                    // A null flag leaves both the cache and the state untouched.
                    val prerequisiteState = prerequisiteStates ?: return Unit
                    val result = (second as Map<String, Pair<ApkInfo, BrewArtifact>>)[npId]
                    val forbidden = VerificationState.VERIFIED
                    val state = selectedApp.activity
                    if (prerequisiteState && result != null) {
                        val manifest = result.first
                        val artifact = result.second
                        // A cache entry is added only when none exists for npId and the artifact
                        // has a non-blank package name.
                        if (state.installCache.find(npId) == null) {
                            val verifiedPkg = artifact.packageName
                            val pkg = if (verifiedPkg == null || verifiedPkg.isBlank()) null else verifiedPkg
                            if (pkg != null) {
                                state.installCache.record(pkg, manifest.id, null, null, false, "cxrl_check")
                            }
                        }
                        val localVer = selectedApp.getInstallStatus(manifest, artifact)
                        // A null local version is still reported as installed, with an unknown
                        // version.
                        selectedApp.setStatus(npId, localVer ?: InstallState.INSTALLED_UNKNOWN_VERSION, forbidden)
                    } else {
                        state.installCache.remove(npId)
                        selectedApp.setStatus(npId, InstallState.NOT_INSTALLED, forbidden)
                    }
                    // Runs after every accepted result, whether the app was marked installed or
                    // not installed.
                    state.runOnUiThread(CounterIncrementTask(selectedApp, 1))
                }
            }

            0 -> AppColors.Provide(first as ThemeColors, second as ComposableLambda)
            else -> AskUserComposables.QuestionCard(first as Question, second as Function3<Any?, Any?, Any?, Any?>)
        }
        return Unit
    }
}
