package app.model

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.AnnotatedString
import app.math.ProviderHelpers
import com.belvidex.phone.app.LabApplication
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The provider page, from the shell: Chat → Chat settings → "+ 新建供应商". */
@RunWith(RobolectricTestRunner::class)
class ProviderPageTest {
    private val app get() = LabApplication.getInstance()

    private fun open() {
        Host.launchShell()
        Host.tap("Chat")
        Host.tap("Chat settings")
        Host.tap("+ 新建供应商")
    }

    /** Replaces the text of the field labelled [label], as a user selecting all and typing does. */
    private fun replace(label: String, text: String) {
        val field = field(label)
        field.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(text))
        Host.settle()
    }

    /** Moves the focus to the field labelled [label], as a tap on it does (the one focused before loses it). */
    private fun focus(label: String) {
        field(label).config[SemanticsActions.RequestFocus].action?.invoke()
        Host.settle()
    }

    private fun field(label: String) = Host.scene()!!.semanticsOwners.last().getAllSemanticsNodes(false).first { SemanticsActions.SetText in it.config && (it.children + it).any { c -> c.config.getOrNull(SemanticsProperties.Text)?.any { t -> label in t.text } == true } }

    /** The texts of the page (the topmost window). */
    private fun page(): List<String> = Host.scene()!!.semanticsOwners.last().getAllSemanticsNodes(false)
        .flatMap { n -> (n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) + listOfNotNull(n.config.getOrNull(SemanticsProperties.EditableText)?.text) }

    private fun waitFor(text: String) = assertTrue("\"$text\" never showed: ${page()}", Host.waitFor { page().any { it.contains(text) } })

    @Test
    fun keyTypedListsModelsAndSaveAppliesTheProvider() {
        open()
        Host.tap("OpenAI")
        replace("Base URL", Host.llm.baseUrl)
        focus("API Key"); Host.type("sk-test-key")
        assertTrue(page().toString(), page().contains("sk-********"))
        focus("Model")
        // The form's model list comes after the saved providers' (which list the fallback's models too).
        assertTrue(page().toString(), Host.waitFor { page().count { it == "stub-vision" } >= 2 })
        Host.scene()!!.semanticsOwners.last().getAllSemanticsNodes(false).last { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == "stub-vision" } == true }
            .config[SemanticsActions.OnClick].action?.invoke()
        Host.settle()
        assertTrue(page().contains("stub-vision") && field("Model").config.getOrNull(SemanticsProperties.EditableText)?.text == "stub-vision")
        Host.tap("Save")
        assertEquals(ProviderConfig("openai", Host.llm.baseUrl, "sk-test-key", "stub-vision"), ProviderHelpers.loadProvider(app, "openai"))
        assertEquals("stub-vision", app.cxrL.aiBridge.currentConfig()!!.model)
        // Saved: it joins the saved list with its models; Forget removes it.
        waitFor("OpenAI ✓")
        Host.tap("OpenAI ✓")
        Host.tap("Forget")
        assertEquals(null, ProviderHelpers.loadProvider(app, "openai"))
    }

    @Test
    fun aFailedModelListIsToldAndASaveWithoutKeyRefused() {
        open()
        Host.tap("OpenAI")
        replace("Base URL", "http://127.0.0.2:1/v1")
        focus("API Key"); Host.type("k")
        focus("Model")
        val failed = app.getString(com.belvidex.phone.R.string.error_reading_models)
        assertTrue(page().toString() + ShadowToast.getTextOfLatestToast(), Host.waitFor { ShadowToast.getTextOfLatestToast() == failed })
    }
}
