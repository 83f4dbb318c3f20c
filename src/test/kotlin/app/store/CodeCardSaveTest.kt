package app.store

import android.os.Environment
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The chat's code card Save (ExportLogsAction): the code goes to Downloads as a file of its language. */
@RunWith(RobolectricTestRunner::class)
class CodeCardSaveTest {
    @Test
    fun saveCodePutsTheCodeInDownloads() {
        Host.launchShell()
        Host.tap("Chat")
        Host.type("```kotlin\nfun main() = println(1)\n```")
        Host.tap("Send")
        assertTrue(Host.texts().toString(), Host.waitFor { Host.find("Save code") != null })
        Host.tap("Save code")
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        assertTrue(Host.waitFor { downloads.listFiles { f -> f.name.endsWith(".kt") }?.isNotEmpty() == true })
        val saved = downloads.listFiles { f -> f.name.endsWith(".kt") }!!.single()
        assertTrue(saved.name, saved.name.startsWith("acme-kotlin-"))
        assertEquals("fun main() = println(1)", saved.readText().trim())
        assertTrue(Host.waitFor { ShadowToast.getTextOfLatestToast()?.contains(saved.name) == true })
    }
}
