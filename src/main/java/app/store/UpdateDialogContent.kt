/*
 * Draws the body of an update prompt in one of two modes chosen by showProgress. In the first mode
 * it offers the new version with Later and Install buttons. While downloading, it shows a percent
 * line, a progress bar and an optional Skip button, and Later and Install stay visible but
 * disabled. It holds no state, so callers drive the mode and the progress value through
 * recomposition.
 */
package app.store

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.text.AppColors

@Composable
fun UpdateDialogContent(
    showProgress: Boolean,
    context: Context,
    version: String,
    progress: Int,
    onSkip: (() -> Unit)?,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    Column(
        modifier = Modifier.padding(24.dp),
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            text = if (showProgress) {
                // The format string receives version and then progress as arguments, so the
                // resource must expect them in that order.
                context.getString(R.string.update_downloading_percent, version, progress)
            } else {
                context.getString(R.string.update_available, version)
            },
            color = AppColors.w(),
            style = MaterialTheme.typography.bodyMedium
        )

        if (showProgress) {
            Spacer(modifier = Modifier.height(12.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                LinearProgressIndicator(
                    progress = { progress / 100f },
                    modifier = Modifier.weight(1f),
                    color = AppColors.f(),
                    trackColor = AppColors.l()
                )
                // Skip appears only while downloading, and only when the caller supplies a
                // callback.
                if (onSkip != null) {
                    Spacer(modifier = Modifier.width(8.dp))
                    TextButton(onClick = onSkip) {
                        Text(context.getString(R.string.skip))
                    }
                }
            }
        }

        Spacer(modifier = Modifier.height(20.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End
        ) {
            // Both actions are disabled while showProgress is true, so neither button responds
            // during a download.
            TextButton(onClick = onDismiss, enabled = !showProgress) {
                Text(context.getString(R.string.later))
            }
            Spacer(modifier = Modifier.width(8.dp))
            Button(
                onClick = onConfirm,
                enabled = !showProgress,
                colors = ButtonDefaults.buttonColors(
                    containerColor = AppColors.f()
                )
            ) {
                Text(context.getString(R.string.install))
            }
        }
    }
}
