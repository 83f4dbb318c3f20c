package app.settings

import android.content.Context
import android.content.SharedPreferences
import com.belvidex.phone.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/** Preferences of the developer screen's submit form (the fields, and the registry's address). */
const val SUBMIT_PREFS = "app_submit_prefs"

/** Key of the registry file's contents-API address (GET gives sha + base64 content; PUT writes). */
const val KEY_REGISTRY_URL = "registry_contents_url"

/** The registry file's contents-API address: the setting, else the one the app was built with. */
internal fun registryContentsUrl(context: Context): String =
    context.getSharedPreferences(SUBMIT_PREFS, Context.MODE_PRIVATE).getString(KEY_REGISTRY_URL, null)
        ?: "https://gitee.com/api/v5/repos/example-user/example-registry/contents/dist/apps.v1.json?access_token=YOUR_ACCESS_TOKEN"

/**
 * Submits the form's 34 fields (in [AppInfoLoader]'s order, the two flags 12th and 28th) to the
 * registry through [AppSubmitter], off the main thread; [setSubmitting] shows the busy state and
 * [onResult] gets the outcome's message.
 */
internal suspend fun syncSettings(
    context: Context,
    appId: String, appName: String, appType: String, appCategory: String, appVersion: String,
    appSummary: String, appDescription: String, appAuthor: String, appSourceUrl: String,
    appIconUrl: String, appIconAsset: String, phoneRequired: Boolean, screenshotUrls: String,
    screenshotAssets: String, listingAbout: String, listingDescription: String,
    releaseVersion: String, releaseDate: String, releaseUrl: String, releaseNotes: String,
    releaseChanges: String, target1: String, url1: String, package1: String, versionCode1: String,
    sha1: String, size1: String, showSecond: Boolean, target2: String, url2: String,
    package2: String, versionCode2: String, sha2: String, size2: String,
    setSubmitting: (Any?) -> Any,
    onResult: AppInfoSaver,
) {
    setSubmitting(true)
    withContext(Dispatchers.IO) {
        AppSubmitter(
            appId, appName, appType, appCategory, appVersion, appSummary, appDescription, appAuthor,
            appSourceUrl, appIconUrl, appIconAsset, phoneRequired, screenshotUrls, screenshotAssets,
            listingAbout, listingDescription, releaseVersion, releaseDate, releaseUrl, releaseNotes,
            releaseChanges, target1, url1, package1, versionCode1, sha1, size1, showSecond, target2,
            url2, package2, versionCode2, sha2, size2, onResult, context
        ).invoke()
    }
    setSubmitting(false)
}

/** Writes the form's 34 fields under the keys [AppInfoLoader] reads. */
internal fun saveAppInfo(
    editor: SharedPreferences.Editor,
    appId: String, appName: String, appType: String, appCategory: String, appVersion: String,
    appSummary: String, appDescription: String, appAuthor: String, appSourceUrl: String,
    appIconUrl: String, appIconAsset: String, phoneRequired: Boolean, screenshotUrls: String,
    screenshotAssets: String, listingAbout: String, listingDescription: String,
    releaseVersion: String, releaseDate: String, releaseUrl: String, releaseNotes: String,
    releaseChanges: String, target1: String, url1: String, package1: String, versionCode1: String,
    sha1: String, size1: String, showSecond: Boolean, target2: String, url2: String,
    package2: String, versionCode2: String, sha2: String, size2: String,
) {
    editor.putString("appId", appId).putString("appName", appName).putString("appType", appType)
        .putString("appCategory", appCategory).putString("appVersion", appVersion)
        .putString("appSummary", appSummary).putString("appDesc", appDescription)
        .putString("appAuthor", appAuthor).putString("appSourceUrl", appSourceUrl)
        .putString("appIconUrl", appIconUrl).putString("appIconAsset", appIconAsset)
        .putBoolean("appPhoneRequired", phoneRequired).putString("screenshotUrls", screenshotUrls)
        .putString("screenshotAssets", screenshotAssets).putString("listingAbout", listingAbout)
        .putString("listingDesc", listingDescription).putString("releaseVersion", releaseVersion)
        .putString("releaseDate", releaseDate).putString("releaseUrl", releaseUrl)
        .putString("releaseNotes", releaseNotes).putString("releaseChanges", releaseChanges)
        .putString("artifactTarget1", target1).putString("artifactUrl1", url1)
        .putString("artifactPkg1", package1).putString("artifactVc1", versionCode1)
        .putString("artifactSha1", sha1).putString("artifactSize1", size1)
        .putBoolean("showSecond", showSecond).putString("artifactTarget2", target2)
        .putString("artifactUrl2", url2).putString("artifactPkg2", package2)
        .putString("artifactVc2", versionCode2).putString("artifactSha2", sha2)
        .putString("artifactSize2", size2)
}

/**
 * The registry entry (apps.v1.json's `apps` item, as [AppDetailsParser] and the store read it) of
 * the form's 34 fields: lists split at commas (changes at lines), blanks dropped; the second
 * artifact only when [showSecond].
 */
internal fun buildAppEntryJson(
    appId: String, appName: String, appType: String, appCategory: String, appVersion: String,
    appSummary: String, appDescription: String, appAuthor: String, appSourceUrl: String,
    appIconUrl: String, appIconAsset: String, phoneRequired: Boolean, screenshotUrls: String,
    screenshotAssets: String, listingAbout: String, listingDescription: String,
    releaseVersion: String, releaseDate: String, releaseUrl: String, releaseNotes: String,
    releaseChanges: String, target1: String, url1: String, package1: String, versionCode1: String,
    sha1: String, size1: String, showSecond: Boolean, target2: String, url2: String,
    package2: String, versionCode2: String, sha2: String, size2: String,
): String {
    fun list(text: String, separator: String) =
        JSONArray(text.split(separator).map { it.trim() }.filter { it.isNotEmpty() })
    fun artifact(target: String, url: String, pkg: String, vc: String, sha: String, size: String) =
        JSONObject().put("target", target).put("url", url.trim()).put("packageName", pkg.trim())
            .put("versionCode", vc.trim().toLongOrNull() ?: 1L).put("sha256", sha.trim())
            .apply { size.trim().toLongOrNull()?.let { put("sizeBytes", it) } }
    val artifacts = JSONArray().put(artifact(target1, url1, package1, versionCode1, sha1, size1))
    if (showSecond) artifacts.put(artifact(target2, url2, package2, versionCode2, sha2, size2))
    val release = JSONObject().put("version", releaseVersion.ifBlank { appVersion }).put("date", releaseDate)
        .put("sourceReleaseUrl", releaseUrl).put("notes", releaseNotes).put("changes", list(releaseChanges, "\n"))
    return JSONObject().put("id", appId.trim()).put("name", appName.trim()).put("type", appType)
        .put("category", appCategory).put("version", appVersion.trim()).put("summary", appSummary)
        .put("description", appDescription).put("author", appAuthor).put("sourceUrl", appSourceUrl)
        .put("iconUrl", appIconUrl).put("iconAsset", appIconAsset).put("phoneRequired", phoneRequired)
        .put("screenshotUrls", list(screenshotUrls, ",")).put("screenshotAssets", list(screenshotAssets, ","))
        .put("listing", JSONObject().put("about", listingAbout).put("descriptionMarkdown", listingDescription))
        .put("releases", JSONArray().put(release)).put("artifacts", artifacts)
        .toString()
}

/** Reports that the registry already lists [appId]; the submit stops there. */
class AppAlreadyListedHandler(val callback: AppInfoSaver, val context: Context, val appId: String) {
    fun invoke() = callback.invoke(context.getString(R.string.app_already_listed, appId), false)
}
