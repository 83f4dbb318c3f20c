package app.brew

import app.cache.FileDownloader
import host.Host
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** The store index's fetch (retries, cache) and the checked download the installs rest on. */
@RunWith(RobolectricTestRunner::class)
class StoreIndexTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun indexIsReadFromTheSourceSettingAndCached() = runBlocking {
        Host.launch()
        val index = RegistryFetcher2(app).fetch(this)
        assertEquals(listOf("notes", "compass", "timer"), index.apps.map { it.id })
        val notes = index.apps.first()
        assertTrue(notes.find("phone")!!.url.startsWith("http://127.0.0.1:"))
        assertEquals(2, notes.count())
        assertEquals("1.1.0", index.brewVersion)
        assertTrue(File(SourceOptions.cacheDir(app), "apps.v1.json").isFile)
    }

    @Test
    fun anUnreachableSourceFailsAfterItsRetries() = runBlocking {
        Host.launch()
        app.getSharedPreferences(SourceOptions.PREFS, 0).edit().putString(SourceOptions.KEY_INDEX_BASE, "http://127.0.0.1:9/").commit()
        val start = System.currentTimeMillis()
        try {
            RegistryFetcher2(app).fetch(this)
            fail("fetched from a closed port")
        } catch (e: Exception) {
            // Three attempts, 1 s and 2 s apart.
            assertTrue(System.currentTimeMillis() - start >= 3000)
        }
    }

    @Test
    fun aDownloadWhoseChecksumDiffersIsRefused() = runBlocking {
        Host.launch()
        val artifact = RegistryFetcher2(app).fetch(this).apps.first().find("phone")!!
        val ok = FileDownloader(app).download(artifact.url, "notes.apk", artifact.sha256, {}, { false })
        assertEquals(artifact.sizeBytes, ok.length())
        try {
            FileDownloader(app).download(artifact.url, "bad.apk", "0".repeat(64), {}, { false })
            fail("a wrong checksum was accepted")
        } catch (e: IllegalArgumentException) {
            assertFalse(File(app.cacheDir, "bad.apk").exists())
        }
    }
}
