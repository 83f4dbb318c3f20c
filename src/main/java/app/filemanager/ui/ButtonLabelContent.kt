/*
 * A composable callable object that draws one fixed button label, chosen by the integer index
 * given at construction and read from the string resources of the given context. Indices 0 through
 * 12 each map to one label with its own color, size or font, and any other index, negative ones
 * included, falls to the copy label. The scope argument to invoke is not read, so only index
 * changes the output.
 */
package app.filemanager.ui

import app.text.AppText
import android.content.Context
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import app.R
import app.text.AppColors

class ButtonLabelContent(
    val context: Context,
    val index: Int
) {
    @Composable
    operator fun invoke(scope: Any) {
        // index picks which label this slot shows
        when (this@ButtonLabelContent.index) {
            0 -> Text(text = context.getString(R.string.action_create_folder))
            1 -> Text(text = context.getString(R.string.action_select))
            2 -> Text(text = context.getString(R.string.button_up))
            3 -> Text(text = context.getString(R.string.about_close))
            // Indices 4, 6 and 9 show the same action_open string and differ only in styling: 4
            // uses the text button color at default size, 6 the dialog action color at 12sp with
            // the app font, 9 the same at 13sp.
            4 -> Text(text = context.getString(R.string.action_open), color = AppColors.textButtonColor())
            5 -> Text(text = context.getString(R.string.install_unknown_apps), color = AppColors.dialogTextColor(), fontSize = 13.sp, lineHeight = 20.sp)
            6 -> Text(text = context.getString(R.string.action_open), color = AppColors.dialogActionColor(), fontSize = 12.sp, fontFamily = AppColors.fontFamily)
            7 -> Text(text = context.getString(R.string.text_info_loading), color = AppColors.secondaryActionColor())
            8 -> Text(text = context.getString(R.string.shell_target_directory), color = AppColors.buttonTextColor())
            9 -> Text(text = context.getString(R.string.action_open), color = AppColors.dialogActionColor(), fontSize = 13.sp, fontFamily = AppColors.fontFamily)
            // Indices 10 to 12 go through AppText helpers instead of Text: 10 passes an item
            // color, while 11 and 12 share AppText.itemStyle.
            10 -> AppText.sectionTitle(context.getString(R.string.shell_close_label), AppColors.itemTextColor())
            11 -> AppText.sectionItem(context.getString(R.string.shell_done_label), AppText.itemStyle)
            12 -> AppText.sectionItem(context.getString(R.string.shell_cancel_label), AppText.itemStyle)
            else -> Text(text = context.getString(R.string.about_action_copy), color = AppColors.textButtonColor(), fontSize = 15.sp)
        }
    }
}
