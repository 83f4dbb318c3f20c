package app.store

import androidx.compose.runtime.MutableState
import app.nav.NavigationAction

/** What the shell's dialogs and panels do with the store's actions. */
class StoreHomeState(val actions: StoreActions) {
    /** Back from a page panel: returns to the store. */
    val backAction: Any = NavigationAction(AppScreen.STORE)

    /** Set while a page panel is open. */
    var panel: AppScreen? = null
        private set

    /** The exit dialog's confirm: hides it and leaves the app. */
    fun confirmBrew(dialogVisible: MutableState<Boolean>) {
        dialogVisible.value = false
        actions.onExit()
    }

    fun closePanel() {
        panel = null
    }
}

/** The page a main panel shows. */
class MainUiState(val page: AppScreen)
