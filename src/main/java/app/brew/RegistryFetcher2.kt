/*
 * Downloads the app registry from the mirror selected in SourceOptions, making up to three
 * attempts with growing pauses between them. Each attempt resolves the URL, fetches and parses the
 * index, rejects an empty project list, writes the resolved URL to a cache file, and builds a
 * BrewIndexRefresh.
 */
package app.brew

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class RegistryFetcher2(private val appContext: Context) {
    private val maxRetries = 3

    suspend fun fetch(scope: CoroutineScope): app.brew.BrewIndexRefresh {
        val mirror = app.brew.SourceOptions.sources[app.brew.SourceOptions.selected]
        val rawUrl = mirror.url
        // The millisecond timestamp makes each request URL distinct; the returned sourceUrl keeps
        // this suffix.
        val cacheBustedUrl = "$rawUrl?t=${System.currentTimeMillis()}"

        // 带重试的远程拉取
        var lastError: Throwable? = null
        repeat(maxRetries) { attempt ->
            try {
                val resolved = app.brew.SourceOptions.resolveUrl(cacheBustedUrl)
                val fetched = app.brew.SourceOptions.fetchIndex(resolved)
                val projects = app.brew.SourceOptions.parseRegistry(fetched.jsonText, app.brew.SourceOptions.cacheDir(appContext))
                // require throws, so an empty registry counts as a failed attempt and is retried.
                require(projects.isNotEmpty()) { "远程注册表为空" }
                app.filetree.FileIO.write(app.brew.SourceOptions.cacheFile(appContext), resolved)
                // Returning inside repeat ends fetch on the first success.
                return app.brew.BrewIndexRefresh(
                    apps = projects,
                    sourceUrl = cacheBustedUrl,
                    brewVersion = fetched.version,
                    brewVersionCode = fetched.versionCode,
                    brewApkUrl = fetched.apkUrl,
                    brewReleaseUrl = fetched.releaseUrl?.replace("https://github.com", "https://gitee.com"),
                    brewNotes = fetched.notes,
                    brewChanges = listOf(app.brew.BrewRelease(fetched.version, null, fetched.releaseUrl, fetched.notes, fetched.changes.orEmpty())),
                )
            } catch (e: Throwable) {
                lastError = e
                if (attempt < maxRetries - 1) {
                    // Waits 1 s after the first failure and 2 s after the second; no wait follows
                    // the last.
                    delay((attempt + 1) * 1000L)
                }
            }
        }
        throw lastError ?: error("${mirror.name} 源不可用")
    }
}
