package app.model

import android.os.Looper
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.agent.LocalOllamaService
import app.agent.ModelInfo
import app.store.ListUtils
import app.store.PermissionState
import app.store.TermuxCommandRunner
import com.belvidex.phone.app.LabApplication
import host.Host
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.atomic.AtomicBoolean

/** The local model page's jobs, through the entries its controls call, on the Termux and Ollama stand-ins. */
@RunWith(RobolectricTestRunner::class)
class LocalModelTest {
    private val app get() = LabApplication.getInstance()
    private val scope = CoroutineScope(Dispatchers.Main)
    private val running = AtomicBoolean(false)
    // The page's state: server, the link's settings, the list.
    private val starting = mutableStateOf(false)
    private val up = mutableStateOf(false)
    private val busy = mutableStateOf<String?>("")
    private val useLocal = mutableStateOf(false)
    private val selected = mutableStateOf("")
    private val imageSize = mutableStateOf(-1)
    private val ctx = mutableStateOf(-1)
    private val topP = mutableStateOf(-1f)
    private val listLoading = mutableStateOf(false)
    private val models = mutableStateOf<List<ModelInfo>>(emptyList())
    private val launched = ArrayList<String>()
    private val permission = object : ActivityResultLauncher<String>() {
        override fun launch(input: String) { launched += input }
        override fun unregister() {}
        override val contract = androidx.activity.result.contract.ActivityResultContracts.RequestPermission()
    }

    @Before
    fun start() { if (name.methodName.startsWith("refused") || name.methodName.startsWith("keepAlive")) Host.launch() }

    @get:org.junit.Rule val name = org.junit.rules.TestName()

    /** Chat → Cancel (notification access) → Chat settings → Local → Download (Termux installs the runtime); the page lists [installed] models. */
    private fun openPage(vararg installed: String) {
        Host.launchShell()
        Host.llm.ollama.serving = true
        shadowOf(app).grantPermissions(LocalOllamaService.RUN_COMMAND_PERMISSION)
        for (m in installed) LocalOllamaService.install(m, {}, {}, {})
        for (t in listOf("Chat", "Cancel", "Chat settings", "Local")) Host.tap(t)
        assertTrue(Host.waitFor(20_000) { "Checking…" !in Host.texts() })
        Host.tap("Download")
        assertTrue(Host.texts().toString(), Host.waitFor(60_000) { "Checking…" !in Host.texts() && "Models (${installed.size})" in Host.texts() })
    }

    /** What the link keeps for the local model: use local, the model, image size, context, top-p. */
    private fun prefs(): List<Any> {
        ListUtils.loadStates(app.cxrL, useLocal, selected, imageSize, ctx, topP)
        return listOf(useLocal.value, selected.value, imageSize.value, ctx.value, topP.value)
    }

    /** Jobs 10, 11, 14: the page checks Termux, Download installs the runtime, the page lists the server's models; a tap selects one for local use. */
    @Test
    fun fromTheShellThePageListsTheModelsAndATapSelectsOne() {
        openPage("a:1b")
        Host.tap("a:1b")
        assertTrue(Host.texts().toString(), Host.waitFor(15_000) { app.cxrL.modelSettings.currentConnection().model == "a:1b" })
        assertTrue(app.getSharedPreferences("chat_prefs", 0).getBoolean("ai_use_local", false))
    }

    /** Job 12 (and 14's remove): Add → tag → Pull lists the model; its Remove, confirmed, deletes it. */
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

    /** Job 13: the page probes the server every 5 s while open: the list empties when it stops and comes back when it is up again. */
    @Test
    fun fromTheShellTheListRefreshesWhileOpen() {
        openPage("a:1b")
        Host.llm.ollama.serving = false
        assertTrue(Host.texts().toString(), Host.waitFor(20_000) { "Models (0)" in Host.texts() })
        Host.llm.ollama.serving = true
        assertTrue(Host.texts().toString(), Host.waitFor(20_000) { "Models (1)" in Host.texts() && "a:1b" in Host.texts() })
    }

    /** Job 15: once a model is selected, the image size and context dropdowns keep their picks for it. */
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

    /** Job 16: Stop server stops it and says so. */
    @Test
    fun fromTheShellStopServerStopsIt() {
        openPage()
        Host.tap("Stop server")
        assertTrue(Host.waitFor(15_000) { ShadowToast.getTextOfLatestToast() == app.getString(com.belvidex.phone.R.string.local_page_server_stopped) })
        assertNull(LocalOllamaService.getHealth())
    }

    /** Job 18: tapping another model uses it locally and unloads the one loaded before (it loads on first use). */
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

    private fun until(ms: Long = 8_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return true; Thread.sleep(30) }
        return false
    }

    private fun check(issue: MutableState<PermissionState>, supported: MutableState<Boolean>) = runBlocking {
        TermuxCommandRunner(app, permission, mutableStateOf(false), issue, supported, app, running, scope, starting, up, busy,
            app.cxrL, useLocal, selected, imageSize, ctx, topP, listLoading, models)
    }

    @Test
    fun refusedAndUnansweredCommandsAreTheIssues() {
        val issue = mutableStateOf(PermissionState.NONE)
        standin.termux.Termux.allowExternalApps = false
        check(issue, mutableStateOf(true))
        assertEquals(PermissionState.DENIED, issue.value)
        val supported = mutableStateOf(true)
        shadowOf(app.packageManager).deletePackage("com.termux")
        check(issue, supported)
        assertFalse(supported.value)
    }

    @Test
    fun keepAliveRepairsAStoppedServer() {
        LocalOllamaService.execute(app, "pkg install -y ollama")
        app.cxrL.selectModel("a:1b")
        Host.llm.ollama.serving = false
        // Two failed probes 10 s apart, then the repair starts it again in Termux.
        assertTrue(until(30_000) { Host.llm.ollama.serving })
    }
}
