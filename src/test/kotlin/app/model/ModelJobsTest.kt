package app.model

import app.embedding.EmbeddingClient
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import app.chat.AiConfig
import app.math.ProviderHelpers
import app.store.CacheListLoader
import app.store.LoadStateSuspend
import app.store.ProviderPickSheet
import app.store.QuizSettingsAction
import app.store.chatStatusUpdater
import com.belvidex.phone.app.LabApplication
import host.Host
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The chat's model jobs outside the provider page: quick pick, model list, image probe, quiz save, embedding model. */
@RunWith(RobolectricTestRunner::class)
class ModelJobsTest {
    private val app get() = LabApplication.getInstance()

    @Before
    fun start() { if (!name.methodName.startsWith("quickPick") && !name.methodName.startsWith("defaultProvider") && !name.methodName.startsWith("fromTheShell")) Host.launch() }

    @get:org.junit.Rule val name = org.junit.rules.TestName()

    /** The chat toolbar's model chip ("Settings") opens the quick pick; a tapped model is applied. */
    @Test
    fun quickPickAppliesTheTappedModel() {
        ProviderHelpers.saveProvider(app, ProviderConfig("siliconflow", Host.llm.baseUrl, "k2", "sf-default"))
        Host.launchShell()
        Host.tap("Chat")
        Host.tap("Cancel")
        val width = Host.scene()!!.constraints.maxWidth
        val chip = Host.nodes().filter { n -> n.boundsInWindow.center.x in 0f..width.toFloat() && n.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.ContentDescription)?.contains("Settings") == true }
        // The toolbar's chip (named by its description), not the page bar's tab of the same text.
        val tap: () -> Boolean = generateSequence(chip.first()) { it.parent }
            .firstNotNullOf { n -> n.config.getOrNull(androidx.compose.ui.semantics.SemanticsActions.OnClick)?.action }
        tap.invoke(); Host.settle()
        assertTrue(Host.texts().toString(), Host.waitFor { "stub-vision" in Host.texts() })
        assertTrue(Host.texts().contains("SiliconFlow"))
        Host.tap("sf-default")
        assertEquals(AiConfig(Host.llm.baseUrl, "k2", "sf-default", "custom", ""), app.cxrL.aiBridge.currentConfig())
    }

    /** Chat → Chat settings: the DEFAULT PROVIDER list holds the server's models; Refresh lists them again. */
    @Test
    fun defaultProviderListIsTheServersModels() {
        Host.launchShell()
        Host.tap("Chat")
        Host.tap("Cancel")
        Host.tap("Chat settings")
        Host.reveal("DEFAULT PROVIDER")
        assertTrue(Host.texts().toString(), Host.waitFor { "stub-vision" in Host.texts() && "stub-chat" in Host.texts() })
        Host.tap("Refresh")
        assertTrue(Host.texts().toString(), Host.waitFor { "stub-vision" in Host.texts() && "stub-chat" in Host.texts() })
    }

    @Test
    fun imageProbeTurnsImageInputOnOrOff() = runBlocking {
        chatStatusUpdater(app, app, AiConfig(Host.llm.baseUrl, "k", "stub-vision"), mutableStateOf(true), mutableStateOf(null), mutableStateOf(false))
        assertTrue(app.chatImageInputEnabled)
        chatStatusUpdater(app, app, AiConfig(Host.llm.baseUrl, "k", "stub-chat"), mutableStateOf(true), mutableStateOf(null), mutableStateOf(true))
        assertFalse(app.chatImageInputEnabled)
        assertEquals(app.getString(com.belvidex.phone.R.string.model_no_image_input), ShadowToast.getTextOfLatestToast())
        // Cached for the model: the next resolve knows without a probe.
        assertEquals(false, ModelRegistry.resolve(AiConfig(Host.llm.baseUrl, "k", "stub-chat"), app).supportsImage)
    }

    /** The family presets (RouteRules' and TextMapper's rules): what a model is known to take before any probe. */
    @Test
    fun presetsFollowTheFamilyRules() {
        assertEquals(true, PresetRegistry.findPreset("gpt-4o-mini", "", false)!!.supportsImage)
        assertEquals(65536, PresetRegistry.findPreset("deepseek-reasoner", "", false)!!.contextWindow)
        assertEquals(true, PresetRegistry.findPreset("doubao-1.5-vision-pro", "", false)!!.supportsImage)
        assertEquals("qwen", PresetRegistry.presets.first { it.match("qwen-max") }.family)
        assertEquals(false, PresetRegistry.findPreset("llama3.2", "", true)!!.supportsTools)
        assertEquals(null, PresetRegistry.findPreset("unknown-model", "", false))
    }

    @Test
    fun quizSaveKeepsInstructionOrConnectionAndStreamSwitch() {
        val on = mutableStateOf(true)
        val instruction = mutableStateOf("")
        val error = mutableStateOf(false)
        val text = mutableStateOf("Answer in one word")
        val save = { QuizSettingsAction(app.cxrL, app, {}, on, instruction, error, text, mutableStateOf(""), mutableStateOf("qk"),
            mutableStateOf(""), mutableStateOf(false), mutableStateOf(true), mutableStateOf(true)).invoke() }
        save()
        assertTrue(error.value)
        instruction.value = "Name the plant"
        on.value = false
        save()
        assertEquals(AiConfig(Host.llm.baseUrl, "qk", "deepseek-chat", "official", "Answer in one word"), app.cxrL.aiBridge.currentConfig())
        assertTrue(app.getSharedPreferences("chat_prefs", 0).getBoolean("ai_stream_enabled", false))
    }

    /** Chat settings → TOOLS & SERVERS → Knowledge: Semantic search on, with no model typed, detects the chat endpoint's embedding model. */
    @Test
    fun fromTheShellEmbeddingModelIsDetected() {
        Host.launchShell()
        for (label in listOf("Chat", "Chat settings", "TOOLS & SERVERS", "Knowledge")) Host.tap(label)
        assertTrue(Host.texts().toString(), Host.waitFor(15_000) { Host.find("Import") != null })
        Host.command("toggle Semantic search")
        val model = EmbeddingClient.candidates.first()
        assertTrue(Host.texts().toString(), Host.waitFor(15_000) { model in Host.texts() })
        assertEquals(model, app.getSharedPreferences("kb_embedding_prefs", 0).getString("model", null))
    }
}
