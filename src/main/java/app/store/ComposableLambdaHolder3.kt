package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.text.AppColors

/** Shared labels of the chat's model pick sheet. */
object ComposableLambdaHolder3 {
    /** The sheet's confirm button. */
    @JvmField
    val chatHeaderLambda: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.provider_pick_done), color = AppColors.accent()) }
}
