/*
 * Renders the body of the environment status card by picking exactly one of four views in priority
 * order: a loading spinner, install progress with a stop control, an install prompt, or installed
 * details with a self-test button. The class is itself a composable function of ColumnScope, so an
 * instance can be passed where card content is expected. All state lives in MutableState holders
 * that the caller passes in, and reading them during composition makes the panel redraw when they
 * change. The button actions receive the same holders and the busy flag, so they update the very
 * states this panel reads.
 */
package app.settings

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Terminal
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ffmpeg.Stage
import app.text.AppColors
import app.text.AppText
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 环境状态卡片内容：
 *  - 加载中 → 进度圈
 *  - 环境安装中 → 安装进度 + 取消
 *  - 环境未安装 → 安装卡
 *  - 环境已安装 → 版本/占用/可用 + 自检按钮 */
class ProotStatusPanel(
    internal val context: Context,
    private val busy: AtomicBoolean,
    private val isLoading: MutableState<Boolean>,
    private val installState: MutableState<InstallStep>,
    private val installInfo: MutableState<Stage>,
    private val installProgress: MutableIntState,
    private val rootfsInfo: MutableState<StatusSnapshot>,
    private val scope: CoroutineScope,
    private val statusText: MutableState<String?>,
    private val resultText: MutableState<String?>,
) : @Composable (ColumnScope) -> Unit {

    /**
     * Each branch ends with return, so the order of the checks sets the precedence: loading beats
     * a running install, and a running install beats the not-installed check.
     */
    @Composable
    override fun invoke(cardScope: ColumnScope) {
        if (isLoading.value) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                CircularProgressIndicator(
                    Modifier.size(18.dp),
                    color = AppColors.accent(),
                    strokeWidth = 2.dp,
                )
                Spacer(Modifier.width(10.dp))
                Text(
                    context.getString(R.string.echo_text_entry_loading),
                    color = AppColors.textSecondary(),
                    fontSize = 13.sp,
                )
            }
            return
        }

        if (installState.value == InstallStep.INSTALL) {
            // The label is built from the current stage and the same percent shown by the bar, so
            // both change together as installProgress updates.
            val label = stepLabel(context, installInfo.value, installProgress.intValue)
            // The stop control hands the shared busy flag to FlagAction, which is the same flag
            // the reset actions below receive.
            EnvInstallProgress(
                percent = installProgress.intValue,
                onStop = FlagAction(busy, 2)::invoke,
                phaseTitle = label,
            )
            return
        }

        // The installed view below is reached only when this snapshot says installed and no
        // loading or install is in progress.
        if (!rootfsInfo.value.installed) {
            // 未安装
            Column(verticalArrangement = Arrangement.Top) {
                CardHeader(
                    Icons.Outlined.Terminal,
                    AppColors.accent(),
                    context.getString(R.string.echo_text_entry_env_title),
                    context.getString(R.string.echo_text_entry_env_intro),
                )
                Spacer(Modifier.height(14.dp))
                // The install button and the retry button under the status text build the same
                // ResetAction from the same holders and differ only in the last argument, 0 here
                // and 1 below. A new instance is created on each recomposition, and its invoke is
                // passed as the click handler.
                AppText.ActionButton(
                    text = context.getString(R.string.echo_text_entry_env_install_btn),
                    onClick = ResetAction(
                        scope,
                        installState,
                        busy,
                        context,
                        statusText,
                        resultText,
                        installInfo,
                        installProgress,
                        rootfsInfo,
                        0,
                    )::invoke,
                    modifier = Modifier.fillMaxWidth(),
                    color = AppColors.accent(),
                )
                // A null statusText hides both the notice and the second button, and any non-null
                // message shows them.
                statusText.value?.let {
                    Spacer(Modifier.height(10.dp))
                    Text(
                        it,
                        color = AppColors.notice(),
                        fontSize = 12.sp,
                        lineHeight = 17.sp,
                    )
                    Spacer(Modifier.height(4.dp))
                    AppText.ActionButton(
                        context.getString(R.string.echo_text_cmd_copy_reset),
                        ResetAction(
                            scope,
                            installState,
                            busy,
                            context,
                            statusText,
                            resultText,
                            installInfo,
                            installProgress,
                            rootfsInfo,
                            1,
                        )::invoke,
                        null,
                        AppColors.notice(),
                        false,
                    )
                }
            }
            return
        }

        Column(verticalArrangement = Arrangement.Top) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // 状态点 + 「环境已安装」及版本
                Box(
                    Modifier
                        .size(9.dp)
                        .background(AppColors.statusDot(), CircleShape),
                )
                Spacer(Modifier.width(8.dp))
                // A null version is shown as ?, so the heading still renders when the snapshot has
                // no version.
                val version = rootfsInfo.value.version
                Text(
                    context.getString(R.string.echo_text_env_installed, version ?: "?"),
                    color = AppColors.textPrimary(),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            Spacer(Modifier.height(6.dp))
            // Both byte counts come from the same snapshot as the version and go through
            // formatBytes before they are placed into the string.
            Text(
                context.getString(
                    R.string.echo_text_cmd_disk_usage,
                    formatBytes(rootfsInfo.value.usageBytes),
                    formatBytes(rootfsInfo.value.freeBytes),
                ),
                color = AppColors.textSecondary(),
                fontSize = 12.sp,
            )
            // Clicking starts runSelfTest as a coroutine in the panel's scope and passes it
            // installState and both text holders.
            Spacer(Modifier.height(12.dp))
            // 自检按钮仅在空闲（NONE）时可点
            AppText.ActionButton(
                text = context.getString(
                    if (installState.value == InstallStep.SELFTEST) {
                        R.string.echo_text_entry_selftest_btn_running
                    } else {
                        R.string.echo_text_entry_selftest_btn
                    },
                ),
                onClick = { scope.launch { runSelfTest(context, installState, resultText, statusText) } },
                color = AppColors.accent(),
                enabled = installState.value == InstallStep.NONE,
            )
        }

    }
}
