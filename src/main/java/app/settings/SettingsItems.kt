package app.settings

import androidx.compose.runtime.Composable
import app.store.StoreActions
import app.store.StoreUiState

/** The main shell's SETTINGS page; the developer screen gets the shell's actions. */
@Composable
fun itemsContent(screenState: StoreUiState, callbacks: StoreActions) {
    SettingsPage(callbacks, screenState.currentLocale) { onBack -> DeveloperModeScreen(onBack, callbacks) }
}
