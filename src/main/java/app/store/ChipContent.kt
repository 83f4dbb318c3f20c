package app.store

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import app.R
import app.text.AppColors

/**
 * Kind 0 renders the button label; every other kind renders the search decoration.
 */
class ChipContent(
    val text: String,
    val kind: Int,
) : Function3<Any?, Any?, Any?, Any?> {
    // Label inside an artifact row's text button.
    private val buttonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = text,
            color = AppColors.mutedTextColor(),
            fontSize = 10.sp,
        )
    }

    // Search field decoration: hint while the text is empty, then the inner text field.
    private val searchDecoration: @Composable (@Composable () -> Unit) -> Unit = { inner ->
        Box(Modifier) {
            // The hint is placed before the inner field in the same Box, so the field is drawn
            // over it.
            if (text.isEmpty()) {
                Text(
                    text = stringResource(R.string.store_sessions_search_hint),
                    color = AppColors.mutedTextColor(),
                    fontSize = 13.sp,
                )
            }
            inner()
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
    // p2 must be a Composer and p3 a Number carrying the change mask; anything else throws
    // ClassCastException.
    val composer = p2 as Composer
    val changed = (p3 as Number).toInt()
    // At runtime a composable lambda takes the composer and change flags as trailing arguments.
    when (kind) {
        0 -> (buttonLabel as (Any?, Composer, Int) -> Unit)(p1, composer, changed)
        else -> (searchDecoration as (Any?, Composer, Int) -> Unit)(p1, composer, changed)
    }
    return Unit
    }
}
