@file:JvmName("AiuiDemoKt")

package aiui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.runtime.DisposableEffectResult
import android.view.View
import app.glasses.ReduceFunction
import app.text.AppColors
import kotlinx.coroutines.delay
import java.io.File

/** Sends [key] to the page as a full press: down, then up. */
fun pressKey(session: AiuiSession, key: String) {
    session.handleAction(key, "down")
    session.handleAction(key, "up")
}

/** A key of the on-screen keypad. */
@Composable
fun KeyButton(label: String, modifier: Modifier, onClick: () -> Unit) {
    Box(
        modifier.clip(RoundedCornerShape(8.dp)).background(AppColors.surface()).clickable(onClick = onClick).padding(vertical = 10.dp),
        contentAlignment = Alignment.Center,
    ) { Text(label, color = AppColors.textPrimary(), fontSize = 15.sp) }
}

/**
 * Runs the mini-app [file] on the phone: its page (a 3:4 view with the D-pad over it: swipe for
 * an arrow, tap for Enter), a spinner until the page is ready, the keypad and the page's log.
 * The page asking to close, or closing, ends the screen ([onClose]); leaving it ends the session.
 */
@Composable
fun AiuiDemoScreen(context: Context, file: File, appName: String, launchParams: String?, onClose: () -> Unit) {
    val session = remember(file) { AiuiSession(context, file, launchParams) }
    DisposableEffect(session) {
        session.onCancel = onClose
        session.onDismiss = onClose
        ViewFactory(session, 0).invoke(null) as DisposableEffectResult
    }
    val owner = LocalLifecycleOwner.current
    DisposableEffect(owner, session) { LifecycleEffect(owner, session, 0).invoke(this) }
    // The log is read from the logger every second.
    val log = remember { mutableStateOf(emptyList<String>()) }
    LaunchedEffect(session) {
        while (true) {
            log.value = synchronized(AppLogger.logs) { AppLogger.logs[session.logKey]?.toList() }.orEmpty()
                .map { ActionDispatcher(1).invoke(it) as String }
            delay(1000)
        }
    }
    val ended = AppState.message.value
    Column(Modifier.fillMaxSize().background(AppColors.background()).padding(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(appName, Modifier.weight(1f), color = AppColors.textPrimary(), fontSize = 17.sp, fontWeight = FontWeight.Bold)
            TextButton(onClick = onClose) { Text(stringResource(com.belvidex.phone.R.string.close), color = AppColors.accent()) }
        }
        Box(Modifier.fillMaxWidth().aspectRatio(0.75f).clip(RoundedCornerShape(8.dp)).background(Color.Black), contentAlignment = Alignment.Center) {
            AndroidView(factory = { ViewFactory(session, 1).invoke(it) as View }, modifier = Modifier.fillMaxSize())
            AndroidView(factory = { DpadTouchView(it, ReduceFunction(session, 1)) }, modifier = Modifier.fillMaxSize())
            if (ended != null) {
                Text(stringResource(R.string.aiui_session_ended) + "\n" + ended, color = AppColors.secondaryText(), fontSize = 12.sp)
            } else if (!session.ready.value) {
                CircularProgressIndicator(color = AppColors.accent())
            }
        }
        Row(Modifier.fillMaxWidth().padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            KeyButton("←", Modifier.weight(1f), KeyEventAction(session, 5)::invoke)
            KeyButton("↑", Modifier.weight(1f), KeyEventAction(session, 3)::invoke)
            KeyButton("↓", Modifier.weight(1f), KeyEventAction(session, 4)::invoke)
            KeyButton("→", Modifier.weight(1f), KeyEventAction(session, 0)::invoke)
        }
        Row(Modifier.fillMaxWidth().padding(top = 6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            KeyButton("Enter", Modifier.weight(1f), KeyEventAction(session, 1)::invoke)
            KeyButton("⌫", Modifier.weight(1f), KeyEventAction(session, 2)::invoke)
        }
        Column(Modifier.weight(1f).padding(top = 8.dp).verticalScroll(rememberScrollState())) {
            log.value.forEach { Text(it, color = AppColors.textSecondary(), fontSize = 11.sp) }
        }
    }
}

/**
 * The session list's demo row (its last item, key "aiui-demo"): the newest agent whose `.aix` is on
 * the phone, run here through [app.store.MultiActionLambda]'s default branch ([AiuiDemoActivity]).
 * Nothing shows while no agent has a local package.
 */
@Composable
fun AiuiDemoRow(context: Context) {
    val demo = remember {
        app.agent.PurgeTargets.load(context).sortedByDescending { it.updatedAt }
            .firstNotNullOfOrNull { a -> app.agent.AgentToolkit.aixFile(context, a.agentId).takeIf { it.isFile }?.let { Session(it, a.name, a.agentId, null) } }
    } ?: return
    Text(
        stringResource(R.string.aiui_run_on_phone, demo.appName),
        Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(AppColors.surface())
            .clickable(onClick = app.store.MultiActionLambda(-1, context, demo)::invoke).padding(12.dp),
        color = AppColors.accent(), fontSize = 13.sp,
    )
}
