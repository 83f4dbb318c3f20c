package app.store

import android.Manifest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.agent.AgentInfo
import app.agent.AgentToolkit
import app.agent.PurgeTargets
import app.agent.ToolDispatcher
import app.ffmpeg.ShellSessionManager
import app.notify.NotificationAccess
import app.math.ProviderHelpers
import app.model.ProviderConfig
import host.AdbdStandIn
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The chat's jobs from the shell, as a user runs them: Chat tab, then the page's controls. */
@RunWith(RobolectricTestRunner::class)
class ChatShellJobsTest {
    private fun reply() = ChatStore.messages.last { !it.isUser }

    private fun send(text: String) {
        Host.type(text)
        Host.tap("Send")
        assertTrue(Host.waitFor { !ChatStore.isGenerating() && ChatStore.messages.lastOrNull()?.isUser == false })
    }

    @Before
    fun open() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        Host.launchShell()
        Host.tap("Chat")
    }

    @Test
    fun aPickedTextFileGoesWithTheQuestion() {
        File(AdbdStandIn.pickerRoot, "Download/note.txt").writeText("Meeting notes: the launch moves to Friday.")
        Host.tap("Attach")
        Host.tap("File")
        Host.command("pick Download/note.txt")
        assertTrue(Host.waitFor { Host.find("note.txt") != null })
        send("when is the launch?")
        assertTrue(reply().content, reply().content.contains("the launch moves to Friday"))
        assertEquals("note.txt", ChatStore.messages.first().fileName)
    }

    @Test
    fun aSuggestionIsEditedByALongPress() {
        Host.hold("What can you do with my glasses?")
        Host.type(" Briefly.")
        Host.tap("OK")
        assertTrue(Host.texts().contains("What can you do with my glasses? Briefly."))
        assertEquals("What can you do with my glasses? Briefly.", prefs().getString("chat_suggest_0", null))
    }

    @Test
    fun theSlashMenuStartsANewChatAndSummarizes() {
        send("hello")
        Host.type("/")
        assertTrue(Host.texts().containsAll(listOf("New chat", "Clear chat", "Summarize")))
        Host.tap("Summarize")
        assertTrue(Host.waitFor { !ChatStore.isGenerating() && ChatStore.messages.size == 4 })
        assertEquals("Summarize our conversation so far.", reply().content)
        val old = ChatStore.currentSessionId()
        Host.type("/")
        Host.tap("New chat")
        assertTrue(ChatStore.messages.isEmpty())
        assertTrue(ChatStore.currentSessionId() != old)
        assertEquals(2, ChatStore.sessions.size)
    }

    @Test
    fun atListsTheKnowledgeBasesDocuments() {
        val app = RuntimeEnvironment.getApplication()
        val doc = File(app.cacheDir, "handbook.txt").apply { writeText("The office opens at nine.") }
        AgentToolkit.SHARED.importDoc(app, android.net.Uri.fromFile(doc))
        Host.type("@")
        assertTrue(Host.waitFor { Host.find("handbook.txt") != null })
        Host.tap("handbook.txt")
        assertEquals("@handbook.txt ", Host.nodes().firstNotNullOf { it.config.getOrNull(SemanticsProperties.EditableText)?.text })
    }

    @Test
    fun thinkModeIsKeptForTheRequests() {
        Host.tap("Think")
        Host.tap("Deep")
        assertEquals("deep", prefs().getString("ai_think_mode", null))
        assertTrue(prefs().getBoolean("ai_thinking", false))
    }

    @Test
    fun aQuotedMessageGoesWithTheNextSend() {
        send("hello")
        Host.hold("hello")
        Host.tap("Quote")
        assertTrue(Host.texts().contains("Quoted message:"))
        send("what did you say?")
        assertTrue(reply().content.contains("Quoted message:\nhello"))
        assertEquals(null, ChatStore.quoted.value)
    }

    @Test
    fun anEditIsSentFromTheKeyboardNotTheRoundButton() {
        send("hello")
        send("second")
        Host.tap("Edit") // the pencil under the first message, "hello"
        Host.type(" again")
        Host.tap("Send")
        assertEquals("Finish or cancel the edit first", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertEquals(4, ChatStore.messages.size)
        Host.enter()
        assertTrue(Host.waitFor { !ChatStore.isGenerating() && ChatStore.messages.size == 2 && !ChatStore.messages.last().isUser })
        assertEquals(listOf("hello again", "hello again"), ChatStore.messages.map { it.content })
    }

    @Test
    fun aReplyIsReadAloudOnTheGlasses() {
        assertTrue(Host.find("Glasses linked") != null)
        send("hello")
        Host.tap("Read aloud")
        assertTrue(Host.texts().contains("Stop reading"))
        assertTrue(Host.waitFor { standin.glasses.Glasses.received.count { it == "tts_play tts_play|1|hello" } == 2 })
        assertTrue(Host.waitFor { Host.find("Stop reading") == null })
    }

    @Test
    fun closingTheCurrentSessionOpensTheNextOne() {
        send("first chat")
        Host.type("/new ")
        Host.tap("Send")
        send("second chat")
        Host.tap("Sessions")
        Host.tap("Close session")
        Host.tap("OK")
        assertTrue(Host.waitFor { ChatStore.messages.map { it.content } == listOf("first chat", "first chat") })
        assertEquals(1, ChatStore.sessions.size)
    }

    @Test
    fun aSavedProvidersModelIsPickedFromTheSheet() {
        val app = RuntimeEnvironment.getApplication() as com.belvidex.phone.app.LabApplication
        // A provider the user saved in the chat settings, at the LLM stand-in.
        ProviderHelpers.saveProvider(app, ProviderConfig("deepseek", Host.llm.baseUrl, "stub-key", "stub-chat"))
        Host.tap("Settings")
        assertTrue(Host.waitFor { Host.find("stub-vision") != null })
        Host.tap("stub-vision")
        assertEquals("stub-vision", app.cxrL.aiBridge.currentConfig()?.model)
        Host.tap("Done")
        assertTrue(Host.waitFor { Host.find("stub-vision") == null })
    }

    @Test
    fun stopEndsATurnThatHangs() {
        java.net.ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.2")).use { silent ->
            prefs().edit().putString("ai_base_url", "http://127.0.0.2:${silent.localPort}/v1").commit()
            Host.type("hello")
            Host.tap("Send")
            assertTrue(Host.waitFor { Host.find("Stop") != null })
            Host.tap("Stop")
            assertTrue(Host.waitFor { !ChatStore.isBusy() })
            assertEquals("已停止。", reply().content)
        }
    }

    @Test
    fun aFailedReplyOffersRetryThatReplacesIt() {
        val base = prefs().getString("ai_base_url", "")!!
        prefs().edit().putString("ai_base_url", "http://127.0.0.2:1/v1").commit()
        send("hello")
        val failed = reply()
        assertTrue(failed.failed)
        prefs().edit().putString("ai_base_url", base).commit()
        Host.tap("Retry")
        assertTrue(Host.waitFor { !ChatStore.isGenerating() && !reply().failed })
        assertEquals(listOf("hello", "hello"), ChatStore.messages.map { it.content })
        assertEquals(failed.id, reply().id)
    }

    @Test
    fun glassesSpeechIsAnsweredAndSpokenUnlessPhoneOnly() {
        Host.command("glasses say hello")
        assertTrue(Host.waitFor { !ChatStore.isGenerating() && ChatStore.messages.lastOrNull()?.isUser == false })
        assertEquals(listOf("hello", "hello"), ChatStore.messages.map { it.content })
        assertTrue(Host.waitFor { standin.glasses.Glasses.output.contains("spoken: hello") })
        Host.tap("Glasses")
        assertTrue(Host.find("Phone") != null)
        Host.command("glasses say quiet")
        assertTrue(Host.waitFor { !ChatStore.isGenerating() && ChatStore.messages.size == 4 && !ChatStore.messages.last().isUser })
        assertEquals("quiet", reply().content)
        assertTrue(standin.glasses.Glasses.output.none { it.contains("spoken: quiet") })
    }

    /** A turn held open by a server that takes the request and never answers, until [answer] runs. */
    private fun whileATurnHangs(answer: () -> Unit) {
        val base = prefs().getString("ai_base_url", "")!!
        java.net.ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.2")).use { silent ->
            prefs().edit().putString("ai_base_url", "http://127.0.0.2:${silent.localPort}/v1").commit()
            Host.type("hello")
            Host.tap("Send")
            assertTrue(Host.waitFor { Host.find("Stop") != null })
            prefs().edit().putString("ai_base_url", base).commit()
            answer()
        }
    }

    @Test
    fun speechWhileATurnRunsIsQueuedUntilItEnds() {
        whileATurnHangs { Host.command("glasses say second") }
        // The hung turn failed once its server closed; the queued one ran after it.
        assertTrue(Host.waitFor(20_000) { !ChatStore.isBusy() && reply().content == "second" })
        assertEquals("second", ChatStore.messages.last { it.isUser }.content)
    }

    @Test
    fun theGlassesAbortMarkerStopsTheTurn() {
        whileATurnHangs { Host.command("glasses say __LAB_ABORT_AI__") ; assertTrue(Host.waitFor { !ChatStore.isBusy() }) }
        assertEquals("已停止。", reply().content)
        assertTrue(ChatStore.messages.none { it.content.contains("__LAB_") })
    }

    @Test
    fun theHeaderReconnectsTheGlasses() {
        Host.tap("Chat settings")
        Host.tap("Connected")
        Host.back()
        assertTrue(Host.waitFor { Host.find("Reconnect glasses") != null })
        Host.tap("Reconnect glasses")
        assertTrue(Host.waitFor { Host.find("Glasses linked") != null })
    }

    @Test
    fun runItRunsTheLastCodeBlockAndTerminalLinesGoToItsShell() {
        send("```sh\nread line; echo got-\$line\n```")
        // A user who installed the local Linux environment (the check a code card's Run makes).
        assertEquals(null, app.ffmpeg.AddonChecker.check({ _, _ -> }, Host.activity, false) { false }.label())
        Host.type("run it")
        Host.tap("Send")
        assertTrue(Host.waitFor(20_000) { ShellSessionManager.sessions.value.any { it.isAlive() } })
        // Terminal mode: the typed line goes to the live shell, which reads it, answers and ends.
        Host.type("hello")
        Host.tap("Send")
        assertTrue(Host.waitFor(20_000) { ShellSessionManager.outputState.value.any { it.output.contains("got-hello") } })
        Host.type("/resend")
        Host.tap("Send")
        assertTrue(Host.waitFor { !ChatStore.isGenerating() && reply().content == "Please answer my last message again." })
        Host.type("/restore")
        Host.tap("Send")
        assertTrue(Host.find("Move to group") != null)
    }

    @Test
    fun aGalleryPictureOrACameraPhotoGoesWithTheQuestion() {
        val picture = File(AdbdStandIn.pickerRoot, "Download/cat.png").apply { parentFile!!.mkdirs() }
        picture.outputStream().use { android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        Host.tap("Attach")
        Host.tap("Image")
        Host.command("pick Download/cat.png")
        assertTrue(Host.waitFor { Host.find("Sent at most 1024 px") != null })
        Host.tap("Remove")
        Host.tap("Attach")
        Host.tap("Photo")
        Host.command("pick Download/cat.png")
        assertTrue(Host.waitFor { Host.find("Sent at most 1024 px") != null })
        send("what is it")
        assertTrue(ChatStore.messages.first().imageUrl!!.contains("chat_attachments/img_"))
        assertTrue(Host.find("Enlarge image") != null)
    }

    @Test
    fun theToolsDialogSwitchesAToolOffAndTheBellAsksForNotificationAccess() {
        val app = RuntimeEnvironment.getApplication()
        Host.tap("Tools")
        Host.command("toggle Calculator")
        Host.tap("OK")
        assertEquals(false, ToolDispatcher.isEnabled(app, "calculate"))
        // The system's notification settings: the user allows the app there.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        Host.otherApps["notification settings"] = { intent ->
            (intent.action == android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS && intent.getStringExtra(android.provider.Settings.EXTRA_APP_PACKAGE) == app.packageName)
                .also { if (it) shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS) }
        }
        Host.tap("Notification access")
        Host.tap("Open settings")
        Host.otherApps.remove("notification settings")
        assertTrue(NotificationAccess.get(app).isGranted())
    }

    @Test
    fun aReplysDiagramShowsItsCard() {
        send("```mermaid\ngraph TD\nA-->B\n```")
        val card = Host.activity.window.decorView.let(::views).filterIsInstance<android.webkit.WebView>().single()
        val page = shadowOf(card).lastLoadDataWithBaseURL
        assertTrue(page.data.contains("src=\"mermaid.min.js\"") && page.data.contains("A--&gt;B"))
    }

    @Test
    fun theAgentPickerKeepsThePickedAgent() {
        val lab = RuntimeEnvironment.getApplication() as com.belvidex.phone.app.LabApplication
        PurgeTargets.register(lab, AgentInfo("maps", "Maps"))
        Host.tap("Model")
        Host.tap(Host.texts().single { it.endsWith(" · Maps") })
        assertEquals("Maps", lab.chatAgentName)
        assertTrue(Host.find("Built-in assistant") == null)
    }

    private fun views(v: android.view.View): List<android.view.View> =
        listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun theContextChipOpensTheUsageSheet() {
        send("hello")
        Host.tap("Context usage")
        assertTrue(Host.texts().joinToString("|"), Host.texts().containsAll(listOf("Input tokens", "Context window", "Compact")))
        Host.tap("Clear this chat")
        Host.tap("Clear conversation")
        assertTrue(Host.waitFor { ChatStore.messages.isEmpty() })
    }

    @Test
    fun deletingAGroupInTheDrawerUngroupsItsSessions() {
        send("hello")
        Host.tap("Sessions")
        Host.tap("New group")
        Host.type("Work")
        Host.tap("OK")
        assertTrue(Host.waitFor { ChatStore.groups.any { it.name == "Work" } })
        Host.tap("Move to group")
        Host.tap("Work")
        Host.tap("OK")
        val id = ChatStore.currentSessionId()
        assertEquals(ChatStore.groups.single().id, ChatStore.sessions.single { it.id == id }.groupId)
        // The drawer lists what it had when it opened: opened again, the session is under its group.
        Host.back()
        Host.tap("Sessions")
        Host.tap("Delete group")
        Host.tap("OK")
        assertTrue(Host.waitFor { ChatStore.groups.isEmpty() })
        assertEquals("", ChatStore.sessions.single { it.id == id }.groupId)
    }

    private fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("chat_prefs", 0)
}
