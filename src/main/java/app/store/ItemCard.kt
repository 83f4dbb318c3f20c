package app.store

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.brew.ApkInfo
import app.cache.Dispatcher
import app.cache.IconCache
import app.startup.InstallState
import app.text.AppColors
import com.belvidex.phone.app.R

/** The store's app cards and the store page that lists them. */
object ItemCard {
    /** A featured tile: the app's icon and name. */
    @Composable
    operator fun invoke(app: ApkInfo, iconCache: IconCache, dispatcher: Dispatcher) {
        Column(Modifier.fillMaxSize().padding(10.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
            AppIcon(app, iconCache, dispatcher, 56.dp)
            Spacer(Modifier.height(8.dp))
            Text(app.name, color = AppColors.textPrimary(), fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }

    /**
     * One app's card: icon, name, version and summary, and a chip per build target with its state
     * on that device (or its download percent); a tap on a chip passes the target to [onSelect].
     */
    @Composable
    operator fun invoke(
        item: ApkInfo,
        iconCache: IconCache,
        dispatcher: Dispatcher,
        enabled: Boolean,
        styleMap: Map<String, Int?>,
        phoneInstalledVersion: InstallState?,
        glassesInstalledVersion: InstallState?,
        onClick: () -> Unit,
        onSelect: (String) -> Unit,
        onDelete: (ApkInfo) -> Unit,
    ) {
        val context = LocalContext.current
        Row(
            Modifier.fillMaxWidth().padding(bottom = 10.dp).clip(AppColors.cardShape).background(AppColors.surface())
                .border(1.dp, AppColors.outline(), AppColors.cardShape).clickable(onClick = onClick).padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            AppIcon(item, iconCache, dispatcher, 48.dp)
            Column(Modifier.weight(1f).padding(start = 12.dp)) {
                Text(item.name, color = AppColors.textPrimary(), fontSize = 15.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(item.version.formatVersion() + (item.category?.let { " · $it" } ?: ""), color = AppColors.textSecondary(), fontSize = 11.sp)
                if (item.summary.isNotBlank()) {
                    Text(item.summary, color = AppColors.textSecondary(), fontSize = 12.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
                }
                Row(Modifier.padding(top = 6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    for (artifact in item.artifacts) {
                        val state = if (artifact.target == "glasses") glassesInstalledVersion else phoneInstalledVersion
                        val percent = styleMap[item.packageName + ":" + artifact.target]
                        val label = context.getString(if (artifact.target == "glasses") R.string.store_target_glasses else R.string.store_target_phone) + ": " +
                            (percent?.let { "$it%" } ?: stateLabel(context, state))
                        Text(
                            label,
                            Modifier.clip(AppColors.chipShape).background(if (state == InstallState.INSTALLED) AppColors.success().copy(alpha = 0.18f) else AppColors.surfaceMuted())
                                .clickable(enabled = enabled) { onSelect(artifact.target) }.padding(horizontal = 8.dp, vertical = 3.dp),
                            color = AppColors.textPrimary(),
                            fontSize = 11.sp,
                        )
                    }
                }
            }
        }
    }

    private fun stateLabel(context: android.content.Context, state: InstallState?): String = context.getString(
        when (state) {
            InstallState.INSTALLED, InstallState.INSTALLED_UNKNOWN_VERSION -> R.string.store_state_installed
            InstallState.UPDATE_AVAILABLE -> R.string.store_state_update
            else -> R.string.store_state_not_installed
        }
    )

    /**
     * The store page: the link-app update banner, then either the featured results or the search
     * field, featured grid, categories and the app cards (see StoreListBuilder).
     */
    @Composable
    fun StoreHomeContent(
        listState: LazyListState,
        screenState: StoreUiState,
        callbacks: StoreActions,
        query: String,
        category: String,
        compact: Boolean,
        expanded: Boolean,
        filters: StoreHomeLists,
        listLayout: IconCache,
        gridLayout: Dispatcher,
        onSelect: (Int) -> Unit,
        onOpenItem: (Any?) -> Unit,
        onSearchFirst: () -> Unit,
        onSearchSecond: () -> Unit,
        onRefresh: (Any?) -> Unit,
        onLoadMore: (Any?) -> Unit,
        onRetryClick: () -> Unit,
        hasStoreUpdate: Boolean,
        onStoreAction: () -> Unit,
        onBack: () -> Unit,
    ) {
        val context = LocalContext.current
        val handlers = remember(callbacks) { MainScreenState(callbacks) }
        val builder = StoreListBuilder(
            hasStoreUpdate, compact, filters, listLayout, gridLayout, screenState, onOpenItem, handlers, expanded, onLoadMore,
            onStoreAction, onRetryClick, context, onSearchFirst, query, onRefresh, onSearchSecond, category.ifEmpty { null },
        ) { c -> onSelect(filters.categories.indexOf(c)) }
        LazyColumn(Modifier.fillMaxSize(), state = listState, contentPadding = PaddingValues(16.dp)) { builder(this) }
    }

    /**
     * Adds a card per app of [items] (the first five until [expanded] when [collapsible]), a
     * show-all toggle, or, with no apps, a note and a refresh button.
     */
    fun addItemCards(
        scope: LazyListScope,
        items: List<ApkInfo>,
        expanded: Boolean,
        collapsible: Boolean,
        iconCache: IconCache,
        dispatcher: Dispatcher,
        enabled: Boolean,
        progress: Map<String, Int>,
        phoneStates: Map<String, InstallState>,
        glassesStates: Map<String, InstallState>,
        onToggleMore: (Any?) -> Any?,
        onOpen: (Any?) -> Unit,
        onRefresh: () -> Unit,
        onFeedback: (ApkInfo) -> Unit,
    ) {
        if (items.isEmpty()) {
            scope.item(key = "no-apps") {
                val context = LocalContext.current
                Column(Modifier.fillMaxWidth().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(context.getString(R.string.store_no_apps), color = AppColors.textSecondary(), fontSize = 13.sp)
                    Text(context.getString(R.string.leqi_refresh), Modifier.padding(top = 8.dp).clickable(onClick = onRefresh).padding(8.dp), color = AppColors.accent(), fontWeight = FontWeight.Bold)
                }
            }
            return
        }
        val shown = if (collapsible && !expanded) items.take(5) else items
        val content = IndexedItemContent(shown, iconCache, dispatcher, enabled, progress, phoneStates, glassesStates, onOpen, { app, _ -> onOpen(app) }, onFeedback)
        scope.items(shown.size, key = { "app-" + shown[it].id }) { index -> content(this, index) }
        if (collapsible) {
            scope.item(key = "show-more") {
                val context = LocalContext.current
                val toggle = remember(onToggleMore, expanded) { ToggleCallback(onToggleMore, expanded, 0) }
                Text(
                    if (expanded) context.getString(R.string.store_show_less) else context.getString(R.string.store_show_all, items.size),
                    Modifier.fillMaxWidth().clickable { toggle.invoke() }.padding(12.dp),
                    color = AppColors.accent(),
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}

/** An app's icon (bundled, else downloaded), or its initial while there is none. */
@Composable
fun AppIcon(app: ApkInfo, iconCache: IconCache, dispatcher: Dispatcher, size: Dp) {
    val url = app.iconPath ?: ("asset:" + app.packageName)
    val bitmap = produceState<Any?>(ImageCache.getCachedBitmap(url), url) { ImageProducer(value as ImageBitmap?, url, dispatcher, app, iconCache) }.value
    Box(Modifier.size(size).clip(AppColors.iconShape).background(AppColors.surfaceMuted()), contentAlignment = Alignment.Center) {
        if (bitmap is ImageBitmap) {
            Image(bitmap, app.name, Modifier.fillMaxSize())
        } else {
            Text(app.name.take(1), color = AppColors.textSecondary(), fontSize = (size.value / 2.4f).sp, fontWeight = FontWeight.Bold)
        }
    }
}
