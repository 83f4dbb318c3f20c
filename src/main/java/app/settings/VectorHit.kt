package app.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import app.text.AppColors

/** The contributors dialog's body: one line per name of [names]. */
class VectorHit(private val names: List<*>) : Function3<ColumnScope, Composer, Int, Unit> {
    private val content: @Composable ColumnScope.() -> Unit = {
        for (name in names) Text(name.toString(), color = AppColors.textPrimary())
    }

    // Called with the composer by the ComposableLambda that ScreenContentLambda wraps around this.
    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
        @Suppress("UNCHECKED_CAST")
        (content as Function3<ColumnScope, Composer, Int, Unit>).invoke(scope, composer, changed)
    }
}
