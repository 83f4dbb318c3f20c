/*
 * Builds the body of an add-on settings card as a composable lambda for a ColumnScope. The body is
 * a single row with a tinted icon, a title column and a trailing control. When status is non-null,
 * the title column shows the progress label, a determinate or indeterminate bar and an optional
 * detail line; otherwise it shows statusText. The trailing slot picks, in order, a cancel button,
 * a spinner, a check mark, or an install button wired to onClick.
 */
package app.settings

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors
import app.text.AppText

/**
 * Returns the lambda instead of drawing, so the caller places it inside its own Column; context is
 * used here only to resolve the two button labels.
 */
internal fun addonCardContent(
    icon: ImageVector,
    /** 非空 = 正在安装插件；直接渲染进度。 */
    status: AddonProgress?,
    onAction: (() -> Unit)?,
    context: Context,
    ready: Boolean,
    onClick: () -> Unit,
    enabled: Boolean,
    title: String,
    statusText: String,
): @Composable ColumnScope.() -> Unit = {
    val st = status
    Row(
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TintedIcon(icon, AppColors.accent)
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the text column all width left over in the row, which keeps the
        // trailing control pinned to the right edge.
        Column(Modifier.weight(1f)) {
            Text(title, color = AppColors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(3.dp))
            if (st != null) {
                // 行内进度：百分比 / 不定进度条 / 详情文本。
                Text(st.label.orEmpty(), color = AppColors.accent, fontSize = 12.sp)
                Spacer(Modifier.height(6.dp))
                // A percent within 0..100 drives a determinate bar, so 42 fills 0.42 of the track;
                // any value outside that range, such as a negative one, falls through to the
                // indeterminate bar.
                if (st.percent in 0..100) {
                    LinearProgressIndicator(
                        progress = { st.percent / 100f },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(5.dp)
                            .clip(RoundedCornerShape(3.dp)),
                        color = AppColors.accent,
                        trackColor = AppColors.track,
                    )
                } else {
                    LinearProgressIndicator(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(5.dp)
                            .clip(RoundedCornerShape(3.dp)),
                        color = AppColors.accent,
                        trackColor = AppColors.track,
                    )
                }
                // A blank detail skips both the spacer and the text, so no empty gap is left under
                // the bar.
                if (st.detail.isNotBlank()) {
                    Spacer(Modifier.height(4.dp))
                    Text(st.detail, color = AppColors.textMuted, fontSize = 11.sp)
                }
            } else {
                Text(statusText, color = AppColors.textMuted, fontSize = 12.sp)
            }
        }
        Spacer(Modifier.width(10.dp))
        // Branch order matters: a running install with onAction shows cancel, and a running
        // install without it shows a spinner. ready is checked only when no install is running.
        // Otherwise the install button shows, disabled when enabled is false.
        when {
            st != null && onAction != null -> {
                AppText.ActionButton(context.getString(R.string.action_cancel), onAction, color = AppColors.cancel)
            }

            st != null -> CircularProgressIndicator(
                Modifier.size(18.dp),
                color = AppColors.accent,
                strokeWidth = 2.dp,
            )

            ready -> Icon(
                Icons.Outlined.CheckCircle, null,
                tint = AppColors.success, modifier = Modifier.size(22.dp),
            )

            else -> {
                AppText.ActionButton(context.getString(R.string.env_install), onClick, color = AppColors.accent, enabled = enabled)
            }
        }
    }
}
