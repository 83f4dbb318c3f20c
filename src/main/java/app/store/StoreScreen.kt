package app.store

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Dialog
import app.brew.ApkInfo
import app.callbacks.SwitchFunction3
import app.glasses2.GlassesWifiConfigScreen
import app.cache.Dispatcher
import app.cache.IconCache
import app.hid.UiActionHandler
import app.glasses.ReinstallAction
import app.text.AppColors
import app.text.AppText
import app.text.BrewDialog
import com.belvidex.phone.app.LabApplication
import com.belvidex.phone.app.R
import kotlinx.coroutines.CoroutineScope

/** The main shell, shown once setup is done. */
object StoreScreen {
    @Composable
    fun Content(state: StoreUiState, actions: StoreActions, iconLoader: IconCache, mediaLoader: Dispatcher, app: LabApplication) =
        storeScreen(state, actions, iconLoader, mediaLoader, app)
}

/**
 * The shell's own state (page, opened app, search, category, list expansion, link banner, exit
 * dialog), kept across recompositions; Back goes through UiActionHandler.
 */
@Composable
fun storeScreen(state: StoreUiState, actions: StoreActions, iconCache: IconCache, mediaLoader: Dispatcher, app: LabApplication) {
    val page = remember { mutableStateOf(AppScreen.STORE) }
    val detail = remember { mutableStateOf<ApkInfo?>(null) }
    val query = remember { mutableStateOf("") }
    val category = remember { mutableStateOf<String?>(null) }
    val searchMode = remember { mutableStateOf(false) }
    val expanded = remember { mutableStateOf(false) }
    val exitDialog = remember { mutableStateOf(false) }
    val bannerDismissed = remember { mutableStateOf(false) }
    val onBack = remember(state, actions) { UiActionHandler(state, actions, page, detail, searchMode, expanded, exitDialog) }
    storeScreenContent(
        state, actions, iconCache, mediaLoader, page.value, { page.value = it }, detail.value, { detail.value = it },
        query.value, { query.value = it }, category.value ?: "", { category.value = it }, searchMode.value, { searchMode.value = it },
        exitDialog.value, { exitDialog.value = it }, expanded.value, { expanded.value = it }, app, bannerDismissed.value,
    ) { onBack.invoke() }
}

/**
 * The shell (BrewPhoneApp): the page of [page] over a bar of the five pages, the opened app's
 * sheet over it, and the exit dialog that Back on the store's home opens.
 */
@Composable
fun storeScreenContent(
    state: StoreUiState,
    actions: StoreActions,
    iconCache: IconCache,
    mediaLoader: Dispatcher,
    page: AppScreen,
    onPageChange: (AppScreen) -> Unit,
    detail: ApkInfo?,
    onDetailChange: (ApkInfo?) -> Unit,
    query: String,
    onQueryChange: (String) -> Unit,
    category: String,
    onCategoryChange: (String?) -> Unit,
    searchMode: Boolean,
    onSearchModeChange: (Boolean) -> Unit,
    showExitDialog: Boolean,
    onShowExitDialogChange: (Boolean) -> Unit,
    expanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    app: LabApplication,
    bannerDismissed: Boolean,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    BackHandler(onBack = onBack)
    // The index is read once when the shell first shows.
    val refreshed = remember { mutableStateOf(false) }
    @Suppress("UNCHECKED_CAST")
    LaunchedEffect(Unit, OnceTriggerSuspend(false, refreshed, actions, null) as suspend CoroutineScope.() -> Unit)
    @Suppress("UNCHECKED_CAST")
    val lists = remember(state.apps, query, category) { storeLists(state.apps as List<ApkInfo>, query, category) }
    val listState = rememberLazyListState()
    val dismissBanner = remember { mutableStateOf(bannerDismissed) }
    Box(Modifier.fillMaxSize()) {
    Column(Modifier.fillMaxSize().background(AppColors.background())) {
        Box(Modifier.weight(1f).fillMaxWidth()) {
            AnimatedContent(page) { target ->
                StoreHomePageContent(
                    listState, state, actions, query, category, searchMode, expanded, lists, iconCache, mediaLoader,
                    { index -> onCategoryChange(lists.categories.getOrNull(index)) },
                    { app -> onDetailChange(app) },
                    // The page hands this one callback both an opened card's app (its glasses build is checked)
                    // and the search field's text.
                    { value -> if (value is ApkInfo) actions.onCheckGlassesInstall(value) else { onQueryChange(value as String); onSearchModeChange(value.isNotBlank()) } },
                    { text -> onQueryChange(text); onSearchModeChange(text.isNotBlank()) },
                    { more -> onExpandedChange(more as Boolean) },
                    { dismissBanner.value = true },
                    dismissBanner.value,
                    onBack,
                    app,
                )(this, target)
            }
        }
        NavigationBar(containerColor = AppColors.surface()) {
            for (screen in AppScreen.entries) {
                NavigationBarItem(
                    selected = page == screen,
                    onClick = { onPageChange(screen) },
                    icon = {},
                    label = { Text(context.getString(pageLabel(screen))) },
                )
            }
        }
    }
    AnimatedVisibility(detail != null) {
        val shown = remember { mutableStateOf(detail) }
        if (detail != null) shown.value = detail
        shown.value?.let { StoreHomeVisibilityContent(it, state, iconCache, mediaLoader, { _: Any? -> onDetailChange(null) }, MainScreenState(actions))(this) }
    }
    // The glasses' Wi-Fi setup (the Tools page's warning opens it) covers the shell until closed.
    if (state.showGlassesWifiConfig) GlassesWifiConfigScreen(actions.onConfigureGlassesWifi as? SwitchFunction3, actions.onCloseGlassesWifiConfig)
    }
    // A link-app reinstall asked for by a card, the settings or the update banner (SessionHost.askReinstall) waits for this.
    val session = (context as? com.belvidex.phone.app.MainActivity)?.sessionHost
    if (session != null && session.confirmVisible) {
        val dismiss = remember(session) { ReinstallAction(session, 1) }
        AppText.dialog(onDismiss = dismiss, title = context.getString(R.string.link_reinstall_confirm)) {
            AppText.dialogActions {
                AppText.ActionButton(context.getString(R.string.cancel), dismiss)
                AppText.ActionButton(context.getString(R.string.link_app_reinstall), { ReinstallAction(session, 0)(); dismiss() })
            }
        }
    }
    if (showExitDialog) {
        val visible = remember { mutableStateOf(true) }
        if (!visible.value) {
            visible.value = true
            onShowExitDialogChange(false)
        }
        Dialog(onDismissRequest = { onShowExitDialogChange(false) }) {
            BrewDialog(accentColor = AppColors.accent()) {
                @Suppress("UNCHECKED_CAST")
                (StoreHeaderContent(context, actions, visible) as @Composable () -> Unit)()
            }
        }
    }
}

private fun pageLabel(screen: AppScreen) = when (screen) {
    AppScreen.STORE -> R.string.nav_store
    AppScreen.CHAT -> R.string.nav_chat
    AppScreen.TOOLS -> R.string.nav_tools
    AppScreen.KEYBOARD -> R.string.nav_keyboard
    AppScreen.SETTINGS -> R.string.nav_settings
}

/**
 * The store page's lists: while searching ([query] not blank) the featured list holds the apps
 * whose name, summary or category has the query; otherwise the featured apps, and the list holds
 * the apps of [category] (all when blank).
 */
fun storeLists(apps: List<ApkInfo>, query: String, category: String): StoreHomeLists {
    val q = query.trim()
    val matches = if (q.isEmpty()) apps else apps.filter { a ->
        a.name.contains(q, true) || a.summary.contains(q, true) || a.category?.contains(q, true) == true || a.id.contains(q, true)
    }
    return StoreHomeLists(
        if (q.isEmpty()) apps.filter { it.featured } else matches,
        apps.filter { category.isBlank() || it.category == category },
        apps.mapNotNull { it.category }.distinct().sorted(),
    )
}
