/*
 * Supplies a bold, accent-coloured label read from the details_close string resource as row
 * content. It is exposed as a plain three-argument function, so it can be passed wherever a
 * RowScope, Composer and change flags are expected.
 */
package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import app.text.AppColors
import kotlin.jvm.functions.Function3

object ManageButtonLabel2 : Function3<RowScope, Composer, Int, Unit> {
    /**
     * Holds the label content; invoke passes all three arguments to it unchanged.
     */
    private val content: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.details_close), color = AppColors.accent(), fontWeight = FontWeight.Bold)
    }

    // Called with the composer by the ComposableLambda that the Java holders wrap around this.
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        (content as ComposableLambda).invoke(scope, composer, changed)
    }
}
