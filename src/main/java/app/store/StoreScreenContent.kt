/*
 * Builds store and key-configuration list content, or starts a toggle job, from one class whose
 * behaviour is fixed at construction. Each constructor sets kind and stores its extra arguments in
 * payload and source, and invoke casts arg, payload and source to the types that kind expects.
 * Kinds 0 and 2 take a LazyListScope and append items, reading the shared states at the moment
 * invoke runs. Kind 1 takes a Boolean and launches an EmbeddingToggle on the CoroutineScope given
 * at construction, handing it every shared state.
 */
package app.store

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import adb.ui.ConnectingTextLambda
import adb.ui.DividerItemLambda
import adb.ui.HintTextItem
import adb.ui.LoadingAppsTextLambda
import adb.ui.NotConnectedTextLambda
import adb.ui.SpacerItem
import adb.ui.SpacerItemLambda
import adb.ui.HeaderItem
import adb.ui.PackageListItem
import adb.ui.ActivityItem
import adb.ui.ClearKeysItem
import adb.ui.ActionButtonItem
import adb.ui.StatusTextItem
import adb.ui.KeyButtonConfig
import app.agent.ToolMeta
import app.glasses2.DispatchLambda
import app.shared.ContextActionItem
import app.filemanager.ui.ListIndexGetter
import app.filemanager.ui.MultiScreenLambda

// Shared body of three callbacks; kind selects which one runs.
class StoreScreenContent : (Any?) -> Unit {
    /**
     * Set once by a constructor and never changed; invoke treats every value other than 0 and 1 as
     * the key-configuration list.
     */
    private var kind: Int = 0
    /**
     * Holds a List for kind 0, the CoroutineScope for kind 1, and a possibly null function for
     * kind 2.
     */
    private var payload: Any? = null
    /**
     * Holds a List for kind 0, the () -> Unit callback for kind 1, and SharedPreferences for kind
     * 2.
     */
    private var source: Any? = null
    /**
     * Every constructor assigns all the lateinit fields, so none of them is read before it is set.
     */
    private lateinit var context: Context
    private lateinit var isLoading: MutableState<Boolean>
    private lateinit var isError: MutableState<Boolean>
    private lateinit var itemsState: MutableState<List<*>>
    private lateinit var selectedState: MutableState<*>
    private lateinit var formState: MutableState<*>
    private lateinit var queryState: MutableState<*>
    private lateinit var stateValue: State<*>

    /**
     * Accepts states of any type and casts three of them unchecked. Because of erasure, a state
     * holding another type fails only when its value is later used as that type, not here.
     */
    constructor(
        context: Context,
        isLoading: MutableState<*>,
        isError: MutableState<*>,
        itemsState: MutableState<*>,
        selectedState: MutableState<*>,
        formState: MutableState<*>,
        queryState: MutableState<*>,
        stateValue: State<*>,
        installedApps: List<*>,
        installingApps: List<*>
    ) {
        kind = 0
        payload = installedApps
        source = installingApps
        @Suppress("UNCHECKED_CAST")
        this.isLoading = isLoading as MutableState<Boolean>
        @Suppress("UNCHECKED_CAST")
        this.isError = isError as MutableState<Boolean>
        @Suppress("UNCHECKED_CAST")
        this.itemsState = itemsState as MutableState<List<*>>
        this.selectedState = selectedState
        this.formState = formState
        this.queryState = queryState
        this.stateValue = stateValue
        this.context = context
    }

    /**
     * Used for kind 1. stateValue must be a MutableState because invoke passes it on as one to the
     * toggle job.
     */
    constructor(
        context: Context,
        isLoading: MutableState<Boolean>,
        isError: MutableState<Boolean>,
        itemsState: MutableState<List<*>>,
        selectedState: MutableState<*>,
        formState: MutableState<*>,
        queryState: MutableState<*>,
        stateValue: MutableState<*>,
        applyToggle: () -> Unit,
        applyInstallation: CoroutineScope
    ) {
        kind = 1
        payload = applyInstallation
        source = applyToggle
        this.context = context
        this.isLoading = isLoading
        this.isError = isError
        this.itemsState = itemsState
        this.formState = formState
        this.queryState = queryState
        this.selectedState = selectedState
        this.stateValue = stateValue
    }

    /**
     * Used for kind 2; a null applyInstallation adds an extra action item near the end of the
     * list.
     */
    constructor(
        context: Context,
        preferences: SharedPreferences,
        isLoading: MutableState<Boolean>,
        isError: MutableState<Boolean>,
        itemsState: MutableState<List<*>>,
        selectedState: MutableState<*>,
        formState: MutableState<*>,
        queryState: MutableState<*>,
        stateValue: MutableState<*>,
        applyInstallation: Function<*>?
    ) {
        kind = 2
        payload = applyInstallation
        source = preferences
        this.isLoading = isLoading
        this.isError = isError
        this.itemsState = itemsState
        this.selectedState = selectedState
        this.formState = formState
        this.queryState = queryState
        this.stateValue = stateValue
        this.context = context
    }

    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                // The cast throws if invoke receives anything other than a LazyListScope.
                val lazyListScope = arg as LazyListScope
                lazyListScope.item(
                    content = StoreBrowseInstallTabs(isLoading, isError)
                )
                lazyListScope.item(
                    content = SectionItem(1, itemsState)
                )
                val stores = payload as List<*>
                // An empty payload list shows a single placeholder instead of keyed rows.
                if (stores.isEmpty()) {
                    lazyListScope.item(
                        content = ButtonContentLambda.emptyStoresItem
                    )
                } else {
                    val storeBlock = DispatchLambda(26)
                    // Compose requires keys to be unique across the whole lazy list, so keys
                    // produced here must not clash with those of the other two keyed blocks.
                    lazyListScope.items(
                        count = stores.size,
                        key = ListItemMapper(storeBlock, stores, 5),
                        contentType = ListIndexGetter(stores, 6),
                        itemContent = { ListItemComposables(stores, itemsState, 0)(this, it) }
                    )
                }
                lazyListScope.item(
                    content = SectionItem(2, selectedState)
                )
                // The value is read when invoke runs; an empty list gets a placeholder item
                // instead of rows.
                val registries = stateValue.value as List<*>
                if (registries.isEmpty()) {
                    lazyListScope.item(
                        content = ButtonContentLambda.emptyRegistryItem
                    )
                } else {
                    val registry = stateValue.value as List<*>
                    val registryBlock = DispatchLambda(27)
                    lazyListScope.items(
                        count = registry.size,
                        key = ListItemMapper(registryBlock, registry, 6),
                        contentType = ListIndexGetter(registry, 7),
                        itemContent = { ListItemComposables(registry, selectedState, 1)(this, it) }
                    )
                }
                // Section placed between the registry rows and the ToolMeta rows, built from
                // formState and queryState.
                lazyListScope.item(
                    content = { MultiScreenLambda(3, formState, queryState)(null) }
                )
                val os = DispatchLambda(28)
                // There is no empty check for this list; an empty list simply adds no rows.
                val apps = source as List<*>
                // These rows cast formState to MutableState<Set<String>>, so for kind 0 it must
                // hold a set of strings.
                lazyListScope.items(
                    count = apps.size,
                    key = ListItemMapper(os, apps, 4),
                    contentType = ListIndexGetter(apps, 5),
                    itemContent = { LazyItemsContent(apps as List<ToolMeta>, context, formState as MutableState<Set<String>>)(this, it) }
                )
            }
            1 -> {
                // arg must be a Boolean; null or any other type throws on this cast.
                val isChecked = arg as Boolean
                val callback = source as () -> Unit
                // The toggle job runs asynchronously, so invoke returns before it finishes.
                val installing = stateValue as MutableState<*>
                (payload as CoroutineScope).launch(
                    block = EmbeddingToggle(
                        isChecked,
                        context,
                        isLoading,
                        isError,
                        itemsState,
                        selectedState,
                        formState,
                        queryState,
                        callback,
                        installing
                    )
                )
            }
            else -> {
                val lazyListScope = arg as LazyListScope
                lazyListScope.item { HeaderItem(context)() }
                lazyListScope.item(
                    content = SpacerItemLambda
                )
                // Loading takes priority: when both flags are true, only the connecting text is
                // shown.
                if (isLoading.value) {
                    lazyListScope.item(
                        content = ConnectingTextLambda
                    )
                } else if (isError.value) {
                    lazyListScope.item(
                        content = NotConnectedTextLambda
                    )
                }
                // The loading-apps text appears only when neither connection message shows,
                // itemsState is empty and selectedState holds null.
                if (!isLoading.value && !isError.value && itemsState.value.isEmpty() && selectedState.value == null) {
                    lazyListScope.item(
                        content = LoadingAppsTextLambda
                    )
                }
                lazyListScope.item { ContextActionItem(context, 11)() }
                val prefs = source as SharedPreferences
                // The two package lists share prefs, itemsState and formState and differ only in
                // their last argument.
                lazyListScope.item { PackageListItem(prefs, itemsState as MutableState<List<String>>, formState as MutableState<KeyButtonConfig>, 0)() }
                lazyListScope.item { ActivityItem(context, prefs, formState as MutableState<KeyButtonConfig>)() }
                lazyListScope.item(
                    content = DividerItemLambda
                )
                lazyListScope.item { ContextActionItem(context, 12)() }
                lazyListScope.item { PackageListItem(prefs, itemsState as MutableState<List<String>>, formState as MutableState<KeyButtonConfig>, 1)() }
                lazyListScope.item { ClearKeysItem(context, prefs, formState as MutableState<KeyButtonConfig>)() }
                val apply = payload as Function<*>?
                val installing = stateValue as MutableState<*>
                lazyListScope.item { ActionButtonItem(context, prefs, formState as MutableState<KeyButtonConfig>, queryState as MutableState<String>, installing as MutableState<Color>, apply)() }
                // formState must hold a KeyButtonConfig here; the hint appears only when both the
                // short-press and long-press packages are blank.
                val keyConfig = formState.value as KeyButtonConfig
                if (keyConfig.shortPressPkg.isBlank() && keyConfig.longPressPkg.isBlank()) {
                    lazyListScope.item { HintTextItem() }
                }
                // queryState must hold a String; the status line appears once it has non-blank
                // text and receives stateValue as a MutableState<Color>.
                if (!(queryState.value as String).isBlank()) {
                    lazyListScope.item { StatusTextItem(installing as MutableState<Color>, queryState as MutableState<String>)() }
                }
                if (apply == null) {
                    lazyListScope.item { ContextActionItem(context, 10)() }
                }
                // A trailing spacer always ends the list.
                lazyListScope.item { SpacerItem() }
            }
        }
    }
}
