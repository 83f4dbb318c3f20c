/*
 * Fills a set of Compose states from a JSON app listing held in json, so a form can be filled in
 * from loaded or pasted text. The class is itself a no-argument function, so an instance can be
 * passed wherever a () -> Unit callback is expected. One call to invoke parses the text and copies
 * each recognised field into its state. It then writes a status message and clears loading. Any
 * exception during parsing takes the same exit, but with a failure message instead.
 */
package app.settings

import android.content.Context
import androidx.compose.runtime.MutableState
import org.json.JSONObject

class AppDetailsParser(
    val context: Context,
    val json: MutableState<String>,
    val appId: MutableState<String>,
    val appName: MutableState<String>,
    val appType: MutableState<String>,
    val appCategory: MutableState<String>,
    val appVersion: MutableState<String>,
    val appSummary: MutableState<String>,
    val appDescription: MutableState<String>,
    val appAuthor: MutableState<String>,
    val appSourceUrl: MutableState<String>,
    val appIconUrl: MutableState<String>,
    val appIconAsset: MutableState<String>,
    val phoneRequired: MutableState<Boolean>,
    val screenshotUrls: MutableState<String>,
    val screenshotAssets: MutableState<String>,
    val listingAbout: MutableState<String>,
    val listingDescriptionMarkdown: MutableState<String>,
    val releaseVersion: MutableState<String>,
    val releaseDate: MutableState<String>,
    val releaseSourceUrl: MutableState<String>,
    val releaseNotes: MutableState<String>,
    val releaseChanges: MutableState<String>,
    val artifactTarget: MutableState<String>,
    val artifactUrl: MutableState<String>,
    val artifactPackageName: MutableState<String>,
    val artifactVersionCode: MutableState<String>,
    val artifactSha256: MutableState<String>,
    val artifactSizeBytes: MutableState<String>,
    val secondArtifactTarget: MutableState<String>,
    val secondArtifactUrl: MutableState<String>,
    val secondArtifactPackageName: MutableState<String>,
    val secondArtifactVersionCode: MutableState<String>,
    val secondArtifactSha256: MutableState<String>,
    val secondArtifactSizeBytes: MutableState<String>,
    val hasSecondArtifact: MutableState<Boolean>,
    val errorMessage: MutableState<String>,
    val loading: MutableState<Boolean>
) : () -> Unit {
    // Reads json.value once at the start, so edits to that state during the call are not seen. The
    // top-level scalar fields are always overwritten, using their defaults when keys are missing.
    // The screenshot, listing, release and artifact states change only when their key is present,
    // and otherwise keep their previous values.
    override fun invoke() {
        val rawJson = json.value
        try {
            val root = JSONObject(rawJson)
            // Accepts either a wrapper object with an apps array, of which only the first entry is
            // used, or a bare app object. An empty apps array, or an apps value that is not an
            // array, throws and ends in the catch block.
            val app = if (root.has("apps")) {
                val apps = root.getJSONArray("apps")
                apps.getJSONObject(0)
            } else root

            appId.value = app.optString("id", "")
            appName.value = app.optString("name", "")
            // A missing type or category falls back to glasses or Utility rather than to an empty
            // string.
            appType.value = app.optString("type", "glasses")
            appCategory.value = app.optString("category", "Utility")
            appVersion.value = app.optString("version", "")
            appSummary.value = app.optString("summary", "")
            appDescription.value = app.optString("description", "")
            appAuthor.value = app.optString("author", "")
            appSourceUrl.value = app.optString("sourceUrl", "")
            appIconUrl.value = app.optString("iconUrl", "")
            appIconAsset.value = app.optString("iconAsset", "")
            phoneRequired.value = app.optBoolean("phoneRequired", false)

            // Blank entries are dropped and the rest are joined with a comma and a space, so
            // ["a.png", " ", "b.png"] becomes "a.png, b.png". An empty array gives an empty
            // string.
            val urlsArray = app.optJSONArray("screenshotUrls")
            if (urlsArray != null) {
                val screenshotUrlList = buildList {
                    var i = 0
                    val count = urlsArray.length()

                    while (i < count) {
                        val url = urlsArray.optString(i)
                        if (!url.isBlank()) {
                            add(url)
                        }
                        i++
                    }
                }

                // Convert the collected URLs to a comma-separated string
                val urlsString = screenshotUrlList.joinToString(", ")
                screenshotUrls.value = urlsString
            }

            // Filtered and joined the same way as the screenshot URLs above.
            val assetsArray = app.optJSONArray("screenshotAssets")
            if (assetsArray != null) {
                val finalAssetsList = buildList {
                    var i = 0
                    val len = assetsArray.length()

                    while (i < len) {
                        val asset = assetsArray.optString(i)
                        if (!asset.isBlank()) {
                            add(asset)
                        }
                        i++
                    }
                }

                // Convert the collected assets to a comma-separated string
                val assetsString = finalAssetsList.joinToString(", ")
                screenshotAssets.value = assetsString
            }

            val listing = app.optJSONObject("listing")
            if (listing != null) {
                listingAbout.value = listing.optString("about", "")
                listingDescriptionMarkdown.value = listing.optString("descriptionMarkdown", "")
            }

            // Only the first release entry is read, and an empty array leaves every release state
            // untouched.
            val releases = app.optJSONArray("releases")
            if (releases != null && releases.length() > 0) {
                val latest = releases.getJSONObject(0)
                releaseVersion.value = latest.optString("version", "")
                releaseDate.value = latest.optString("date", "")
                releaseSourceUrl.value = latest.optString("sourceReleaseUrl", "")
                releaseNotes.value = latest.optString("notes", "")

                // Change lines are joined with newlines after blanks are dropped, so ["Fix crash",
                // "", "Add icon"] yields two lines.
                val changes = latest.optJSONArray("changes")
                if (changes != null) {
                    val changeListStrings = buildList {
                        var i = 0
                        val len = changes.length()
                        while (i < len) {
                            val entry = changes.optString(i)
                            if (!entry.isBlank()) {
                                add(entry)
                            }
                            i++
                        }
                    }

                    // Convert the collected strings to a newline-separated string
                    val newlineSeparated = changeListStrings.joinToString("\n")
                    releaseChanges.value = newlineSeparated
                }
            }

            val artifacts = app.optJSONArray("artifacts")
            if (artifacts != null && artifacts.length() > 0) {
                // Only the first artifact fills the primary artifact states, and its target falls
                // back to glasses.
                val artifact = artifacts.getJSONObject(0)
                artifactTarget.value = artifact.optString("target", "glasses")
                artifactUrl.value = artifact.optString("url", "")
                artifactPackageName.value = artifact.optString("packageName", "")
                // A missing versionCode becomes "1", and the number is stored as text for the
                // form.
                artifactVersionCode.value = artifact.optLong("versionCode", 1L).toString()
                artifactSha256.value = artifact.optString("sha256", "")
                // A size of zero, a negative size or a missing key all produce an empty string,
                // while 2048 gives "2048".
                val sizeBytes = artifact.optLong("sizeBytes", 0L)
                artifactSizeBytes.value = if (sizeBytes > 0L) sizeBytes.toString() else ""
                // With two or more artifacts, the second one fills the second* states and sets
                // hasSecondArtifact, and any entries after index 1 are ignored. Its target falls
                // back to phone instead of glasses.
                if (artifacts.length() > 1) {
                    val second = artifacts.getJSONObject(1)
                    hasSecondArtifact.value = true
                    secondArtifactTarget.value = second.optString("target", "phone")
                    secondArtifactUrl.value = second.optString("url", "")
                    secondArtifactPackageName.value = second.optString("packageName", "")
                    secondArtifactVersionCode.value = second.optLong("versionCode", 1L).toString()
                    secondArtifactSha256.value = second.optString("sha256", "")
                    val sizeSecond = second.optLong("sizeBytes", 0L)
                    secondArtifactSizeBytes.value = if (sizeSecond > 0L) sizeSecond.toString() else ""
                }
            }
            // Success is also reported through errorMessage, so that state carries the outcome on
            // both paths.
            errorMessage.value = context.getString(R.string.app_details_parsed)
            loading.value = false
        } catch (e: Exception) {
            // The exception message is appended directly after the failure text from resources.
            errorMessage.value = context.getString(R.string.app_details_parse_failed) + e.message
            loading.value = false
        }
    }
}
