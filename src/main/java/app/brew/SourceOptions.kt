package app.brew

import android.content.Context
import com.belvidex.phone.app.R
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Where the store index comes from: the sources (mirrors) to choose from, the chosen one, the
 * fetch and parsing of the index (apps.v1.json) and its cache.
 *
 * The sources' URLs are defaults: the preference [KEY_INDEX_BASE] of [PREFS], when set, is the
 * folder that stands for every source's folder (the index's own folder), so the index and the
 * downloads and images under that folder are fetched from there instead.
 */
object SourceOptions {
    const val PREFS = "brew_source"
    const val KEY_SELECTED = "selected_source"
    const val KEY_INDEX_BASE = "index_base_url"

    @JvmField
    val sources: List<MirrorSource> = listOf(
        MirrorSource("github", "GitHub", "https://registry.example/app-registry/raw/main/dist/apps.v1.json", R.string.source_github_desc, R.drawable.source_github),
        MirrorSource("gitee", "Gitee", "https://gitee.com/example-user/example-registry/raw/main/dist/apps.v1.json", R.string.source_gitee_desc, R.drawable.source_gitee),
    )

    /** The chosen source's index in [sources]. */
    @Volatile
    var selected: Int = 0

    private var appContext: Context? = null

    /** Reads the chosen source from the preferences of [context]'s app. */
    fun selectedIndex(context: Context): Int {
        appContext = context.applicationContext
        selected = prefs(context).getInt(KEY_SELECTED, selected).coerceIn(0, sources.size - 1)
        return selected
    }

    /** Chooses source [index] and keeps the choice. */
    fun select(context: Context, index: Int) {
        selected = index.coerceIn(0, sources.size - 1)
        prefs(context).edit().putInt(KEY_SELECTED, selected).apply()
    }

    private fun prefs(context: Context) = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** [url], when it lies in a source's folder, moved to the folder the preferences name, if any. */
    @JvmStatic
    fun resolveUrl(url: String): String {
        val base = appContext?.let { prefs(it).getString(KEY_INDEX_BASE, null) }
        if (base.isNullOrBlank()) return url
        val folder = sources.map { it.url.substringBeforeLast('/') + "/" }.firstOrNull { url.startsWith(it) } ?: return url
        return base.trimEnd('/') + "/" + url.removePrefix(folder)
    }

    /** Fetches the index at [url]; fails on any answer other than 2xx. */
    @JvmStatic
    fun fetchIndex(url: String): RegistryEntry {
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.connectTimeout = 10_000
        conn.readTimeout = 15_000
        try {
            val code = conn.responseCode
            if (code !in 200..299) throw IOException("HTTP $code: $url")
            val text = conn.inputStream.bufferedReader().use { it.readText() }
            val root = JSONObject(text)
            val registry = root.optJSONObject("registry")
            val brew = root.optJSONObject("brew")
            return RegistryEntry(
                jsonText = text,
                eTag = conn.getHeaderField("ETag"),
                lastModified = conn.getHeaderField("Last-Modified"),
                registryCommitUrl = registry?.optString("commitUrl")?.ifBlank { null },
                registryCommitSha = registry?.optString("commitSha")?.ifBlank { null },
                registryCommentsUrl = registry?.optString("commentsUrl")?.ifBlank { null },
                registryCommentsCountUrl = registry?.optString("commentsCountUrl")?.ifBlank { null },
                version = brew?.optString("version")?.ifBlank { null },
                versionCode = brew?.takeIf { it.has("versionCode") }?.optLong("versionCode"),
                apkUrl = brew?.optString("apkUrl")?.ifBlank { null }?.let(::resolveUrl),
                releaseUrl = brew?.optString("releaseUrl")?.ifBlank { null },
                notes = brew?.optString("notes")?.ifBlank { null },
                changes = brew?.optJSONArray("changes")?.let(::strings),
            )
        } finally {
            conn.disconnect()
        }
    }

    /** The apps of index [json]; the text is kept in [cacheDir] as the last index read. */
    fun parseRegistry(json: String, cacheDir: File): List<ApkInfo> {
        val apps = JSONObject(json).getJSONArray("apps")
        val list = (0 until apps.length()).map { i ->
            val o = apps.getJSONObject(i)
            val artifacts = o.optJSONArray("artifacts")
            val listing = o.optJSONObject("listing")
            val releases = o.optJSONArray("releases")
            val videos = o.optJSONArray("videos")
            val builds = artifacts?.let { a ->
                (0 until a.length()).map {
                    val x = a.getJSONObject(it)
                    BrewArtifact(
                        target = x.getString("target"),
                        url = resolveUrl(x.getString("url")),
                        sha256 = x.optString("sha256").ifBlank { null },
                        sizeBytes = x.takeIf { y -> y.has("sizeBytes") }?.optLong("sizeBytes"),
                        packageName = x.optString("packageName").ifBlank { null },
                        versionCode = x.takeIf { y -> y.has("versionCode") }?.optLong("versionCode"),
                        glassesPath = x.optString("glassesPath").ifBlank { null },
                    )
                }
            }.orEmpty()
            ApkInfo(
                id = o.getString("id"),
                name = o.optString("name", o.getString("id")),
                packageName = builds.firstNotNullOfOrNull { it.packageName } ?: o.getString("id"),
                version = o.optString("version"),
                versionCode = o.takeIf { it.has("versionCode") }?.optLong("versionCode"),
                category = o.optString("category").ifBlank { null },
                featured = o.optBoolean("featured"),
                summary = o.optString("summary"),
                iconPath = o.optString("iconUrl").ifBlank { null }?.let(::resolveUrl),
                screenshotSources = o.optJSONArray("screenshotUrls")?.let(::strings)?.map(::resolveUrl).orEmpty(),
                screenshotAltSources = o.optJSONArray("screenshotAssets")?.let(::strings).orEmpty(),
                sourcePaths = videos?.let { v -> (0 until v.length()).map { resolveUrl(v.getJSONObject(it).getString("url")) } }.orEmpty(),
                sourceNames = videos?.let { v -> (0 until v.length()).map { v.getJSONObject(it).optString("name") } }.orEmpty(),
                sourceUrl = o.optString("sourceUrl").ifBlank { null },
                artifacts = builds,
                listing = listing?.let { BrewListing(it.optString("about").ifBlank { null }, it.optString("descriptionMarkdown").ifBlank { null }) },
                releases = releases?.let { r ->
                    (0 until r.length()).map {
                        val x = r.getJSONObject(it)
                        BrewRelease(x.optString("version").ifBlank { null }, x.optString("date").ifBlank { null },
                            x.optString("sourceReleaseUrl").ifBlank { null }, x.optString("notes").ifBlank { null },
                            x.optJSONArray("changes")?.let(::strings).orEmpty())
                    }
                }.orEmpty(),
            )
        }
        cacheDir.mkdirs()
        File(cacheDir, "apps.v1.json").writeText(json)
        return list
    }

    private fun strings(a: JSONArray): List<String> = (0 until a.length()).map { a.optString(it) }.filter { it.isNotBlank() }

    /** Where the last index read is kept. */
    fun cacheDir(context: Context): File = File(context.cacheDir, "brew-registry")

    /** Names the URL the cached index came from. */
    fun cacheFile(context: Context): File = File(cacheDir(context), "source.txt")
}
