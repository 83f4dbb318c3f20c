package app.store

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Bluetooth
import androidx.compose.material.icons.filled.Hearing
import androidx.compose.material.icons.filled.Memory
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors
import com.belvidex.phone.R

/** The header's icons are this many dp. */
const val iconSize = 20f

/**
 * The chat's header: the current session's [title] (tap: the sessions), the glasses-or-phone
 * toggle ([localOnly]), the local model, the glasses link (tap to reconnect while it is down) and
 * the chat settings; with the glasses link, the hearing button starts or stops ambient listening
 * (StopAmbientListenAction).
 */
@Composable
fun ChatHeader(
    onSettings: () -> Unit,
    onToggleLocal: () -> Unit,
    onLocalModel: () -> Unit,
    onReconnect: () -> Unit,
    glassesConnected: Boolean,
    localOnly: Boolean,
    title: String,
    onSessions: () -> Unit,
) {
    Row(
        Modifier
            .fillMaxWidth()
            .background(AppColors.surface)
            .padding(start = 12.dp, end = 4.dp, top = 4.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            Modifier
                .weight(1f)
                .clip(CircleShape)
                .clickable(onClick = onSessions)
                .padding(vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                title,
                Modifier.weight(1f, fill = false),
                color = AppColors.textPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Icon(Icons.Filled.ArrowDropDown, stringResource(R.string.chat_sessions), tint = AppColors.textSecondary)
        }
        IconButton(onClick = onToggleLocal) {
            // The phone or glasses icon (ChatHeader.kt's lambda in compiled form).
            @Suppress("UNCHECKED_CAST")
            (ChatHeaderPhoneIcon(localOnly) as (Composer, Int) -> Unit)(currentComposer, 0)
        }
        IconButton(onClick = onLocalModel) {
            Icon(Icons.Filled.Memory, stringResource(R.string.chat_local_model), Modifier.size(iconSize.dp), tint = AppColors.textSecondary)
        }
        IconButton(onClick = onReconnect) {
            Box {
                Icon(Icons.Filled.Bluetooth, stringResource(if (glassesConnected) R.string.chat_glasses_linked else R.string.chat_glasses_reconnect),
                    Modifier.size(iconSize.dp), tint = if (glassesConnected) AppColors.accent else AppColors.textSecondary)
                Box(
                    Modifier
                        .align(Alignment.BottomEnd)
                        .size(6.dp)
                        .clip(CircleShape)
                        .background(if (glassesConnected) AppColors.success else AppColors.danger),
                )
            }
        }
        val app = LocalContext.current.applicationContext as? com.belvidex.phone.app.LabApplication
        if (app != null && app.hasCxrL()) {
            val scope = rememberCoroutineScope()
            var listening by remember { mutableStateOf(app.cxrL.ambient.continuous) }
            // Listening starts on the link's thread: the button follows the listener.
            LaunchedEffect(app) { while (true) { listening = app.cxrL.ambient.continuous; kotlinx.coroutines.delay(300) } }
            IconButton(onClick = { StopAmbientListenAction(null, listening, scope, app).invoke() }) {
                Icon(Icons.Filled.Hearing, stringResource(if (listening) R.string.chat_header_listening else R.string.chat_header_listen),
                    Modifier.size(iconSize.dp), tint = if (listening) AppColors.accent else AppColors.textSecondary)
            }
        }
        IconButton(onClick = onSettings) {
            Icon(Icons.Filled.Settings, stringResource(R.string.chat_settings), Modifier.size(iconSize.dp), tint = AppColors.textSecondary)
        }
        Spacer(Modifier.width(2.dp))
    }
}
