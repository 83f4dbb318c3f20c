/*
 * Draws the model information section inside a column, with a header and a summary that depends on
 * whether a model name is set. Only when a name is set, it adds a divider, a read-only name notice
 * and three dropdowns for image size, context length and top-p. Each dropdown gets a fixed list of
 * value-label pairs with -1 shown as the auto label, the current value of its MutableState, and a
 * SelectionStateHandler. All three handlers receive the same view model and all three states, each
 * with its own state first and a distinct index 0, 1 or 2.
 */
package app.store

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.glasses2.CxrLink
import app.store.ListUtils.dropdownField
import app.text.AppColors

@Composable
fun ColumnScope.ModelInfoCard(
    viewModel: CxrLink,
    selectedModelName: MutableState<String>,
    imageSize: MutableState<Int>,
    contextLength: MutableState<Int>,
    topP: MutableState<Float>
) {
    // Keys
    val keySizeTitle = stringResource(R.string.title_key_image_size)
    val keySizeTip = stringResource(R.string.tip_key_image_size)
    val keyCtxTitle = stringResource(R.string.title_key_context_length)
    val keyCtxTip = stringResource(R.string.tip_key_context_length)
    val keyTopPTitle = stringResource(R.string.title_key_top_p)
    val keyTopPTip = stringResource(R.string.tip_key_top_p)

    // Model Info
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = stringResource(R.string.title_model_info),
            modifier = Modifier.weight(1f),
            color = AppColors.textPrimary(),
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold
        )

        // An empty name counts as no model selected, so the host label is left out.
        val isModelSelected = selectedModelName.value.isNotEmpty()

        if (isModelSelected) {
            Text(
                text = stringResource(R.string.model_host),
                color = AppColors.accent(),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }

    Spacer(modifier = Modifier.height(6.dp))

    // The set-model string takes the name as a format argument; the empty case uses a separate
    // fixed string.
    val summary = if (selectedModelName.value.isNotEmpty()) stringResource(R.string.summary_model_set, selectedModelName.value) else stringResource(R.string.summary_model_empty)
    Text(
        text = summary,
        color = AppColors.textSecondary(),
        fontSize = 12.sp
    )

    // Everything below stays hidden while the name is empty, so the dropdowns appear only after a
    // model name is present.
    if (selectedModelName.value.isNotEmpty()) {
        Spacer(modifier = Modifier.height(10.dp))

        // A one-dp, full-width Spacer with a background colour serves as the divider line.
        Spacer(modifier = Modifier.fillMaxWidth().height(1.dp).background(AppColors.divider()))

        Spacer(modifier = Modifier.height(10.dp))

        Row(verticalAlignment = Alignment.CenterVertically) {
            // Name
            Column(verticalArrangement = Arrangement.Top, modifier = Modifier.weight(1f)) {
                Text(
                    text = stringResource(R.string.title_model_name),
                    color = AppColors.textPrimary(),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = stringResource(R.string.tip_model_no_edit),
                    color = AppColors.textSecondary(),
                    fontSize = 11.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }

        Spacer(modifier = Modifier.height(12.dp))

        // Each run block scopes its autoLabel and option list, so the next blocks can reuse the
        // same local names without clashes.
        run {
            val autoLabel = stringResource(R.string.ref_auto_image_size)

            // The first element of each pair is the stored size value and the second its label; -1
            // pairs with the localized auto text.
            val imgMap = listOf<Pair<Int, String>>(
                Pair(-1, autoLabel),
                Pair(128, "128"),
                Pair(256, "256"),
                Pair(512, "512"),
                Pair(1024, "1024"),
            )

            // Selection handler, remembered per view model
            val imageSizeState = remember(viewModel) { SelectionStateHandler(imageSize, viewModel, contextLength, topP, 0) }

            // The handler is keyed only on viewModel, so if different MutableState objects are
            // passed while viewModel stays the same, it keeps the states from its first
            // composition.
            dropdownField(
                keySizeTitle,
                keySizeTip,
                imgMap,
                imageSize.value,
                imageSizeState
            )
        }

        Spacer(modifier = Modifier.height(14.dp))

        run {
            val autoLabel = stringResource(R.string.ref_auto)

            // Context-length options follow the same Int convention, with -1 for auto and fixed
            // powers of two otherwise.
            val ctxMap = listOf<Pair<Int, String>>(
                Pair(-1, autoLabel),
                Pair(2048, "2048"),
                Pair(4096, "4096"),
                Pair(8192, "8192")
            )

            // Selection handler, remembered per view model
            val contextLengthState = remember(viewModel) { SelectionStateHandler(contextLength, viewModel, imageSize, topP, 1) }

            dropdownField(
                keyCtxTitle,
                keyCtxTip,
                ctxMap,
                contextLength.value,
                contextLengthState
            )
        }

        Spacer(modifier = Modifier.height(14.dp))

        run {
            val autoLabel = stringResource(R.string.ref_auto)

            // Top-p uses Float keys, so -1.0f stands for auto here; the name ctxMap is reused only
            // inside this run scope.
            val ctxMap = listOf<Pair<Float, String>>(
                Pair(-1.0f, autoLabel),
                Pair(0.2f, "0.2"),
                Pair(0.7f, "0.7"),
                Pair(1.0f, "1.0")
            )

            // Selection handler, remembered per view model
            val topPState = remember(viewModel) { SelectionStateHandler(topP, viewModel, imageSize, contextLength, 2) }

            // topP.value is a Float, matching the Float keys of the list above, while the other
            // two dropdowns pass Int values.
            dropdownField(
                keyTopPTitle,
                keyTopPTip,
                ctxMap,
                topP.value,
                topPState
            )
        }
    }
}
