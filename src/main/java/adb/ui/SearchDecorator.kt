/*
 * Draws the decoration around a search field. A box fills the available space and aligns its
 * content to the start edge. While the query is empty, a faded hint is shown behind the field, and
 * the field itself is drawn on top.
 */
package adb.ui

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import app.text.AppColors

@Composable
fun SearchDecorator(
    context: Context,
    queryState: MutableState<String>,
    basicTextField: @Composable() () -> Unit
  ) {
        Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.CenterStart
    ) {
            // Hint text is only shown while the query is empty
            if (queryState.value.isEmpty()) {
                    Text(
                    text = context.getString(R.string.search_hint),
                    color = AppColors.textColor().copy(alpha = 0.4f),
                    fontSize = 16.sp
                )
            }
            // Drawn after the hint so that the field sits above it in the box.
            basicTextField()
        }
    }
