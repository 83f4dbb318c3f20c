package navigation

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable

/** Screen navigation helpers: a back press while the caller is composed runs [onBack]. */
object BackNavigation {
    @Composable
    fun HandleBack(onBack: () -> Unit) = BackHandler(onBack = onBack)
}
