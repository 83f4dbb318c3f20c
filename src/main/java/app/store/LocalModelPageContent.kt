/*
 * Builds the full-screen local model dialog from one set of remembered states, which each helper
 * object and effect reads and writes, so a change made by one piece shows up in every other.
 * localModelPage creates the states, starts three effects (initial listing, a check that reruns
 * whenever the shared checkRequests counter changes, and a periodic refresh), and hands the states
 * to LocalModelPageContent for rendering. LocalModelPageContent lays out a fixed header over a
 * scrolling body. A delete action can put a model into pendingRemoval, and a non-null value there
 * opens a confirm dialog. The states live in localModelPage, not in the content class, so they
 * last as long as the page stays composed.
 */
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
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicBoolean
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Body of the local model page: header, the two settings cards, the option form and the model list.
private class LocalModelPageContent(
    private val onClick: () -> Unit,
    private val viewModel: CoroutineScope,
    private val context: Context,
    private val isLoading: AtomicBoolean,
    private val navigator: CxrLink,
    private val selectedTab: MutableState<Boolean>,
    private val showDialog: MutableState<Boolean>,
    private val isBusy: MutableState<String?>,
    private val card: ModelCardContent,
    private val application: LabApplication,
    private val filterText: MutableState<Boolean>,
    private val selectedName: MutableState<String>,
    private val sortOrder: MutableState<Int>,
    private val showFilter: MutableState<Int>,
    private val hasError: MutableState<Float>,
    private val isLoadingMore: MutableState<Boolean>,
    private val models: MutableState<List<ModelInfo>>,
    private val isExpanded: MutableState<Boolean>,
    private val searchText: MutableState<String>,
    private val isEnabled: MutableState<Boolean>,
    private val selectedCount: MutableState<Int>,
    private val filterKey: MutableState<String>,
    private val editingItem: MutableState<Any?>,
    private val pendingRemoval: MutableState<ModelInfo?>
) {

    /**
     * Renders the page from the current state values on each recomposition; the action objects are
     * remembered so their identities stay stable across recompositions while they read the shared
     * MutableState holders they were given.
     */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    operator fun invoke() {
        // Background comes before padding, so the 20 dp inset is filled with the page colour
        // rather than left transparent.
        val columnModifier = Modifier.fillMaxSize().background(AppColors.backgroundColor).padding(20.dp)

        Column(modifier = columnModifier, verticalArrangement = Arrangement.Top) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = stringResource(R.string.local_models_title),
                    color = AppColors.primaryTextColor,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(1f)
                )
                // The caller's onClick is passed straight through.
                TextButton(onClick = onClick) { LocalModelLabelText() }
            }

            Spacer(modifier = Modifier.height(4.dp))

            Text(
                text = stringResource(R.string.local_models_subtitle),
                color = AppColors.secondaryTextColor,
                fontSize = 12.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            Spacer(modifier = Modifier.height(12.dp))

            val scrollState = rememberScrollState()

            // The weight gives this column a bounded height below the fixed header, which
            // verticalScroll needs; only the cards, form and list scroll, while the title and
            // subtitle stay in place.
            Column(
                modifier = Modifier.weight(1f).verticalScroll(scrollState),
                verticalArrangement = Arrangement.Top
            ) {
                // The card object is called with this column as its receiver, so whatever it emits
                // is laid out inside the section card.
                ListUtils.SectionCard { card(this) }

                Spacer(modifier = Modifier.height(12.dp))

                ListUtils.SectionCard {
                    // Gets the link and the four settings states that the refresh paths also fill,
                    // so values loaded elsewhere appear here.
                    ModelInfoCard(navigator, selectedName, sortOrder, showFilter, hasError)
                }

                Spacer(modifier = Modifier.height(12.dp))

                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Counts what is in models right now, so the number is already shown while the
                    // list is still loading or when it is empty.
                    Text(
                        text = stringResource(R.string.local_models_count, models.value.size),
                        color = AppColors.primaryTextColor,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.weight(1f)
                    )

                    // The toggle for the add form is shown only while showDialog is true; while it
                    // is false the button is hidden and the form below stays closed, even if
                    // isExpanded is still true.
                    if (showDialog.value) {
                        TextButton(
                            onClick = remember { SetSelectedAction(18, isExpanded) },
                            content = { LocalModelButtonLabel3(isExpanded) }
                        )
                    }
                }

                // Both flags must hold: with isExpanded true but showDialog false, nothing here is
                // drawn.
                if (isExpanded.value && showDialog.value) {
                    ListUtils.ModelInputForm(
                        searchText.value,
                        remember { ComposeLambdaWrapper(5, searchText) },
                        isEnabled.value,
                        selectedCount.value,
                        filterKey.value,
                        remember(viewModel, context, isLoading, navigator) {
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
                        text = stringResource(R.string.local_model_presets_hint),
                        color = AppColors.secondaryTextColor,
                        fontSize = 11.sp
                    )

                    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // A chip counts as selected when its value is exactly equal to the current
                        // text, so a chip matches only an exact string.
                        for (artifact in ListUtils.EmptyValues) {
                            ListUtils.OptionChip(
                                value = artifact,
                                isSelected = artifact == searchText.value,
                                onClick = remember(artifact) { SelectOptionAction(artifact, searchText, 1) }
                            )
                        }
                    }

                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = stringResource(R.string.local_model_name_hint),
                        color = AppColors.secondaryTextColor,
                        fontSize = 11.sp
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                }

                // Loading takes precedence over both other branches; when not loading, the list is
                // empty and showDialog is false, none of the three branches draws anything.
                if (isLoadingMore.value) {
                    Spacer(modifier = Modifier.height(16.dp))
                    Text(
                        text = stringResource(R.string.local_models_loading),
                        color = AppColors.secondaryTextColor,
                        fontSize = 13.sp
                    )
                } else if (models.value.isEmpty() && showDialog.value) {
                    Text(
                        text = stringResource(R.string.local_models_empty),
                        color = AppColors.secondaryTextColor,
                        fontSize = 13.sp,
                        modifier = Modifier.padding(top = 16.dp)
                    )
                } else if (models.value.isNotEmpty()) {
                    for (model in models.value) {
                        // Both parts must hold: a model named "x" with selectedName "x" is still
                        // not active while filterText is false.
                        val isActive = model.name == selectedName.value && filterText.value
                        // The same isInactive value is given to every row, because it depends only
                        // on isEnabled and not on the model.
                        val isInactive = !isEnabled.value

                        // The keys include the model, so if the list shifts, a row's remembered
                        // action is rebuilt for its new model rather than acting on the one that
                        // was there before.
                        val editAction = remember(navigator, context, application, model) {
                            RuleActionTask(
                                model, navigator, context, application,
                                filterText, selectedName, sortOrder, showFilter, hasError
                            )
                        }
                        // The action is given pendingRemoval, the state whose non-null value opens
                        // the remove confirmation in localModelPage.
                        val deleteAction = remember(model) { SwitchAction(28, model, pendingRemoval) }
                        ListUtils.ModelItem(model, isActive, isInactive, editAction, deleteAction::invoke)
                    }
                }
            }
        }
    }
}

/**
 * The local model page (chat settings' Local chip, the chat header's button): the runtime card
 * (Termux, the runtime's download and install), the model parameters, the add-model form and the
 * models on the phone. On open it checks Termux ([SyncLaunchEffect] → [TermuxCommandRunner]) and
 * lists the models ([ConnectionInitializer]), then every 5 s while open ([PeriodicRefreshTask]).
 */
@Composable
fun localModelPage(app: LabApplication, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val link = app.cxrL
    // Work started here comes back to the main thread (its toasts need it).
    val scope = rememberCoroutineScope { kotlinx.coroutines.Dispatchers.Main }
    // One flag, shared by the initializer, the check, the periodic refresh, the stop button and
    // the remove confirmation, all of which receive it.
    val running = remember { AtomicBoolean(false) }
    // Only the runtime card receives this flag.
    val cancelFlag = remember { AtomicBoolean(false) }
    // The runtime card.
    val checking = remember { mutableStateOf(false) }
    val downloading = remember { mutableStateOf(false) }
    val progressText = remember { mutableStateOf("") }
    val cancelling = remember { mutableStateOf(false) }
    val installed = remember { mutableStateOf(false) }
    val supported = remember { mutableStateOf(true) }
    val issue = remember { mutableStateOf(PermissionState.NONE) }
    val progress = remember { mutableStateOf(0f) }
    val received = remember { mutableStateOf(0L) }
    val total = remember { mutableStateOf(0L) }
    val speed = remember { mutableStateOf(0L) }
    val eta = remember { mutableStateOf(0L) }
    val errorText = remember { mutableStateOf<String?>(null) }
    val resultPath = remember { mutableStateOf<String?>(null) }
    // The server and its models, and the link's settings for them.
    val starting = remember { mutableStateOf(false) }
    val serverUp = remember { mutableStateOf(false) }
    // Starts as an empty string rather than null, so there is a known value before the first
    // refresh.
    val version = remember { mutableStateOf<String?>("") }
    val useLocal = remember { mutableStateOf(false) }
    val selected = remember { mutableStateOf("") }
    // The -1 values are placeholders until a refresh fills in the link's real settings.
    val imageSize = remember { mutableStateOf(-1) }
    val contextLength = remember { mutableStateOf(-1) }
    val topP = remember { mutableStateOf(-1f) }
    val listLoading = remember { mutableStateOf(false) }
    val models = remember { mutableStateOf<List<ModelInfo>>(emptyList()) }
    // The add-model form and the remove dialog.
    val expanded = remember { mutableStateOf(false) }
    val tag = remember { mutableStateOf("") }
    val pulling = remember { mutableStateOf(false) }
    val percent = remember { mutableStateOf(0) }
    val status = remember { mutableStateOf("") }
    val pullJob = remember { mutableStateOf<Any?>(null) }
    val pendingRemoval = remember { mutableStateOf<ModelInfo?>(null) }

    // A permission result of any kind bumps the shared counter, which restarts the check effect
    // below so the check runs again after the user answers.
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { checkRequests.intValue++ }
    // Remembered without keys, so the card keeps the first context, launcher and states for as
    // long as the page stays composed.
    val card = remember {
        ModelCardContent(context, checking, downloading, progressText, cancelling, installed, supported, issue, scope, permission, app,
            cancelFlag, link, progress, received, total, speed, eta, errorText, resultPath)
    }

    // The initializer object is invoked as a suspend extension on this effect's scope; it runs
    // once per composition of the page.
    @Suppress("UNCHECKED_CAST")
    LaunchedEffect(Unit) {
        (ConnectionInitializer(link, null, context, installed, useLocal, selected, imageSize, contextLength, topP,
            starting, serverUp, version, listLoading, models, running, scope) as suspend CoroutineScope.() -> Unit)(this)
        // Bumping the counter only after the initial listing finishes restarts the check effect,
        // which cancels the run it started at first composition and starts it again.
        checkRequests.intValue++
    }
    // Keyed on the counter's value, so each increment (from the permission result or the initial
    // listing) cancels the running check and starts a new one.
    @Suppress("UNCHECKED_CAST")
    LaunchedEffect(checkRequests.intValue) {
        (SyncLaunchEffect(checkRequests, supported, scope, checking, context, permission, issue, supported, app, running,
            starting, serverUp, version, link, useLocal, selected, imageSize, contextLength, topP, listLoading, models, null)
            as suspend CoroutineScope.() -> Unit)(this)
    }
    // Started once, so it runs for as long as the page stays composed and stops when the effect's
    // scope is cancelled as the page leaves composition.
    LaunchedEffect(Unit) {
        PeriodicRefreshTask(downloading, checking, pulling, running, scope, starting, serverUp, version, link,
            useLocal, selected, imageSize, contextLength, topP, listLoading, models)(this)
    }

    // Platform default width is turned off so the page can fill the whole screen rather than a
    // dialog-sized window.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Column(Modifier.fillMaxSize()) {
            // The weight lets the content take all the height above the bottom button row, which
            // keeps its natural height.
            Box(Modifier.weight(1f)) {
                LocalModelPageContent(onDismiss, scope, context, running, link, starting, serverUp, version, card, app, useLocal,
                    selected, imageSize, contextLength, topP, listLoading, models, expanded, tag, pulling, percent, status,
                    pullJob, pendingRemoval)()
            }
            Row(Modifier.fillMaxWidth().background(AppColors.backgroundColor).padding(horizontal = 12.dp)) {
                // Stopping runs on the IO dispatcher, then returns to the main scope for the toast
                // and a refresh, so the server state shown matches what remains after the stop
                // call.
                TextButton(onClick = {
                    scope.launch {
                        withContext(kotlinx.coroutines.Dispatchers.IO) { ServerStopper(context).stop() }
                        ListUtils.showMessage(context, context.getString(R.string.local_page_server_stopped))
                        ListUtils.refresh(running, scope, starting, serverUp, version, link, useLocal, selected, imageSize, contextLength, topP, listLoading, models, true)
                    }
                }) { Text(stringResource(R.string.local_page_stop_server), color = AppColors.accent()) }
                TextButton(onClick = MultiActionLambda(0, context, null)::invoke) { Text(stringResource(R.string.local_page_open_termux), color = AppColors.accent()) }
            }
        }
    }

    // The value is read once into a local, so the dialog's text and confirm action all use the
    // same model during this composition.
    val removing = pendingRemoval.value
    if (removing != null) {
        // Composed after and outside the page dialog, and shown only while a removal is pending;
        // dismissing or Keep clears pendingRemoval, which closes it.
        AlertDialog(
            onDismissRequest = { pendingRemoval.value = null },
            title = { Text(stringResource(R.string.local_model_remove_title)) },
            text = { Text(removing.name + "\n" + stringResource(R.string.local_model_remove_text)) },
            confirmButton = {
                LocalModelButtonLambda(link, context, pendingRemoval, starting, serverUp, version, useLocal, selected, imageSize,
                    contextLength, topP, listLoading, models, running, removing, scope).invoke(currentComposer, 0)
            },
            dismissButton = { TextButton(onClick = { pendingRemoval.value = null }) { Text(stringResource(R.string.local_model_keep)) } }
        )
    }
}
