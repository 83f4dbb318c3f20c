package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

object LocalModelButtonLabel : (RowScope, Composer, Int) -> Unit {
    // The download label is bold with default colour and size. The text comes only from a string
    // resource.
    private val content: @Composable RowScope.() -> Unit = {
        Text(stringResource(app.cyclone.R.string.label_download), fontWeight = FontWeight.Bold)
    }

    // Called with the composer by the ComposableLambda that the Java holders wrap around this.
    override fun invoke(scope: RowScope, composer: Composer, intValue: Int) {
        (content as ComposableLambda).invoke(scope, composer, intValue)
    }
}
