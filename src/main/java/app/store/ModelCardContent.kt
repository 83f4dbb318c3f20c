/*
 * Draws the body of a local-runtime card inside a column: a header row with a status dot, a title
 * and a status text, then either an unsupported-device notice or the download notes, any
 * permission issue message and an action row. The caller owns all state as MutableState holders,
 * and this class keeps none of its own. Reading `.value` inside `invoke` makes the card recompose
 * whenever the caller or an action changes a holder. The start and cancel actions get the same
 * holders, so their later writes show up here.
 */
package app.store

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import com.belvidex.phone.app.LabApplication
import androidx.activity.result.ActivityResultLauncher
import app.common.IndexedAction
import app.glasses2.AppActionTask
import app.glasses2.CxrLink
import app.text.AppColors as ThemeColors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Most parameters are passed straight through. The star-typed holders (progress, byte counts,
 * speed, eta, error, result path) are never read here; they are only handed to the start and
 * cancel actions.
 */
class ModelCardContent(
    private val context: Context,
    private val isChecking: MutableState<Boolean>,
    private val isDownloading: MutableState<Boolean>,
    private val progressText: MutableState<String>,
    private val isCancelling: MutableState<Boolean>,
    private val isInstalled: MutableState<Boolean>,
    private val isSupported: MutableState<Boolean>,
    private val issue: MutableState<PermissionState>,
    private val coroutineScope: CoroutineScope,
    private val launcher: ActivityResultLauncher<String>,
    private val app: LabApplication,
    private val cancelFlag: AtomicBoolean,
    private val link: CxrLink,
    private val progress: MutableState<*>,
    private val receivedBytes: MutableState<*>,
    private val totalBytes: MutableState<*>,
    private val speed: MutableState<*>,
    private val eta: MutableState<*>,
    private val errorText: MutableState<*>,
    private val resultPath: MutableState<*>
) {

    /**
     * Because `invoke` is an operator, an instance can be called like a function from a column's
     * content. `columnScope` is used only as an argument and remember key for the unsupported
     * button's action.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Checking takes priority over downloading: if both flags are true the index is 0, and
            // if neither is true it is 2, whether or not the runtime is installed.
            ListUtils.StatusDot(
                if (isChecking.value) 0 else if (isDownloading.value) 1 else 2
            )
            Spacer(Modifier.width(8.dp))
            // `weight(1f)` gives the title all the leftover width, which pushes the status text to
            // the row's end.
            Text(
                text = stringResource(R.string.local_runtime_title),
                modifier = Modifier.weight(1f),
                color = ThemeColors.textPrimary(),
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )

            // Status
            val statusText = when {
                // The order of these branches sets priority. For example, with `isDownloading` and
                // `isCancelling` both true the downloading text is shown, and cancelling only
                // appears once `isDownloading` is false.
                isChecking.value -> stringResource(R.string.local_runtime_checking)
                // The current `progressText` value is formatted into the string resource as its
                // argument.
                isDownloading.value ->
                    stringResource(R.string.local_runtime_downloading, progressText.value)
                isCancelling.value -> stringResource(R.string.local_runtime_cancelling)
                isInstalled.value -> stringResource(R.string.local_runtime_installed)
                else -> stringResource(R.string.local_runtime_not_installed)
            }
            // Only downloading gets the accent color; checking, cancelling and idle states all use
            // the secondary color.
            Text(
                text = statusText,
                color = if (isDownloading.value) ThemeColors.accent() else ThemeColors.textSecondary(),
                fontSize = 12.sp
            )
        }
        Spacer(Modifier.height(8.dp))

        // Not supported on this device
        if (!isSupported.value) {
            // This branch replaces every other control, so on an unsupported device the card
            // offers no download or cancel button at all.
            Text(
                text = stringResource(R.string.local_runtime_unsupported),
                color = ThemeColors.warning(),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
            Text(
                text = stringResource(R.string.local_runtime_unsupported_desc),
                color = ThemeColors.textSecondary(),
                fontSize = 12.sp
            )
            Spacer(Modifier.height(10.dp))
            // `remember` keeps one action object across recompositions and only builds a new one
            // when `columnScope` or `context` changes.
            Button(
                onClick = remember(columnScope, context) { IndexedAction(29, columnScope, context) },
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = ThemeColors.buttonContainer(),
                    contentColor = ThemeColors.buttonContent()
                ),
                content = ModelPageLabels.unsupportedButton
            )
        } else {
            // The same slot shows a different note depending on whether a download is in progress.
            Text(
                text = if (isDownloading.value) {
                    stringResource(R.string.local_runtime_downloading_note)
                } else {
                    stringResource(R.string.local_runtime_download_note)
                },
                color = ThemeColors.textSecondary(),
                fontSize = 12.sp
            )
            if (isDownloading.value) {
                Spacer(Modifier.height(6.dp))
                Text(
                    text = stringResource(R.string.local_runtime_download_help),
                    color = ThemeColors.accent(),
                    fontSize = 11.sp
                )
                // Zero content padding lines the link up with the help text above it.
                TextButton(
                    onClick = remember(context) { AppActionTask(context, 14) },
                    contentPadding = PaddingValues(0.dp),
                    content = ModelPageLabels.downloadingLink
                )
            }
            // This hint needs both no download and no issue, so it never appears next to an issue
            // message.
            if (!isDownloading.value && issue.value == PermissionState.NONE) {
                Spacer(Modifier.height(6.dp))
                Text(
                    text = stringResource(R.string.local_runtime_idle_hint),
                    color = ThemeColors.textSecondary(),
                    fontSize = 11.sp
                )
            }
            // Each issue state adds its own warning line. `NONE` and any other value render
            // nothing here.
            when (issue.value) {
                PermissionState.PERMISSION -> {
                    Spacer(Modifier.height(8.dp))
                    Text(
                        text = stringResource(R.string.local_runtime_permission_needed),
                        color = ThemeColors.warning(),
                        fontSize = 13.sp
                    )
                }
                PermissionState.DENIED -> {
                    Spacer(Modifier.height(8.dp))
                    Text(
                        text = stringResource(R.string.local_runtime_permission_denied),
                        color = ThemeColors.warning(),
                        fontSize = 13.sp
                    )
                }
                PermissionState.TIMEOUT -> {
                    Spacer(Modifier.height(8.dp))
                    Text(
                        text = stringResource(R.string.local_runtime_timeout),
                        color = ThemeColors.warning(),
                        fontSize = 13.sp
                    )
                }
                else -> {}
            }
            Spacer(Modifier.height(10.dp))
            // The start and cancel buttons are mutually exclusive, chosen by `isDownloading`. The
            // issue buttons follow in the same row.
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                if (!isDownloading.value) {
                    Button(
                        onClick = remember(coroutineScope, context, launcher, app, cancelFlag, link) {
                            // The action receives the state holders rather than their values, so
                            // it can update checking, downloading, progress and issue state later.
                            // The remember keys list only the non-state objects, because the
                            // holders themselves stay the same instances.
                            StartDownloadAction(
                                coroutineScope, isInstalled, context, launcher, issue, isSupported, app,
                                cancelFlag, isChecking, isDownloading, progressText, link, progress,
                                receivedBytes, totalBytes, speed, eta, errorText, resultPath
                            )
                        },
                        enabled = !isInstalled.value,
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = ThemeColors.buttonContainer(),
                            contentColor = ThemeColors.buttonContent()
                        )
                    ) {
                        // The label gets the holder so it can read the installed flag itself. The
                        // button is disabled once the runtime is installed.
                        DownloadButtonLabel(isInstalled)
                    }
                } else {
                    // This button is disabled while `isCancelling` is true, so it cannot be
                    // pressed again until that flag is cleared.
                    Button(
                        onClick = remember(coroutineScope, context, cancelFlag, link) {
                            // The cancel action gets `cancelFlag`, the same AtomicBoolean passed
                            // to the start action, plus the state holders it may reset.
                            CancelDownloadAction(
                                coroutineScope, isCancelling, context, cancelFlag, isChecking, isDownloading,
                                progressText, link, progress, receivedBytes, totalBytes, speed, eta,
                                errorText, resultPath
                            )
                        },
                        enabled = !isCancelling.value,
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = ThemeColors.secondaryButtonContainer(),
                            contentColor = ThemeColors.textPrimary()
                        )
                    ) {
                        CancelButtonLabel(isCancelling)
                    }
                }
                // Extra actions shown only while a download issue is pending
                if (issue.value != PermissionState.NONE) {
                    // The permission button appears only for `PERMISSION`, not for `DENIED` or
                    // `TIMEOUT`.
                    if (issue.value == PermissionState.PERMISSION) {
                        Button(
                            onClick = remember(context) { AppActionTask(context, 15) },
                            shape = RoundedCornerShape(12.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = ThemeColors.buttonContainer(),
                                contentColor = ThemeColors.buttonContent()
                            ),
                            content = ModelPageLabels.permissionButton
                        )
                    }
                    // `this` here is the Row's RowScope, passed along with a fixed index of 0.
                    TextButton(
                        onClick = remember(context) { RowScopedAction(0, context, this) },
                        content = ModelPageLabels.issueAction
                    )
                    // This second text action covers every issue other than `NONE` and
                    // `PERMISSION`, for example `DENIED` and `TIMEOUT`.
                    if (issue.value != PermissionState.PERMISSION) {
                        TextButton(
                            onClick = remember(context) { AppActionTask(context, 16) },
                            content = ModelPageLabels.issueSecondaryAction
                        )
                    }
                }
            }
        }
    }
}
