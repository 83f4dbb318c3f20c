/*
 * Draws a single-line search bar with a leading icon, an editable field and a clear button,
 * followed by a 16dp gap. The field is controlled: it shows the query it was built with and
 * reports each edit through onQueryChange, so the caller must store the new text and pass it back
 * for typing to appear. The clear button and SearchFieldDecoration both read the same query, which
 * keeps them in step with the text.
 */
package app.store

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors

class SearchFieldItem(
    private val context: Context,
    private val onQueryChange: (String) -> Unit,
    private val query: String
) {
    @Composable
    fun Content() {
        // Padding comes after background and border, so the 14dp inset moves the icon and text
        // inside the drawn outline instead of shrinking the outline.
        val modifier = Modifier
            .fillMaxWidth()
            .height(46.dp)
            .background(AppColors.background(), AppColors.shape)
            .border(1.dp, AppColors.borderColor(), AppColors.shape)
            .padding(horizontal = 14.dp)
        val textStyle = TextStyle(
            color = AppColors.textColor(),
            fontSize = 14.sp
        )
        Row(
            modifier = modifier,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.Outlined.Search,
                contentDescription = null,
                tint = AppColors.secondaryText(),
                modifier = Modifier.size(20.dp)
            )
            Spacer(modifier = Modifier.width(10.dp))
            // BasicTextField expects its decoration box to place innerTextField, so
            // SearchFieldDecoration must call it for the editable text to appear; weight(1f) gives
            // the field the width left between the icon and the ×.
            BasicTextField(
                value = query,
                onValueChange = onQueryChange,
                modifier = Modifier.weight(1f),
                singleLine = true,
                textStyle = textStyle,
                decorationBox = { innerTextField ->
                    SearchFieldDecoration(context, query, innerTextField)
                }
            )
            // isNotBlank hides the button for whitespace-only text, so a query of two spaces shows
            // no ×.
            if (query.isNotBlank()) {
                Text(
                    text = "×",
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .clickable {
                            // Sends an empty string; the field empties only once the caller passes
                            // that value back as query.
                            onQueryChange("")
                        }
                        .padding(8.dp),
                    color = AppColors.secondaryText(),
                    fontSize = 18.sp
                )
            }
        }
        // This Spacer sits outside the Row, so it is emitted into the caller's layout and adds
        // 16dp below the bar only when that parent stacks vertically.
        Spacer(modifier = Modifier.height(16.dp))
    }
}
