/*
 * Draws the publish_btn_create string as a bold 13sp button label.
 */
package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

private object ButtonLabelComposable2 {
    /**
     * Called like a function, with the RowScope of the row the label sits in.
     */
    @Composable
    operator fun invoke(rowScope: RowScope) {
        Text(
            stringResource(R.string.publish_btn_create),
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
