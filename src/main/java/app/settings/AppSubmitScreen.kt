package app.settings

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors
import app.text.AppText
import com.belvidex.phone.R
import navigation.BackNavigation

/**
 * The developer screen's app submit form: its fields come from the preferences ([AppInfoLoader])
 * or a pasted apps.v1.json entry ([AppDetailsParser]), are kept on leaving ([SettingsSaver]), and
 * Submit checks them ([DeveloperSettingsValidator]) before adding the entry to the registry.
 * Field labels are the entry's JSON keys.
 */
@Composable
fun AppSubmitScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val prefs = remember { context.getSharedPreferences(SUBMIT_PREFS, Context.MODE_PRIVATE) }
    val scope = rememberCoroutineScope()
    fun text() = mutableStateOf("")
    val appId = remember { text() }; val appName = remember { text() }; val appType = remember { text() }
    val appCategory = remember { text() }; val appVersion = remember { text() }; val appSummary = remember { text() }
    val appDescription = remember { text() }; val appAuthor = remember { text() }; val appSourceUrl = remember { text() }
    val appIconUrl = remember { text() }; val appIconAsset = remember { text() }
    val phoneRequired = remember { mutableStateOf(false) }
    val screenshotUrls = remember { text() }; val screenshotAssets = remember { text() }
    val listingAbout = remember { text() }; val listingDescription = remember { text() }
    val releaseVersion = remember { text() }; val releaseDate = remember { text() }; val releaseUrl = remember { text() }
    val releaseNotes = remember { text() }; val releaseChanges = remember { text() }
    val target1 = remember { text() }; val url1 = remember { text() }; val package1 = remember { text() }
    val versionCode1 = remember { text() }; val sha1 = remember { text() }; val size1 = remember { text() }
    val showSecond = remember { mutableStateOf(false) }
    val target2 = remember { text() }; val url2 = remember { text() }; val package2 = remember { text() }
    val versionCode2 = remember { text() }; val sha2 = remember { text() }; val size2 = remember { text() }
    val pasted = remember { text() }
    val message = remember { text() }
    val succeeded = remember { mutableStateOf(false) }
    val submitting = remember { mutableStateOf<Any?>(false) }
    val parsing = remember { mutableStateOf(false) }
    val errors = remember { mutableStateOf(emptyList<String>()) }

    remember {
        AppInfoLoader(
            prefs, appId, appName, appType, appCategory, appVersion, appSummary, appDescription,
            appAuthor, appSourceUrl, appIconUrl, appIconAsset, phoneRequired, screenshotUrls,
            screenshotAssets, listingAbout, listingDescription, releaseVersion, releaseDate,
            releaseUrl, releaseNotes, releaseChanges, target1, url1, package1, versionCode1, sha1,
            size1, target2, url2, package2, versionCode2, sha2, size2, showSecond
        ).load()
    }
    DisposableEffect(Unit) {
        SettingsSaver(
            prefs, appId, appName, appType, appCategory, appVersion, appSummary, appDescription,
            appAuthor, appSourceUrl, appIconUrl, appIconAsset, phoneRequired, screenshotUrls,
            screenshotAssets, listingAbout, listingDescription, releaseVersion, releaseDate,
            releaseUrl, releaseNotes, releaseChanges, target1, url1, package1, versionCode1, sha1,
            size1, showSecond, target2, url2, package2, versionCode2, sha2, size2
        )
    }
    BackNavigation.HandleBack(onBack = onBack)

    @Composable
    fun field(label: String, state: MutableState<String>, singleLine: Boolean = true) {
        AppText.editableField(state.value, { state.value = it }, Modifier.fillMaxWidth(), label, singleLine = singleLine)
        Spacer(Modifier.height(8.dp))
    }

    @Composable
    fun flag(label: String, state: MutableState<Boolean>) {
        Row(Modifier.fillMaxWidth().clickable { state.value = !state.value }, verticalAlignment = Alignment.CenterVertically) {
            Checkbox(checked = state.value, onCheckedChange = { state.value = it })
            Text(label, color = AppColors.textPrimary(), fontSize = 14.sp)
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.screenBackground())
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.Top
    ) {
        BrewImage.Header(
            title = context.getString(R.string.submit_app_title),
            description = context.getString(R.string.submit_app_desc),
            iconTint = AppColors.accentTint()
        )
        Spacer(Modifier.height(16.dp))
        field(context.getString(R.string.submit_app_paste), pasted, singleLine = false)
        AppText.ActionButton(
            text = context.getString(R.string.submit_app_fill),
            onClick = AppDetailsParser(
                context, pasted, appId, appName, appType, appCategory, appVersion, appSummary,
                appDescription, appAuthor, appSourceUrl, appIconUrl, appIconAsset, phoneRequired,
                screenshotUrls, screenshotAssets, listingAbout, listingDescription, releaseVersion,
                releaseDate, releaseUrl, releaseNotes, releaseChanges, target1, url1, package1,
                versionCode1, sha1, size1, target2, url2, package2, versionCode2, sha2, size2,
                showSecond, message, parsing
            ),
            enabled = pasted.value.isNotBlank()
        )
        Spacer(Modifier.height(16.dp))
        field("id", appId); field("name", appName); field("type", appType); field("category", appCategory)
        field("version", appVersion); field("summary", appSummary); field("description", appDescription, false)
        field("author", appAuthor); field("sourceUrl", appSourceUrl); field("iconUrl", appIconUrl)
        field("iconAsset", appIconAsset)
        flag(context.getString(R.string.submit_app_phone_required), phoneRequired)
        field("screenshotUrls", screenshotUrls); field("screenshotAssets", screenshotAssets)
        field("listing.about", listingAbout); field("listing.descriptionMarkdown", listingDescription, false)
        field("releases.version", releaseVersion); field("releases.date", releaseDate)
        field("releases.sourceReleaseUrl", releaseUrl); field("releases.notes", releaseNotes, false)
        field("releases.changes", releaseChanges, false)
        field("artifacts.target", target1); field("artifacts.url", url1); field("artifacts.packageName", package1)
        field("artifacts.versionCode", versionCode1); field("artifacts.sha256", sha1); field("artifacts.sizeBytes", size1)
        flag(context.getString(R.string.submit_app_second), showSecond)
        if (showSecond.value) {
            field("target", target2); field("url", url2); field("packageName", package2)
            field("versionCode", versionCode2); field("sha256", sha2); field("sizeBytes", size2)
        }
        for (error in errors.value) {
            Text(error, color = AppColors.error(), fontSize = 13.sp)
        }
        if (message.value.isNotEmpty()) {
            Text(message.value, color = if (succeeded.value) AppColors.activeTint() else AppColors.error(), fontSize = 13.sp)
        }
        Spacer(Modifier.height(12.dp))
        val busy = submitting.value == true
        AppText.ActionButton(
            text = context.getString(if (busy) R.string.submit_app_submitting else R.string.submit_app_submit),
            onClick = DeveloperSettingsValidator(
                context, scope, appId, appName, appVersion, appSummary, package1, url1, errors,
                appType, appCategory, appDescription, appAuthor, appSourceUrl, appIconUrl,
                appIconAsset, phoneRequired, screenshotUrls, screenshotAssets, listingAbout,
                listingDescription, releaseVersion, releaseDate, releaseUrl, releaseNotes,
                releaseChanges, target1, versionCode1, sha1, size1, showSecond, target2, url2,
                package2, versionCode2, sha2, size2, submitting, prefs, message, succeeded
            ),
            enabled = !busy
        )
        Spacer(Modifier.height(48.dp))
    }
}
