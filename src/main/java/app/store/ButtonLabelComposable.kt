/*
 * Supplies a composable row content that shows the local model download string in bold, as a plain
 * function object that takes the row scope, the composer and an int flag value.
 */
package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

object ButtonLabelComposable : (RowScope, Composer, Int) -> Unit {
    /**
     * Cast to ComposableLambda when invoked, so it must stay a composable lambda literal.
     */
    private val content: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.local_model_download), fontWeight = FontWeight.Bold)
    }

    // Called with the composer by the ComposableLambda that the Java holders wrap around this.
    override fun invoke(rowScope: RowScope, composer: Composer, intValue: Int) {
        (content as ComposableLambda).invoke(rowScope, composer, intValue)
    }
}
