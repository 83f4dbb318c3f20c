/*
 * Shows a Compose card that embeds the head view of a running AiuiSession, driven by the current
 * error held in AppState. AiuiDemoCard reads AppState.currentError and reuses the session stored
 * in AppState.activity, creating and storing one only when none exists. It then attaches a
 * WebViewLifecycleObserver to the host lifecycle and draws a header, a preview with status
 * overlays, and a handoff button. HandoffButton reads the first line of the session's launchParams
 * and opens it when it is an http or https URL.
 */
@file:JvmName("AiuiDemoCardKt")

package aiui

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.net.toUri
import androidx.lifecycle.LifecycleOwner
import app.text.AppColors

/**
 * Width of the preview box; its height comes from the aspect ratio applied below.
 */
private val PreviewWidth = 240.dp

/**
 * Session activity embedded as a card. The session persists in [AppState] so re-opening the page
 * re-attaches to the running session instead of starting a new one.
 */
@Composable
fun AiuiDemoCard(modifier: Modifier = Modifier) {
    // With no current error the card emits nothing and returns before any state or effect is set
    // up.
    val error = AppState.currentError.value ?: return
    val context = LocalContext.current
    // Keyed on error, so a new error value re-runs the block. A stored AppState.activity is
    // returned as is, even when the new error carries different aix or launchParams. A new
    // AiuiSession is built from the error only when none is stored, and storing it lets later
    // compositions reattach. The trailing return covers currentError turning null between the two
    // reads.
    val activity = remember(error) {
        AppState.currentError.value?.let { e ->
            AppState.activity ?: AiuiSession(context, e.aix, e.launchParams).also { AppState.activity = it }
        }
    } ?: return

    // Both values are read by delegation from state, so a change to either recomposes the card and
    // updates the overlays.
    val debug by AppState.debugEnabled
    val stopped by AppState.message

    val owner: LifecycleOwner = LocalLifecycleOwner.current
    // The observer is keyed on the owner, and onDispose removes it when the owner changes or the
    // card leaves composition. This keeps observers from piling up on the lifecycle across
    // recompositions.
    DisposableEffect(owner) {
        val self = WebViewLifecycleObserver(activity, 0)
        owner.lifecycle.addObserver(self)
        onDispose { owner.lifecycle.removeObserver(self) }
    }

    // Page card: header, the preview card, and the handoff bar (at the bottom).
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(AppColors.cardBackground())
            .border(1.dp, AppColors.borderColor(), RoundedCornerShape(14.dp))
            .padding(10.dp),
        verticalArrangement = Arrangement.Top
    ) {
        // Header: tag, title and a clickable action on the right.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(R.string.aiui_new_tag),
                modifier = Modifier
                    .clip(RoundedCornerShape(6.dp))
                    .background(AppColors.tagBackground())
                    .padding(horizontal = 6.dp, vertical = 2.dp),
                color = AppColors.tagText(),
                fontSize = 11.sp
            )
            Spacer(Modifier.width(8.dp))
            // The weight takes all remaining row width, which pushes the reconnect action to the
            // right edge.
            Text(
                text = error.appName,
                color = AppColors.titleText(),
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.weight(1f)
            )
            // The click looks up AppState.activity at click time rather than using the remembered
            // session. It does nothing when no session is stored.
            Text(
                text = stringResource(R.string.aiui_reconnect),
                color = AppColors.secondaryText(),
                fontSize = 12.sp,
                modifier = Modifier
                    .clip(RoundedCornerShape(6.dp))
                    .clickable(onClick = { AppState.activity?.respawnSession() })
                    .padding(horizontal = 6.dp, vertical = 2.dp)
            )
        }

        // Preview area: a fixed-width 3:4 view on a black backdrop, centered horizontally.
        Box(
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            contentAlignment = Alignment.Center
        ) {
            // An aspect ratio of 0.75 is width over height, so the 240dp width gives a 320dp tall
            // preview.
            Box(
                modifier = Modifier
                    .width(PreviewWidth)
                    .aspectRatio(0.75f)
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color.Black)
                    .border(1.dp, AppColors.borderColor(), RoundedCornerShape(8.dp)),
                contentAlignment = Alignment.Center
            ) {
                // The factory runs once, when the view is first created, and hands the session the
                // application context instead of the composable's context.
                AndroidView(
                    factory = { ctx -> activity.headView(ctx.applicationContext) },
                    modifier = Modifier.fillMaxSize()
                )

                // A non-null message covers the head view with the ended notice followed by the
                // message text. Without a message, the spinner hint is drawn over the view only
                // while debug is off. With debug on and no message, the view shows bare.
                if (stopped != null) {
                    Box(
                        modifier = Modifier.fillMaxSize().background(AppColors.cardBackground()).padding(12.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = stringResource(R.string.aiui_session_ended) + "\n" + stopped,
                            color = AppColors.secondaryText(),
                            fontSize = 11.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                } else if (!debug) {
                    Text(
                        text = stringResource(R.string.aiui_spinner_hint),
                        color = AppColors.secondaryText(),
                        fontSize = 11.sp
                    )
                }
            }
        }

        Text(
            text = stringResource(R.string.aiui_voice_only),
            color = AppColors.secondaryText(),
            fontSize =10.sp,
            modifier = Modifier.padding(top = 6.dp)
        )
        // Handoff control: a single button filling the row.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Weight 1 in the row makes the single button span the full width.
            HandoffButton(
                stringResource(R.string.aiui_ask_human), AppColors.buttonBackground(),
                Modifier.weight(1f) , context, error
            )
        }
    }
}

@Composable
@Suppress("LongParameterList","FunctionOnlyReturningConstant")
private fun HandoffButton(
    label: String,
    background: Color,
    modifier: Modifier,
    context: Context,
    error: Session?
) {
    Box(
        contentAlignment = Alignment.Center,
        modifier = modifier
            .clip(RoundedCornerShape(9.dp))
            .background(background)
            .clickable(
                onClick = {
                    val lines=error?.launchParams
                    val urlRe = Regex("^https?://\\S+$")
                    lines?.lines()
                        ?.get(0)
                        ?.toString()
                        ?.trim()
                        ?.takeIf { urlRe.matches(it) }
                        ?.let { url ->
                            runCatching {
                                // runCatching swallows any exception from startActivity, such as
                                // no app being able to handle the URI, so a failed handoff is
                                // silent.
                                context.startActivity(
                                    Intent(Intent.ACTION_VIEW, url.toUri())
                                )
                            }
                        }
                }
            )
            .padding(vertical = 9.dp)
    ) {
        // The label is always drawn in black, whatever background color is passed in.
        Text(
            text = label,
            color = Color.Black,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium
        )
    }
}
