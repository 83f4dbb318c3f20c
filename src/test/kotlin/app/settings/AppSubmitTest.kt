package app.settings

import androidx.compose.ui.semantics.SemanticsActions
import host.Host
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.registry.RegistryStandIn

/** Developer mode → Submit an app: the form is checked, then its entry goes into the registry once. */
@RunWith(RobolectricTestRunner::class)
class AppSubmitTest {
    private fun waitFor(text: String) {
        repeat(100) { if (Host.texts().any { text in it }) return; Host.pause(100) }
        error("\"$text\" never showed: " + Host.texts())
    }

    /** Runs the click of the control showing [text] (the form is taller than the screen). */
    private fun click(text: String) {
        val node = generateSequence(Host.find(text)) { it.parent }.first { SemanticsActions.OnClick in it.config }
        node.config[SemanticsActions.OnClick].action?.invoke()
        Host.settle()
    }

    @Test
    fun pastedEntryIsCheckedSubmittedAndRefusedTwice() {
        Host.launchShell()
        Host.tap("Settings")
        Host.tap("Developer mode") // Settings → Developer mode → Submit an app
        Host.tap("Submit an app")
        click("Submit")
        assertTrue(Host.texts().containsAll(listOf("Enter the app ID", "Enter the download URL", "The download URL must start with http")))

        Host.back()
        Host.tap("Submit an app")
        Host.type("""{"id":"j8-notes","name":"Notes","version":"1.0.0","summary":"Short notes",""" +
            """"artifacts":[{"target":"glasses","url":"http://127.0.0.1/notes.apk","packageName":"com.example.notes","versionCode":4}]}""")
        click("Fill in from the entry")
        waitFor("Details filled in from the pasted entry")
        click("Submit")
        waitFor("Submitted to the registry")
        val apps = JSONObject(RegistryStandIn.content).getJSONArray("apps")
        val entry = apps.getJSONObject(apps.length() - 1)
        assertEquals("j8-notes", entry.getString("id"))
        assertEquals(4L, entry.getJSONArray("artifacts").getJSONObject(0).getLong("versionCode"))
        assertEquals("[Auto] Add app: Notes (j8-notes) v1.0.0", RegistryStandIn.lastMessage)

        Host.waitFor { "Submit" in Host.texts() } // the button again, once the first submit ended
        click("Submit")
        waitFor("j8-notes is already in the registry")
        assertEquals(apps.length(), JSONObject(RegistryStandIn.content).getJSONArray("apps").length())
    }
}
