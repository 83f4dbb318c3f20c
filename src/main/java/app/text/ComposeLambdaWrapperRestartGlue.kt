package app.text

// Left out of the build (left-out.txt, compiled-form twins): the restart lambdas that were kinds 0 and
// 2-11 and the default of ComposeLambdaWrapper. Each re-invokes a composable after a skipped
// composition, which the Compose compiler does itself for the Kotlin composables; nothing constructs
// these kinds. Kept as they were.

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import app.agent.AskUserComposables
import app.agent.Question
import app.brew.SetupStep
import app.callbacks.SwitchFunction3
import app.filemanager.ui.DetailRow
import app.glasses2.GuideStepCard
import app.glasses2.HudFullscreenDialog
import app.glasses2.HudPreviewCard
import app.glasses2.HudScene
import app.glasses2.SwitchFunctionItem
import app.hid.BluetoothHidController
import app.hid.HidGamepadModule
import app.store.ChatImageCard
import app.store.ChatWebRenderCard
import app.store.ContentKind
import app.store.HudThemeList
import app.store.ImageFullscreenDialog
import app.theme.ThemeColors
import app.timer.FileItem
import android.content.Context
import android.graphics.Bitmap

fun composeLambdaWrapperRestart(first: Any?, second: Any?, kind: Int) {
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
            0 -> AppColors.Provide(first as ThemeColors, second as ComposableLambda)
            else -> AskUserComposables.QuestionCard(first as Question, second as Function3<Any?, Any?, Any?, Any?>)
        }
}
