package app.agent

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import app.R
import app.text.AppColors

/** 提问弹窗中两个按钮里显示的文字。 */
object AskUserButtonLambda {
    /** 文字按钮（TextButton）的内容。 */
    val skipComposableLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.ask_skip),
            color = AppColors.secondaryTextColor(),
            fontSize = 13.sp,
        )
    }

    /** 普通按钮（Button）的内容。 */
    val sendComposableLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.ask_send),
            color = Color.Unspecified,
            fontSize = 13.sp,
        )
    }
}
