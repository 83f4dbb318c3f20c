package app.settings

import host.Host
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.registry.RegistryStandIn

/** Settings → Developer mode → Submit an app: the form is checked, then synced (its entry goes into the registry once), its fields kept on leaving. */
@RunWith(RobolectricTestRunner::class)
class AppSubmitTest {
    private fun waitFor(text: String) {
        repeat(100) { if (Host.texts().any { text in it }) return; Host.pause(100) }
        error("\"$text\" never showed: " + Host.texts())
    }

    @Test
    fun pastedEntryIsCheckedSubmittedAndRefusedTwice() {
        Host.launchShell()
        Host.tap("Settings")
        Host.tap("Developer mode") // Settings → Developer mode → Submit an app
        Host.tap("Submit an app")
        Host.tap("Submit")
        assertTrue(Host.texts().containsAll(listOf("Enter the app ID", "Enter the download URL", "The download URL must start with http")))

        Host.back()
        Host.tap("Submit an app")
        Host.type("""{"id":"j8-notes","name":"Notes","version":"1.0.0","summary":"Short notes",""" +
            """"artifacts":[{"target":"glasses","url":"http://127.0.0.1/notes.apk","packageName":"com.example.notes","versionCode":4}]}""")
        Host.tap("Fill in from the entry")
        waitFor("Details filled in from the pasted entry")
        Host.tap("Submit")
        waitFor("Submitted to the registry")
        val apps = JSONObject(RegistryStandIn.content).getJSONArray("apps")
        val entry = apps.getJSONObject(apps.length() - 1)
        assertEquals("j8-notes", entry.getString("id"))
        assertEquals(4L, entry.getJSONArray("artifacts").getJSONObject(0).getLong("versionCode"))
        assertEquals("[Auto] Add app: Notes (j8-notes) v1.0.0", RegistryStandIn.lastMessage)

        Host.waitFor { "Submit" in Host.texts() } // the button again, once the first submit ended
        Host.tap("Submit")
        waitFor("j8-notes is already in the registry")
        assertEquals(apps.length(), JSONObject(RegistryStandIn.content).getJSONArray("apps").length())

        Host.back() // the fields are kept for the next visit
        Host.tap("Submit an app")
        assertTrue(Host.texts().toString(), Host.find("j8-notes") != null && Host.find("com.example.notes") != null)
    }
}
