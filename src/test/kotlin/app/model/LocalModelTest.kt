package app.model

import androidx.compose.runtime.mutableStateOf
import app.agent.LocalOllamaService
import app.store.ListUtils
import com.belvidex.phone.R
import com.belvidex.phone.app.LabApplication
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The local model page's jobs, from the shell's Local page, on the Termux and Ollama stand-ins. */
@RunWith(RobolectricTestRunner::class)
class LocalModelTest {
    private val app get() = LabApplication.getInstance()
    // What the link keeps: local mode, the model and its parameters.
    private val useLocal = mutableStateOf(false)
    private val selected = mutableStateOf("")
    private val imageSize = mutableStateOf(-1)
    private val ctx = mutableStateOf(-1)
    private val topP = mutableStateOf(-1f)

    /** Chat → Cancel (notification access) → Chat settings → Local → Download (Termux installs the runtime: the page says Installed); the page lists [installed] models. */
    private fun openPage(vararg installed: String) {
        Host.launchShell()
        Host.llm.ollama.serving = true
        shadowOf(app).grantPermissions(LocalOllamaService.RUN_COMMAND_PERMISSION)
        for (m in installed) LocalOllamaService.install(m, {}, {}, {})
        for (t in listOf("Chat", "Cancel", "Chat settings", "Local")) Host.tap(t)
        assertTrue(Host.waitFor(20_000) { "Checking…" !in Host.texts() })
        Host.tap("Download")
        assertTrue(Host.texts().toString(), Host.waitFor(60_000) {
            "Checking…" !in Host.texts() && app.getString(R.string.local_runtime_installed) in Host.texts() && "Models (${installed.size})" in Host.texts()
        })
    }

    /** What the link keeps for the local model: use local, the model, image size, context, top-p. */
    private fun prefs(): List<Any> {
        ListUtils.loadStates(app.cxrL, useLocal, selected, imageSize, ctx, topP)
        return listOf(useLocal.value, selected.value, imageSize.value, ctx.value, topP.value)
    }

    /** The page checks Termux, Download installs the runtime, the page lists the server's models; a tap selects one for local use. */
    @Test
    fun fromTheShellThePageListsTheModelsAndATapSelectsOne() {
        openPage("a:1b")
        Host.tap("a:1b")
        assertTrue(Host.texts().toString(), Host.waitFor(15_000) { app.cxrL.modelSettings.currentConnection().model == "a:1b" })
        assertTrue(app.getSharedPreferences("chat_prefs", 0).getBoolean("ai_use_local", false))
    }

    /** Add → tag → Pull lists the model; its Remove, confirmed, deletes it. */
    @Test
    fun fromTheShellPullListsTheModelAndRemoveDeletesIt() {
        openPage()
        Host.tap("Add")
        Host.type("qwen2.5:0.5b")
        Host.tap("Pull")
        assertTrue(Host.texts().toString(), Host.waitFor(30_000) { "Models (1)" in Host.texts() && "qwen2.5:0.5b" in Host.texts() })
        Host.tap("Remove")
        assertTrue(Host.waitFor { "Remove model?" in Host.texts() })
        Host.tap("Remove")
        assertTrue(Host.texts().toString(), Host.waitFor(15_000) { "Models (0)" in Host.texts() })
        assertEquals(app.getString(com.belvidex.phone.R.string.local_model_removed, "qwen2.5:0.5b"), ShadowToast.getTextOfLatestToast())
    }

    /** The page probes the server every 5 s while open: the list empties when it stops and comes back when it is up again. */
    @Test
    fun fromTheShellTheListRefreshesWhileOpen() {
        openPage("a:1b")
        Host.llm.ollama.serving = false
        assertTrue(Host.texts().toString(), Host.waitFor(20_000) { "Models (0)" in Host.texts() })
        Host.llm.ollama.serving = true
        assertTrue(Host.texts().toString(), Host.waitFor(20_000) { "Models (1)" in Host.texts() && "a:1b" in Host.texts() })
    }

    /** Once a model is selected, the image size and context dropdowns keep their picks for it. */
    @Test
    fun fromTheShellParametersAreKeptForTheLocalModel() {
        openPage("a:1b")
        Host.tap("a:1b")
        assertTrue(Host.texts().toString(), Host.waitFor(15_000) { "Context length" in Host.texts() })
        Host.tap("Auto")
        Host.tap("512")
        Host.tap("Auto")
        Host.tap("4096")
        assertTrue(Host.waitFor { prefs().subList(2, 4) == listOf(512, 4096) })
    }

    /** Stop server stops it and says so. */
    @Test
    fun fromTheShellStopServerStopsIt() {
        openPage()
        Host.tap("Stop server")
        assertTrue(Host.waitFor(15_000) { ShadowToast.getTextOfLatestToast() == app.getString(com.belvidex.phone.R.string.local_page_server_stopped) })
        assertNull(LocalOllamaService.getHealth())
    }

    /** Tapping another model uses it locally and unloads the one loaded before (it loads on first use). */
    @Test
    fun fromTheShellSwitchingUnloadsTheOthers() {
        openPage("a:1b", "b:1b")
        LocalOllamaService.start("a:1b")
        assertEquals(listOf("a:1b"), LocalOllamaService.loadedModels())
        Host.tap("b:1b")
        assertTrue(LocalOllamaService.loadedModels().toString(), Host.waitFor(20_000) { "a:1b" !in LocalOllamaService.loadedModels() })
        assertTrue(ModelRegistry.isLocalUrl(app.cxrL.modelSettings.currentConnection().baseUrl))
        assertEquals(listOf(true, "b:1b"), prefs().subList(0, 2))
    }

    /** Failures of the Termux check: Termux refusing the command shows its warning; after Retry with Termux gone, the page says the phone can't. */
    @Test
    fun fromTheShellARefusalAndNoTermuxAreShown() {
        Host.launchShell()
        shadowOf(app).grantPermissions(LocalOllamaService.RUN_COMMAND_PERMISSION)
        standin.termux.Termux.allowExternalApps = false
        for (t in listOf("Chat", "Cancel", "Chat settings", "Local")) Host.tap(t)
        assertTrue(Host.texts().toString(), Host.waitFor(20_000) { app.getString(R.string.local_runtime_permission_denied) in Host.texts() })
        shadowOf(app.packageManager).deletePackage("com.termux")
        Host.tap(app.getString(R.string.local_runtime_retry))
        assertTrue(Host.texts().toString(), Host.waitFor(20_000) { app.getString(R.string.local_runtime_unsupported) in Host.texts() })
    }

    /** Once a tap turns local mode on, the app probes the server every 10 s and, after two failures, starts it again in Termux. */
    @Test
    fun fromTheShellKeepAliveRepairsAStoppedServer() {
        openPage("a:1b")
        Host.tap("a:1b")
        assertTrue(Host.waitFor(15_000) { LocalOllamaService.isLocalOllamaEnabled(app) })
        Host.back()
        Host.llm.ollama.serving = false
        assertTrue(Host.waitFor(40_000) { Host.llm.ollama.serving })
    }
}
