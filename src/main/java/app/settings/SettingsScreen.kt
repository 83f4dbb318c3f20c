package app.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.store.PickerState
import app.store.StoreActions
import app.store.VoicePickPage
import app.text.AppColors
import app.text.AppText
import app.theme.ThemeManager
import app.theme.ThemeMode

/** Which sub-screen or dialog of the settings page is open. */
enum class SettingsOpen { NONE, ENVIRONMENT, DEVELOPER, THEME, VOICE_RATE, VOICE, SPONSOR, LANGUAGE }

/** The app's languages by code ("" is the system's), with their labels. */
private val languages = listOf("" to R.string.settings_language_system, "zh" to R.string.language_zh, "en" to R.string.language_en)

/**
 * The settings entries; each opens its screen (in place of the list, back returns) or dialog,
 * or runs its shell action from [actions]; [locale] is the app's chosen language.
 */
@Composable
fun SettingsPage(actions: StoreActions, locale: String?, developerScreen: @Composable (onBack: () -> Unit) -> Unit) {
    val ctx = LocalContext.current
    val open = remember { mutableStateOf(SettingsOpen.NONE) }
    val close = remember { { open.value = SettingsOpen.NONE } }
    val language = languages.firstOrNull { it.first == locale.orEmpty() } ?: languages[0]
    when (open.value) {
        SettingsOpen.ENVIRONMENT -> return LocalExecScreen(close)
        SettingsOpen.DEVELOPER -> return developerScreen(close)
        SettingsOpen.VOICE -> return VoiceScreen(close)
        else -> {}
    }
    Column(
        Modifier.fillMaxSize().background(AppColors.background()).verticalScroll(rememberScrollState()).padding(16.dp),
    ) {
        BrewImage.ScreenHeader(ctx.getString(R.string.settings_title), ctx.getString(R.string.settings_subtitle), AppColors.accent())
        for ((target, texts) in listOf(
            SettingsOpen.ENVIRONMENT to (R.string.environment_setup_title to R.string.compose_phase_environment_description),
            SettingsOpen.DEVELOPER to (R.string.dev_export_log to R.string.dev_export_log_desc),
            SettingsOpen.THEME to (R.string.settings_theme to R.string.settings_theme_desc),
            SettingsOpen.VOICE_RATE to (R.string.settings_voice_rate to R.string.settings_voice_rate_desc),
            SettingsOpen.VOICE to (R.string.key_voice_pick_title to R.string.key_voice_pick_hint),
            SettingsOpen.SPONSOR to (R.string.sponsor_payment_title to R.string.sponsor_afdian_title),
        )) {
            Spacer(Modifier.height(12.dp))
            val desc = if (target == SettingsOpen.VOICE_RATE) ctx.getString(texts.second, PickerState.rateState.intValue) else ctx.getString(texts.second)
            BrewImage.ActionItem(ctx.getString(texts.first), desc, AppColors.accent()) { open.value = target }
        }
        Spacer(Modifier.height(12.dp))
        BrewImage.ActionItem(ctx.getString(R.string.settings_language), ctx.getString(language.second), AppColors.accent()) { open.value = SettingsOpen.LANGUAGE }
        Spacer(Modifier.height(12.dp))
        // A failed reinstall says why in place of the description.
        val reinstallError = (ctx as? com.belvidex.phone.app.MainActivity)?.settingsReinstallError
        BrewImage.ActionItem(ctx.getString(R.string.link_app_reinstall), reinstallError ?: ctx.getString(R.string.settings_link_app_desc), AppColors.accent(), onClick = actions.onSettingsReinstallLink)
        Spacer(Modifier.height(12.dp))
        BrewImage.ActionItem(ctx.getString(R.string.guide_restart), ctx.getString(R.string.settings_guide_desc), AppColors.accent()) { actions.onGoToGuideStep1() }
    }
    when (open.value) {
        SettingsOpen.THEME -> AppText.dialog(onDismiss = close, title = ctx.getString(R.string.settings_theme)) {
            Column {
                with(ThemeDialogContent(ThemeManager.currentTheme, ctx) { mode -> selectTheme(mode); close() }) { Content() }
            }
        }
        SettingsOpen.VOICE_RATE -> AppText.dialog(onDismiss = close, title = ctx.getString(R.string.settings_voice_rate)) {
            Column {
                for (rate in 1..9) {
                    AppText.OptionRow(rate.toString(), null, rate == PickerState.rateState.intValue, { VoiceRateAction(rate, 2).invoke(); close() }, Modifier.padding(bottom = 6.dp))
                }
            }
        }
        SettingsOpen.LANGUAGE -> AppText.dialog(onDismiss = close, title = ctx.getString(R.string.settings_language)) {
            Column {
                for ((code, label) in languages) {
                    AppText.OptionRow(ctx.getString(label), null, code == language.first, { close(); actions.onLanguageChange(code) }, Modifier.padding(bottom = 6.dp))
                }
            }
        }
        SettingsOpen.SPONSOR -> AppText.dialog(onDismiss = close, title = ctx.getString(R.string.sponsor_payment_title)) {
            val error = remember { mutableStateOf<String?>(null) }
            val loading = remember { mutableStateOf(false) }
            val sponsors = remember { mutableStateOf<List<SponsorUser>>(emptyList()) }
            Column { with(SponsorDialogContent(ctx, error, loading, sponsors)) { Content() } }
        }
        else -> {}
    }
}

/** The cloud voice page ([VoicePickPage]) in place of the list; back returns. */
@Composable
private fun VoiceScreen(onBack: () -> Unit) {
    androidx.activity.compose.BackHandler(onBack = onBack)
    val checking = remember { mutableStateOf(false) }
    val message = remember { mutableStateOf("") }
    VoicePickPage(LocalContext.current, checking, message, com.belvidex.phone.app.LabApplication.getInstance(), androidx.compose.runtime.rememberCoroutineScope())
}
