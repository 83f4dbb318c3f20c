package app.glasses2

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.OpenInFull
import androidx.compose.material.icons.outlined.Pause
import androidx.compose.material.icons.outlined.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import app.callbacks.MultiActionLambda
import app.filemanager.ui.StateAction
import app.text.AppColors
import app.ui.compose.clipRounded
import app.ui.compose.withBorder
import app.util.StringUtils
import java.net.URLDecoder

@Composable
internal fun HudFullscreenDialog(scene: HudScene, onDismiss: () -> Unit) {
    // usePlatformDefaultWidth = false lets the dialog content go wider than the platform's default
    // dialog width, so the scene can use the whole screen.
    Dialog(
        onDismissRequest = onDismiss,
        properties = androidx.compose.ui.window.DialogProperties(usePlatformDefaultWidth = false)
    ) {
        HudFullscreenDialogContent(onDismiss, scene)
    }
}

@Composable
internal fun HudPreviewRoute(url: String, onDismiss: () -> Unit) {
    // 先 URL 解码再解析场景;任一步失败都显示占位,不崩
    val decoded = remember(url) {
        // Keyed on url, so decoding reruns only when the link changes; a malformed percent escape
        // makes decode throw, and runCatching turns that into null.
        runCatching { URLDecoder.decode(StringUtils.stripPrefix("hud://", url), "UTF-8") }.getOrNull()
    }
    // onExpand is left at its null default here, so the error card has only a close button, and
    // the early return skips the parsing below.
    if (decoded == null) { HudPreviewShell("HUD 预览", onClose = onDismiss) { Text("预览链接无效", color = AppColors.muted(), fontSize = 11.sp) }; return }
    val scene = remember(decoded) {
        // Any exception from parsing yields null, which leads to the parse-error card instead of a
        // crash.
        runCatching { SceneDsl.parse(emptySet(), decoded) }.getOrNull()
    }
    if (scene == null) { HudPreviewShell("HUD 预览", onClose = onDismiss) { Text("渲染标记解析失败", color = AppColors.muted(), fontSize = 11.sp) }; return }
    // The flag lives in this composition, so the dialog always shows the same parsed scene object
    // as the card, and dismissing it just sets the flag back to false.
    var fullscreen by remember { mutableStateOf(false) }
    // The live title and the expand button appear only once both decoding and parsing have
    // succeeded; the lambda's result is invoked with the shell's BoxScope as receiver.
    HudPreviewShell("HUD 预览 · 实时", onExpand = { fullscreen = true }, onClose = onDismiss) { HudPreviewLambda(hudState = scene)(this) }
    if (fullscreen) HudFullscreenDialog(scene) { fullscreen = false }
}

@Composable
private fun HudPreviewShell(
    title: String,
    onExpand: (() -> Unit)? = null,
    onClose: (() -> Unit)?,
    content: @Composable BoxScope.() -> Unit
) {
    // The clip comes before the background, so the surface fill follows the 10 corner radius
    // instead of being drawn square.
    Column(
        Modifier
            .fillMaxWidth()
            .clipRounded(10f)
            .background(AppColors.surface())
            .withBorder(10f, 1.dp, AppColors.outline())
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .height(34.dp)
                .background(AppColors.accent().copy(alpha = 0.12f))
                .padding(horizontal = 8.dp),
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
        ) {
            Icon(Icons.Outlined.AutoAwesome, null, Modifier.size(15.dp), tint = AppColors.accent())
            Spacer(Modifier.width(6.dp))
            Text(
                text = title,
                fontSize = 11.sp,
                fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold,
                color = AppColors.accent(),
                letterSpacing = 0.8.sp
            )
            // The weighted spacer takes the leftover width and pushes the expand and close buttons
            // to the right end of the header.
            Spacer(Modifier.weight(1f))
            // Each header button is drawn only when its callback is non-null.
            onExpand?.let {
                Box(
                    Modifier
                        .padding(start = 2.dp)
                        .size(30.dp)
                        .clipRounded(8f)
                        .clickable(onClick = it),
                    contentAlignment = androidx.compose.ui.Alignment.Center
                ) {
                    Icon(Icons.Outlined.OpenInFull, "放大预览", Modifier.size(16.dp), tint = AppColors.muted())
                }
            }
            onClose?.let {
                Box(
                    Modifier
                        .padding(start = 2.dp)
                        .size(30.dp)
                        .clipRounded(8f)
                        .clickable(onClick = it),
                    contentAlignment = androidx.compose.ui.Alignment.Center
                ) {
                    Icon(Icons.Outlined.Close, "关闭预览", Modifier.size(16.dp), tint = AppColors.muted())
                }
            }
        }
        // The body box centers its content on a fixed near-black fill with 6 dp padding.
        Box(
            Modifier
                .fillMaxWidth()
                .background(Color(0xFF050805))
                .padding(6.dp),
            contentAlignment = androidx.compose.ui.Alignment.Center
        ) { content() }
    }
}

@Composable
internal fun HudSceneCanvas(scene: HudScene, modifier: Modifier) {
    // 换场景时进度归零并恢复播放
    val tickMs = remember(scene) { mutableFloatStateOf(0f) }
    val playing = remember(scene) { mutableStateOf(true) }
    // The effect restarts whenever scene or playing.value changes, so toggling play cancels the
    // running loop coroutine and a new one starts with the current tickMs.
    LaunchedEffect(scene, playing.value) {
        HudFrameLoop(playing, tickMs).run()
    }
    Column(modifier, verticalArrangement = Arrangement.Top) {
        // Width over height is 720/960 = 0.75, so a 300 dp wide canvas is 400 dp tall; the draw
        // block is remembered on scene and tickMs.
        Canvas(
            Modifier
                .fillMaxWidth()
                .aspectRatio(720f / 960f)
        , remember(scene, tickMs) { MultiActionLambda(6, scene, tickMs) })
        // Converts milliseconds to seconds and clamps to the slider range, e.g. tickMs 45500 gives
        // 30.0 and a negative tick gives 0.
        val timeSec = (tickMs.floatValue / 1000f).coerceIn(0f, 30f)
        // onSeek and onToggle are built over the same playing and tickMs holders that the loop and
        // canvas receive.
        HudTimelineRow(timeSec = timeSec, playing = playing.value, onSeek = remember(playing, tickMs) { MultiActionLambda(7, playing, tickMs) }, onToggle = remember(playing) { StateAction(10, playing) }::invoke)
    }
}

@Composable
private fun HudTimelineRow(timeSec: Float, playing: Boolean, onSeek: (Float) -> Unit, onToggle: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .pointerInput(Unit) { TapGestureLoop(this)() }
            .padding(start = 2.dp, top = 5.dp, end = 2.dp),
        verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
    ) {
        // The icon and its spoken label both follow playing, showing pause while running and play
        // while stopped.
        Box(Modifier.size(22.dp).clipRounded(6f).clickable(onClick = onToggle), contentAlignment = androidx.compose.ui.Alignment.Center) {
            Icon(if (playing) Icons.Outlined.Pause else Icons.Outlined.PlayArrow, if (playing) "暂停预览" else "播放预览", Modifier.size(14.dp), tint = AppColors.muted())
        }
        Spacer(Modifier.width(6.dp))
        // valueRange matches the 0 to 30 clamp applied to timeSec, so the thumb never leaves the
        // track.
        Slider(
            value = timeSec,
            onValueChange = onSeek,
            modifier = Modifier.weight(1f),
            valueRange = 0f..30f,
            colors = SliderDefaults.colors(thumbColor = AppColors.accent(), activeTrackColor = AppColors.accent(), inactiveTrackColor = AppColors.outline())
        )
        Spacer(Modifier.width(6.dp))
        // Locale.US keeps a dot as the decimal mark whatever the device locale; 12.34 is shown as
        // 12.3s.
        Text(String.format(java.util.Locale.US, "%.1fs", timeSec), color = AppColors.muted(), fontSize = 10.sp)
    }
}
