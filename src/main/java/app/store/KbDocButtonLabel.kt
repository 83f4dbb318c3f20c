/*
 * Renders the bold text of the document dialog's toggle button, switching between the collapse and
 * expand strings as the shared expanded state flips.
 */
package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import app.text.AppColors as ThemeColors

/**
 * 文档查看对话框中按钮的文字：随 [expanded] 在两个字符串资源之间切换。
 */
private class KbDocButtonLabel(private val expanded: MutableState<Boolean>) {
    /**
     * Declared on RowScope, so it can only be used inside a row-shaped content lambda such as a
     * button's.
     */
    @Composable
    fun RowScope.Label() {
        Text(
            text = stringResource(if (expanded.value) R.string.kb_doc_collapse else R.string.kb_doc_expand),
            color = ThemeColors.onSurface(),
            fontWeight = FontWeight.Bold
        )
    }
}
