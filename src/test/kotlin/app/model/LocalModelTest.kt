package app.model

import android.os.Looper
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.agent.LocalOllamaService
import app.agent.ModelInfo
import app.agent.TermuxStatus
import app.store.ListUtils
import app.store.PermissionState
import app.store.ResetSessionHandler
import app.store.SelectionStateHandler
import app.store.ServerStopper
import app.store.StartDownloadAction
import app.store.SubmitFormAction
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
    fun start() { if (!name.methodName.startsWith("fromTheShell")) Host.launch() }

    @get:org.junit.Rule val name = org.junit.rules.TestName()

    /** Chat → Chat settings → Local: the page checks Termux, Download installs the runtime, the page lists the server's models; a tap selects one for local use. */
    @Test
    fun fromTheShellThePageListsTheModelsAndATapSelectsOne() {
        Host.launchShell()
        serve()
        shadowOf(app).grantPermissions(LocalOllamaService.RUN_COMMAND_PERMISSION)
        LocalOllamaService.install("a:1b", {}, {}, {})
        Host.tap("Chat")
        Host.tap("Cancel")
        Host.tap("Chat settings")
        Host.tap("Local")
        // A new phone: the runtime is downloaded first (Termux runs its install).
        Host.tap("Download")
        assertTrue(Host.texts().toString(), Host.waitFor(40_000) { "Models (1)" in Host.texts() && "a:1b" in Host.texts() })
        Host.tap("a:1b")
        assertTrue(Host.texts().toString(), Host.waitFor(15_000) { app.cxrL.modelSettings.currentConnection().model == "a:1b" })
        assertTrue(app.getSharedPreferences("chat_prefs", 0).getBoolean("ai_use_local", false))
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
    fun checkAsksForRunCommandThenDownloadInstallsTheRuntime() {
        shadowOf(app).denyPermissions(LocalOllamaService.RUN_COMMAND_PERMISSION)
        val issue = mutableStateOf(PermissionState.NONE)
        check(issue, mutableStateOf(true))
        assertEquals(listOf(LocalOllamaService.RUN_COMMAND_PERMISSION), launched)
        shadowOf(app).grantPermissions(LocalOllamaService.RUN_COMMAND_PERMISSION)
        assertEquals(TermuxStatus.NO_RUNTIME, LocalOllamaService.loadStatus(app))
        val installed = mutableStateOf(false)
        val downloading = mutableStateOf(false)
        val text = mutableStateOf("")
        StartDownloadAction(scope, installed, app, permission, issue, mutableStateOf(true), app, AtomicBoolean(false), mutableStateOf(false),
            downloading, text, app.cxrL, mutableStateOf(0f), mutableStateOf(0L), mutableStateOf(0L), mutableStateOf(0L), mutableStateOf(0L),
            mutableStateOf<String?>(null), mutableStateOf<String?>(null)).invoke()
        assertTrue(until { installed.value })
        assertTrue(text.value.startsWith("100%"))
        assertEquals(TermuxStatus.READY, LocalOllamaService.loadStatus(app))
        assertTrue(until { LocalOllamaService.getHealth() != null })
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

    private fun serve() {
        Host.llm.ollama.serving = true
    }

    @Test
    fun pullListsTheModelAndRemoveDeletesIt() {
        serve()
        val tag = mutableStateOf("qwen2.5:0.5b")
        val pulling = mutableStateOf(false)
        val status = mutableStateOf("")
        val percent = mutableStateOf(0)
        val job = mutableStateOf<Any?>(null)
        SubmitFormAction(scope, tag, pulling, status, percent, job, app, running, starting, up, busy, app.cxrL, useLocal, selected,
            imageSize, ctx, topP, listLoading, models).invoke()
        assertTrue(until { !pulling.value && models.value.isNotEmpty() })
        assertEquals("qwen2.5:0.5b", models.value.single().name)
        assertEquals("success", status.value)
        val removing = mutableStateOf<ModelInfo?>(models.value.single())
        ResetSessionHandler(app.cxrL, app, removing, starting, up, busy, useLocal, selected, imageSize, ctx, topP, listLoading, models,
            running, models.value.single(), scope).invoke()
        assertTrue(until { models.value.isEmpty() })
        assertNull(removing.value)
        assertEquals(app.getString(com.belvidex.phone.R.string.local_model_removed, "qwen2.5:0.5b"), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aPullLargerThanTheFreeSpaceIsStopped() {
        serve()
        val status = mutableStateOf("")
        val pulling = mutableStateOf(false)
        SubmitFormAction(scope, mutableStateOf("giant:70000b"), pulling, status, mutableStateOf(0), mutableStateOf<Any?>(null), app, running,
            starting, up, busy, app.cxrL, useLocal, selected, imageSize, ctx, topP, listLoading, models).invoke()
        assertTrue(until { !pulling.value })
        assertTrue(until { ShadowToast.getTextOfLatestToast().orEmpty().contains("GB") })
        assertTrue(models.value.isEmpty())
    }

    @Test
    fun selectingUsesTheModelLocallyAndUnloadsTheOthers() {
        serve()
        LocalOllamaService.install("a:1b", {}, {}, {})
        LocalOllamaService.install("b:1b", {}, {}, {})
        LocalOllamaService.start("a:1b")
        app.cxrL.selectModel("b:1b")
        LocalOllamaService.start("b:1b")
        assertTrue(until { LocalOllamaService.loadedModels() == listOf("b:1b") })
        val cfg = app.cxrL.modelSettings.currentConnection()
        assertEquals("b:1b", cfg.model)
        assertTrue(ModelRegistry.isLocalUrl(cfg.baseUrl))
        ListUtils.loadStates(app.cxrL, useLocal, selected, imageSize, ctx, topP)
        assertTrue(useLocal.value)
        assertEquals("b:1b", selected.value)
    }

    @Test
    fun parametersAreKeptForTheLocalModel() {
        SelectionStateHandler(ctx, app.cxrL, imageSize, topP, 1).invoke(4096)
        ctx.value = 0
        ListUtils.loadStates(app.cxrL, useLocal, selected, imageSize, ctx, topP)
        assertEquals(4096, ctx.value)
    }

    @Test
    fun stopServerWaitsUntilItIsDown() {
        serve()
        ServerStopper(app).stop()
        assertNull(LocalOllamaService.getHealth())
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
