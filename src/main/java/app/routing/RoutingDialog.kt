package app.routing

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import app.startup.SourceDialogContent
import app.text.AppColors
import app.theme.StoreDialog
import com.belvidex.phone.app.R

/** The store index's source (mirror) choice. */
object RoutingDialog {
    /**
     * A dialog listing the sources with [selected] marked; rows move the mark, Confirm passes the
     * marked source's index to [onSelect]; Back or a tap outside calls [onDismiss].
     */
    @Composable
    fun Show(selected: Int, onSelect: (Any?) -> Any?, onDismiss: () -> Unit) {
        val context = LocalContext.current
        val chosen = remember(selected) { mutableIntStateOf(selected) }
        StoreDialog(context.getString(R.string.source_dialog_title), onDismiss, AppColors.accent()) {
            Column {
                SourceDialogContent(chosen.intValue, { chosen.intValue = it }, context) { onSelect(chosen.intValue) }(this)
            }
        }
    }
}
