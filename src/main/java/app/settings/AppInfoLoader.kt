/*
 * Copies the saved app-listing form out of SharedPreferences into the Compose states the caller
 * passes in, so a screen that owns those states shows the last stored values. The class holds no
 * data of its own: every constructor parameter is a MutableState that load writes. Each call
 * overwrites every state, so calling it after the user has typed replaces their edits with the
 * stored values.
 */
package app.settings

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState

/**
 * Each state is paired with one preference key inside load. Several keys are shorter than the
 * state names (appDesc, listingDesc, artifactPkg1, artifactVc1, and the same for slot 2), so
 * renaming a state does not change which key it reads.
 */
class AppInfoLoader(
    private val preferences: SharedPreferences,
    private val appId: MutableState<String>,
    private val appName: MutableState<String>,
    private val appType: MutableState<String>,
    private val appCategory: MutableState<String>,
    private val appVersion: MutableState<String>,
    private val appSummary: MutableState<String>,
    private val appDescription: MutableState<String>,
    private val appAuthor: MutableState<String>,
    private val appSourceUrl: MutableState<String>,
    private val appIconUrl: MutableState<String>,
    private val appIconAsset: MutableState<String>,
    private val appPhoneRequired: MutableState<Boolean>,
    private val screenshotUrls: MutableState<String>,
    private val screenshotAssets: MutableState<String>,
    private val listingAbout: MutableState<String>,
    private val listingDescription: MutableState<String>,
    private val releaseVersion: MutableState<String>,
    private val releaseDate: MutableState<String>,
    private val releaseUrl: MutableState<String>,
    private val releaseNotes: MutableState<String>,
    private val releaseChanges: MutableState<String>,
    private val artifactTarget1: MutableState<String>,
    private val artifactUrl1: MutableState<String>,
    private val artifactPackage1: MutableState<String>,
    private val artifactVersionCode1: MutableState<String>,
    private val artifactSha1: MutableState<String>,
    private val artifactSize1: MutableState<String>,
    private val artifactTarget2: MutableState<String>,
    private val artifactUrl2: MutableState<String>,
    private val artifactPackage2: MutableState<String>,
    private val artifactVersionCode2: MutableState<String>,
    private val artifactSha2: MutableState<String>,
    private val artifactSize2: MutableState<String>,
    private val showSecond: MutableState<Boolean>
) {
    // Reads every key on the calling thread. getString is declared nullable, so each elvis repeats
    // the default to give every String state a non-null value. A key stored under a different type
    // makes the getter throw ClassCastException instead of falling back to the default.
    fun load() {
        appId.value = preferences.getString("appId", "") ?: ""
        appName.value = preferences.getString("appName", "") ?: ""
        // Type, category and version fall back to non-empty defaults ("glasses", "Utility",
        // "1.0.0") only when the key is absent. An empty string that was stored on purpose is kept
        // as empty.
        appType.value = preferences.getString("appType", "glasses") ?: "glasses"
        appCategory.value = preferences.getString("appCategory", "Utility") ?: "Utility"
        appVersion.value = preferences.getString("appVersion", "1.0.0") ?: "1.0.0"
        appSummary.value = preferences.getString("appSummary", "") ?: ""
        appDescription.value = preferences.getString("appDesc", "") ?: ""
        appAuthor.value = preferences.getString("appAuthor", "") ?: ""
        appSourceUrl.value = preferences.getString("appSourceUrl", "") ?: ""
        appIconUrl.value = preferences.getString("appIconUrl", "") ?: ""
        appIconAsset.value = preferences.getString("appIconAsset", "") ?: ""
        // getBoolean returns a non-null value, so no elvis is needed; an absent key reads as
        // false.
        appPhoneRequired.value = preferences.getBoolean("appPhoneRequired", false)
        screenshotUrls.value = preferences.getString("screenshotUrls", "") ?: ""
        screenshotAssets.value = preferences.getString("screenshotAssets", "") ?: ""
        listingAbout.value = preferences.getString("listingAbout", "") ?: ""
        listingDescription.value = preferences.getString("listingDesc", "") ?: ""
        releaseVersion.value = preferences.getString("releaseVersion", "") ?: ""
        releaseDate.value = preferences.getString("releaseDate", "") ?: ""
        releaseUrl.value = preferences.getString("releaseUrl", "") ?: ""
        releaseNotes.value = preferences.getString("releaseNotes", "") ?: ""
        releaseChanges.value = preferences.getString("releaseChanges", "") ?: ""
        // Slot 1 defaults its target to "glasses" and slot 2 to "phone". Both version codes
        // default to the text "1" and stay Strings rather than numbers.
        artifactTarget1.value = preferences.getString("artifactTarget1", "glasses") ?: "glasses"
        artifactUrl1.value = preferences.getString("artifactUrl1", "") ?: ""
        artifactPackage1.value = preferences.getString("artifactPkg1", "") ?: ""
        artifactVersionCode1.value = preferences.getString("artifactVc1", "1") ?: "1"
        artifactSha1.value = preferences.getString("artifactSha1", "") ?: ""
        artifactSize1.value = preferences.getString("artifactSize1", "") ?: ""
        // showSecond is read between the two slots but does not gate them: slot 2 fields load
        // whether it is true or false, so a hidden second slot still keeps its stored values.
        showSecond.value = preferences.getBoolean("showSecond", false)
        artifactTarget2.value = preferences.getString("artifactTarget2", "phone") ?: "phone"
        artifactUrl2.value = preferences.getString("artifactUrl2", "") ?: ""
        artifactPackage2.value = preferences.getString("artifactPkg2", "") ?: ""
        artifactVersionCode2.value = preferences.getString("artifactVc2", "1") ?: "1"
        artifactSha2.value = preferences.getString("artifactSha2", "") ?: ""
        artifactSize2.value = preferences.getString("artifactSize2", "") ?: ""
    }
}
