package app.store

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import app.agent.ModelInfo
import app.chat.SwitchAction
import app.glasses2.CxrLink
import app.text.AppColors
import com.belvidex.phone.app.LabApplication
import androidx.activity.result.ActivityResultLauncher
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicBoolean

// Body of the local model page: header, the two settings cards, the option form and the model list.
private class LocalModelPageContent(
    private val onClick: () -> Unit,
    private val viewModel: CoroutineScope,
    private val context: Context,
    private val isLoading: AtomicBoolean,
    private val navigator: CxrLink,
    private val selectedTab: MutableState<Boolean>,
    private val showDialog: MutableState<Boolean>,
    private val isBusy: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val isDownloading: MutableState<Boolean>,
    private val downloadProgress: MutableState<Float>,
    private val pendingModels: MutableState<List<ModelInfo>>,
    private val launcher: ActivityResultLauncher<String>,
    private val application: LabApplication,
    private val filterText: MutableState<Boolean>,
    private val selectedName: MutableState<String>,
    private val sortOrder: MutableState<String>,
    private val showFilter: MutableState<Boolean>,
    private val hasError: MutableState<Boolean>,
    private val isLoadingMore: MutableState<Boolean>,
    private val models: MutableState<List<ModelInfo>>,
    private val isExpanded: MutableState<Boolean>,
    private val searchText: MutableState<String>,
    private val isEnabled: MutableState<Boolean>,
    private val selectedCount: MutableState<Int>,
    private val filterKey: MutableState<String>,
    private val editingItem: MutableState<ModelInfo?>,
    private val pendingRemoval: MutableState<ModelInfo?>
) {

    /**
     * FlowRow, which lays out the option chips, needs ExperimentalLayoutApi.
     */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    operator fun invoke() {
        // Padding comes after background, so the background also fills the 20dp inset.
        val columnModifier = Modifier.fillMaxSize().background(AppColors.backgroundColor).padding(20.dp)

        Column(modifier = columnModifier, verticalArrangement = Arrangement.Top) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = stringResource(2131625350),
                    color = AppColors.primaryTextColor,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(1f)
                )
                // The caller's onClick is passed straight through. Its content is a shared
                // composable lambda, not built on each recomposition.
                TextButton(onClick = onClick, content = ComposableSingletons2.lambda1)
            }

            Spacer(modifier = Modifier.height(4.dp))

            Text(
                text = stringResource(2131625347),
                color = AppColors.secondaryTextColor,
                fontSize = 12.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            Spacer(modifier = Modifier.height(12.dp))

            val scrollState = rememberScrollState()

            // weight(1f) gives the scroll column only the height left below the header, so the
            // title and subtitle stay fixed while the cards scroll. Without a bounded height,
            // verticalScroll would have no limit to scroll within.
            Column(
                modifier = Modifier.weight(1f).verticalScroll(scrollState),
                verticalArrangement = Arrangement.Top
            ) {
                FormSection.SectionCard {
                    ModelCardContent(
                        context = context,
                        selectedTab = selectedTab,
                        showDialog = showDialog,
                        isBusy = isBusy,
                        errorMessage = errorMessage,
                        pendingModels = pendingModels,
                        isLoadingMore = isLoadingMore,
                        isDownloading = isDownloading,
                        isLoading = isLoading,
                        viewModel = viewModel,
                        navigator = navigator,
                        launcher = launcher,
                        application = application,
                        filterText = filterText,
                        downloadProgress = downloadProgress,
                        selectedName = selectedName,
                        sortOrder = sortOrder,
                        showFilter = showFilter,
                        hasError = hasError,
                        models = models
                    )
                }

                Spacer(modifier = Modifier.height(12.dp))

                FormSection.SectionCard {
                    ModelInfoCard(
                        navigator = navigator,
                        selectedName = selectedName,
                        sortOrder = sortOrder,
                        showFilter = showFilter,
                        hasError = hasError
                    )
                }

                Spacer(modifier = Modifier.height(12.dp))

                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The count is the full size of models and is shown even while the list below
                    // shows the loading text.
                    Text(
                        text = stringResource(2131625301, models.value.size),
                        color = AppColors.primaryTextColor,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.weight(1f)
                    )

                    // The expand toggle exists only while showDialog is true, so isExpanded can
                    // only change in that mode.
                    if (showDialog.value) {
                        TextButton(
                            onClick = remember { SetSelectedAction(18, isExpanded) },
                            content = { ExpandToggleLabel(isExpanded) }
                        )
                    }
                }

                // isExpanded keeps its value while showDialog is false. The form is hidden then
                // and comes back in the same state once showDialog is true again.
                if (isExpanded.value && showDialog.value) {
                    FormSection.ModelInputForm(
                        searchText.value,
                        remember { ComposeLambdaWrapper(5, searchText) },
                        isEnabled.value,
                        selectedCount.value,
                        filterKey.value,
                        remember(viewModel, context, isLoading, navigator) {
                            // The keys cover only the plain arguments. The MutableState holders
                            // are passed as references, so the action reads their current values
                            // when it runs, not their values when it was built.
                            SubmitFormAction(
                                viewModel, searchText, isEnabled, filterKey, selectedCount, editingItem,
                                context, isLoading, selectedTab, showDialog, isBusy, navigator, filterText,
                                selectedName, sortOrder, showFilter, hasError, isLoadingMore, models
                            )
                        },
                        remember { SetSelectedAction(19, editingItem) },
                        !isEnabled.value
                    )

                    Spacer(modifier = Modifier.height(4.dp))

                    Text(
                        text = stringResource(2131625330),
                        color = AppColors.secondaryTextColor,
                        fontSize = 11.sp
                    )

                    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // A chip is selected when its value equals searchText exactly. Clicking a
                        // chip writes its value into searchText, which the form above also edits.
                        for (artifact in FormSection.EmptyValues) {
                            FormSection.OptionChip(
                                value = artifact,
                                isSelected = artifact == searchText.value,
                                onClick = remember(artifact) { SelectOptionAction(artifact, searchText, 1) }
                            )
                        }
                    }

                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = stringResource(2131625323),
                        color = AppColors.secondaryTextColor,
                        fontSize = 11.sp
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                }

                // The loading text takes priority over both other branches. The empty message
                // needs showDialog, so an empty list with showDialog false shows nothing here.
                if (isLoadingMore.value) {
                    Spacer(modifier = Modifier.height(16.dp))
                    Text(
                        text = stringResource(2131625307),
                        color = AppColors.secondaryTextColor,
                        fontSize = 13.sp
                    )
                } else if (models.value.isEmpty() && showDialog.value) {
                    Text(
                        text = stringResource(2131625306),
                        color = AppColors.secondaryTextColor,
                        fontSize = 13.sp,
                        modifier = Modifier.padding(top = 16.dp)
                    )
                } else if (models.value.isNotEmpty()) {
                    for (model in models.value) {
                        // A row counts as active only when its name matches selectedName and
                        // filterText is true. While filterText is false, no row is active, even if
                        // a name matches.
                        val isActive = model.name == selectedName.value && filterText.value
                        // This is the same for every row, because it depends only on isEnabled.
                        // The form also receives !isEnabled.
                        val isInactive = !isEnabled.value

                        // remember inside a loop is tied to the item's position, so model is part
                        // of the key. If the list reorders or shrinks, each row builds a new
                        // action instead of reusing one that holds another row's model.
                        val editAction = remember(navigator, context, application, model) {
                            ModelSelectAction(
                                model, navigator, context, application,
                                filterText, selectedName, sortOrder, showFilter, hasError
                            )
                        }
                        // Keyed on model for the same reason, so a row's delete action always
                        // holds that row's model.
                        val deleteAction = remember(model) { SwitchAction(28, model, pendingRemoval) }
                        FormSection.ModelItem(model, isActive, isInactive, editAction, deleteAction)
                    }
                }
            }
        }
    }
}
