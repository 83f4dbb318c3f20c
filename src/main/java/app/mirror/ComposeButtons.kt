@file:JvmName("ComposeButtons")

package app.mirror

import android.view.Surface
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.text.AppColors
import app.timer.InputMode
import com.belvidex.phone.R
import com.belvidex.phone.mirror.ScreenMirrorActivity

/** Asks before the glasses' screen is mirrored: [onAccept] starts, [onEnd] ends the session. */
@Composable
fun PromptScreen(title: String, onEnd: () -> Unit, onAccept: () -> Unit) {
    val controller = (LocalContext.current as ScreenMirrorActivity).controller
    Column(
        Modifier.fillMaxSize().background(AppColors.background()).padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(title, color = AppColors.text(), fontSize = 22.sp)
        Spacer(Modifier.height(12.dp))
        Text(stringRes(R.string.mirror_prompt, controller.app.screenMirrorIp.ifBlank { "?" }), color = AppColors.textSecondary(), fontSize = 14.sp)
        if (controller.status.isNotEmpty()) {
            Spacer(Modifier.height(8.dp))
            Text(controller.status, color = AppColors.hint(), fontSize = 12.sp)
        }
        Spacer(Modifier.height(24.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            OutlinedButton(onClick = onEnd) { Text(stringRes(R.string.mirror_end)) }
            Button(onClick = onAccept) { Text(stringRes(R.string.mirror_accept)) }
        }
    }
}

/**
 * The mirrored glasses screen: a top bar (Back closes, the status, touch or view mode), the
 * picture on a texture view ([onSurface] gets its surface) zoomed by [scale] and panned, where
 * pinch and drag zoom and pan ([onZoomPan]) and taps go to the glasses, and the glasses' Back,
 * Home and Recents keys. [onClick] reconnects when the session ended.
 */
@Composable
fun MirrorScreen(
    title: String,
    showOverlay: Boolean,
    muted: Boolean,
    scale: Float,
    rotation: Float,
    alpha: Float,
    inputMode: InputMode,
    width: Int,
    height: Int,
    onClick: () -> Unit,
    onZoomPan: (Float, Float, Float) -> Unit,
    onSurface: (Surface) -> Unit,
) {
    val activity = LocalContext.current as ScreenMirrorActivity
    val controller = activity.controller
    val panX = controller.offsetX.value
    val panY = controller.offsetY.value
    val pixelWidth = remember { mutableIntStateOf(0) }
    val pixelHeight = remember { mutableIntStateOf(0) }
    val lastEventTime = remember { mutableLongStateOf(0L) }
    val surfaceReady = remember { mutableStateOf(false) }
    val onTap = rememberUpdatedState(if (inputMode == InputMode.TOUCH) controller::sendTap else { _: Int, _: Int -> })
    Column(Modifier.fillMaxSize().background(Color.Black)) {
        Row(Modifier.fillMaxWidth().background(AppColors.background()), verticalAlignment = Alignment.CenterVertically) {
            @Suppress("UNCHECKED_CAST")
            IconButton(onClick = { activity.finish() }, content = ComposableSingletons.backIconLambda as @Composable () -> Unit)
            Text(title, color = AppColors.text(), fontSize = 16.sp, modifier = Modifier.weight(1f))
            TextButton(onClick = { controller.inputMode.value = if (inputMode == InputMode.TOUCH) InputMode.VIEW else InputMode.TOUCH }) {
                Text(stringRes(if (inputMode == InputMode.TOUCH) R.string.mirror_mode_touch else R.string.mirror_mode_view))
            }
        }
        if (showOverlay && controller.status.isNotEmpty()) {
            Text(controller.status, color = if (controller.error) AppColors.danger() else AppColors.hint(), fontSize = 12.sp, modifier = Modifier.padding(8.dp))
        }
        Box(Modifier.weight(1f).fillMaxWidth().clipToBounds(), contentAlignment = Alignment.Center) {
            val description = stringRes(R.string.mirror_picture)
            AndroidView(
                factory = SurfaceInputAction(onSurface as (Any?) -> Unit, surfaceReady, 0) as (android.content.Context) -> android.view.View,
                modifier = Modifier
                    .aspectRatio(if (width > 0 && height > 0) width.toFloat() / height else 3f / 4f)
                    .semantics { contentDescription = description }
                    .onSizeChanged { pixelWidth.intValue = it.width; pixelHeight.intValue = it.height }
                    // Restarted when a gesture ends (lastEventTime), not on the zoom and pan it
                    // sets, so the next gesture starts from them and this one runs to its end.
                    .pointerInput(lastEventTime.longValue, width, height) {
                        PointerInputSuspend(scale, panX, panY, width, height, pixelWidth, pixelHeight, lastEventTime, onTap, onZoomPan)(this)
                    }
                    .graphicsLayer {
                        scaleX = scale
                        scaleY = scale
                        translationX = panX
                        translationY = panY
                        rotationZ = rotation
                        this.alpha = alpha
                    },
            )
            if (!controller.running && !controller.isIdle.value) {
                Button(onClick = onClick) { Text(stringRes(R.string.mirror_reconnect)) }
            }
        }
        Row(Modifier.fillMaxWidth().background(AppColors.background()), horizontalArrangement = Arrangement.SpaceEvenly) {
            @Suppress("UNCHECKED_CAST")
            IconButton(onClick = { controller.sendKey(4) }, content = ComposableSingletons.backIconLambda as @Composable () -> Unit)
            @Suppress("UNCHECKED_CAST")
            IconButton(onClick = { controller.sendKey(3) }, content = ComposableSingletons.lambda1 as @Composable () -> Unit)
            @Suppress("UNCHECKED_CAST")
            IconButton(onClick = { controller.sendKey(187) }, content = ComposableSingletons.lambda2 as @Composable () -> Unit)
        }
        if (muted) Text(stringRes(R.string.mirror_muted), color = AppColors.hint(), fontSize = 11.sp, modifier = Modifier.padding(4.dp))
    }
}

@Composable
private fun stringRes(id: Int, vararg args: Any): String = LocalContext.current.getString(id, *args)
