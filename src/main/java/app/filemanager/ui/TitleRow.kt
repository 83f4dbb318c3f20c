/*
 * Draws a vertically centred row with a back button and a one-line title; tapping the button calls
 * onBack.
 */
package app.filemanager.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import app.R

@Composable
internal fun TitleRow(
    title: String,
    onBack: () -> Unit
) {
    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The back string resource is the icon's content description, which screen readers
        // announce for the button.
        IconButton(onClick = onBack) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = stringResource(R.string.btn_back)
            )
        }

        // Long titles are cut to one line ending in an ellipsis, so they do not wrap and make the
        // row taller.
        Text(
            text = title,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
