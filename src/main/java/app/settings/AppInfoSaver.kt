/*
 * Writes the form back to SharedPreferences when its callback fires. The first two states take the
 * callback's arguments. Every other state is read at call time and handed, in one positional call
 * together with a fresh editor, to saveAppInfo. Nothing reaches storage until editor.apply runs at
 * the end.
 */
package app.settings

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState

/**
 * Implements (String, Boolean) -> Unit so it can be passed directly as a callback: the submit's
 * result handlers call it with their message and success flag. Each call stores those two, then
 * persists the form's fields.
 */
class AppInfoSaver(
    private val preferences: SharedPreferences,
    private val appId: MutableState<String>,
    private val phoneRequired: MutableState<Boolean>,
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
    private val screenshotUrls: MutableState<String>,
    private val screenshotAssets: MutableState<Boolean>,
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
    private val artifactPackage2: MutableState<Boolean>,
    private val artifactVersionCode2: MutableState<String>,
    private val artifactSha2: MutableState<String>,
    private val artifactSize2: MutableState<String>,
    private val showSecond: MutableState<String>,
    private val extraStateN: MutableState<String>,
    private val extraStateO: MutableState<String>
) : (String, Boolean) -> Unit {
    // Both arguments replace the state values outright, so after repeated calls only the last pair
    // remains.
    override fun invoke(newAppId: String, newPhoneRequired: Boolean) {
        appId.value = newAppId
        // The message and the success flag go only to their states. The preference write below is
        // built from the other fields.
        phoneRequired.value = newPhoneRequired

        // A new editor is taken on each call, so pending edits from one call never share an editor
        // with another call.
        val editor = preferences.edit()
        // Arguments are positional and follow this constructor's order, not the loader's. Many
        // neighbours share the String type, so swapping two of them still compiles but hands
        // saveAppInfo the wrong value.
        saveAppInfo(
            editor,
            appName.value,
            appType.value,
            appCategory.value,
            appVersion.value,
            appSummary.value,
            appDescription.value,
            appAuthor.value,
            appSourceUrl.value,
            appIconUrl.value,
            appIconAsset.value,
            screenshotUrls.value,
            screenshotAssets.value,
            listingAbout.value,
            listingDescription.value,
            releaseVersion.value,
            releaseDate.value,
            releaseUrl.value,
            releaseNotes.value,
            releaseChanges.value,
            artifactTarget1.value,
            artifactUrl1.value,
            artifactPackage1.value,
            artifactVersionCode1.value,
            artifactSha1.value,
            artifactSize1.value,
            artifactTarget2.value,
            artifactUrl2.value,
            artifactPackage2.value,
            artifactVersionCode2.value,
            artifactSha2.value,
            artifactSize2.value,
            showSecond.value,
            extraStateN.value,
            extraStateO.value
        )
        // apply returns before the disk write finishes and reports no failure. The in-memory
        // values change at once, so a load on the same preferences right afterwards already sees
        // them.
        editor.apply()
    }
}
