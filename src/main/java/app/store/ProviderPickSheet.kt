/*
 * Builds a bottom-sheet style picker that lists each configured provider with its avatar, name and
 * optional description, followed by a short list of that provider's models. The current selection
 * in `selected` decides which model row is highlighted and check-marked. Each model row's click is
 * handled by a callback that `SaveActionCallback` builds and `remember` keeps. A right-aligned
 * confirm button under the list only calls `onConfirm`.
 */
package app.store

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors
import app.model.ModelCatalog
import app.model.ProviderConfig
import app.model.ProviderInfo2
import app.glasses2.CxrLink
import app.chat.AiConfig

/**
 * The function reads `providers`, `descriptions`, `modelsByProvider` and `selected` through
 * `.value` while composing, so a change to any of them recomposes the sheet.
 */
@Composable
fun ColumnScope.ProviderPickSheet(
    providers: State<List<Pair<ProviderInfo2, ProviderConfig>>>,
    descriptions: State<Map<String, String>>,
    modelsByProvider: State<Map<String, List<String>>>,
    controller: CxrLink,
    onItemClick: (String, String) -> Unit,
    selected: MutableState<AiConfig?>,
    onConfirm: () -> Unit,
) {
    Column(
        modifier = Modifier.padding(bottom = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.chat_chip_model),
            modifier = Modifier.padding(start = 20.dp, top = 4.dp, bottom = 10.dp),
            color = AppColors.TextPrimary,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold
        )
        // With no providers, one placeholder line takes the place of the list. The title above and
        // the confirm row below still render.
        if (providers.value.isEmpty()) {
            Text(
                text = stringResource(R.string.provider_none),
                modifier = Modifier.padding(horizontal = 20.dp),
                color = AppColors.TextSecondary,
                fontSize = 12.sp
            )
        } else {
            val scrollState = rememberScrollState()
            // The list is at most 340dp tall. Shorter content takes only its own height. Longer
            // content scrolls inside that limit, using the scroll state remembered just above.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp)
                    .heightIn(max = 340.dp)
                    .verticalScroll(scrollState),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                for (pair in providers.value) {
                    val (providerInfo2, providerConfig) = pair
                    // The avatar colour comes from the provider id alone, so it stays the same for
                    // that id across recompositions.
                    val avatarColor = colorFor(providerInfo2.id)
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        ProviderAvatar(
                            providerInfo2.id,
                            providerInfo2.name,
                            avatarColor,
                            26.dp,
                            15.dp,
                            Modifier
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(
                            text = providerInfo2.name,
                            modifier = Modifier.weight(1f),
                            color = AppColors.TextPrimary,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Medium,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        // Descriptions are keyed by the config's id, not the provider info's id. A
                        // missing entry shows "--".
                        if (providerInfo2.showDescription) {
                            val str = descriptions.value[providerConfig.id] ?: "--"
                            Text(
                                text = str,
                                color = AppColors.TextSecondary,
                                fontSize = 11.sp
                            )
                        }
                    }
                    // The configured model comes first, then the listed ones, with blank names
                    // dropped but duplicates kept. For example, model "a" with list ["a", "b", "
                    // "] gives ["a", "a", "b"].
                    val defaultModels = listOf(providerConfig.model)
                    val list = modelsByProvider.value[providerConfig.id] ?: emptyList()
                    val models = (defaultModels + list).filterNot { it.isBlank() }.toList()
                    // At most eight model rows are drawn. The count of hidden ones is reported
                    // after the loop.
                    for (str2 in models.take(8)) {
                        // A null selection marks no row. A match also needs the provider found
                        // from the selection's baseUrl to have this provider's id, and a null
                        // lookup never matches.
                        val aiConfig = selected.value
                        // A model row is marked only when both the model and its provider match the selection
                        val enabled = aiConfig != null && aiConfig.model == str2 &&
                            ModelCatalog.findProvider(aiConfig.baseUrl)?.id == providerInfo2.id
                        // `clip` comes before `background`, so the tint fills the rounded 8dp
                        // shape. Selected rows use the accent colour at 12% alpha, others use the
                        // surface colour at 35%.
                        val modifier6 = Modifier
                            .fillMaxWidth()
                            .padding(start = 34.dp, top = 3.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .background(
                                if (enabled) AppColors.Accent.copy(alpha = 0.12f)
                                else AppColors.Surface.copy(alpha = 0.35f)
                            )
                        // The callback is built once and rebuilt only when one of the listed keys
                        // changes, such as a row becoming selected or unselected.
                        val onClick = remember(enabled, controller, providerConfig, str2, onItemClick, providerInfo2) {
                            SaveActionCallback(enabled, controller, providerConfig, str2, onItemClick, providerInfo2, selected)
                        }
                        // `clickable` sits before the inner padding, so the whole tinted rounded
                        // area responds to taps, not just the text.
                        Row(
                            modifier = modifier6
                                .clickable { onClick.invoke() }
                                .padding(horizontal = 10.dp, vertical = 7.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = str2,
                                modifier = Modifier.weight(1f),
                                color = if (enabled) AppColors.Accent else AppColors.TextPrimary,
                                fontSize = 12.sp,
                                fontWeight = if (enabled) FontWeight.Bold else FontWeight.Normal,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                            // The check mark appears only beside the highlighted row, which also
                            // has bold accent-coloured text.
                            if (enabled) {
                                Text(
                                    text = "\u2713",
                                    color = AppColors.Accent,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }
                    }
                    // The remainder counts every model after the first eight, duplicates included.
                    // With 11 models, the line reports 3 more.
                    if (models.size > 8) {
                        Text(
                            text = stringResource(R.string.provider_more_models, models.size - 8),
                            modifier = Modifier.padding(start = 34.dp, top = 2.dp),
                            color = AppColors.TextSecondary,
                            fontSize = 10.sp
                        )
                    }
                }
            }
        }
        // This row sits outside the scrolling column, so the confirm button stays visible however
        // long the list is. Its content is a prebuilt composable lambda.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.End
        ) {
            TextButton(
                onClick = onConfirm,
                content = ComposableLambdaHolder3.chatHeaderLambda
            )
        }
    }
}
