package app.knowledge

import android.content.Context
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import app.store.ChatStore
import app.agent.AgentToolkit
import app.agent.MemoryStore
import app.prefs.PrefsStore
import com.belvidex.phone.app.LabApplication
import host.AdbdStandIn
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The knowledge base: its manager (chat settings → Knowledge), the semantic index and the agent's search. */
@RunWith(RobolectricTestRunner::class)
class KnowledgeBaseTest {
    private val app get() = LabApplication.getInstance()
    private val tea = "第一章 茶叶的种类。乌龙茶产自福建安溪，属于半发酵茶。"
    private val book = (1..50).joinToString("") { "第${it}节讲第${it}种茶的产地。" }
    private lateinit var activity: ComponentActivity

    @Before
    fun open() {
        // A user who finished the guide: Chat → Chat settings → TOOLS & SERVERS → Knowledge.
        activity = Host.launchShell() as ComponentActivity
        Host.tap("Chat")
        for (label in listOf("Chat settings", "TOOLS & SERVERS", "Knowledge")) Host.tap(label)
        check(Host.waitFor(15_000) { Host.find("Import") != null }) { "no knowledge base; screen: ${Host.texts()}" }
    }

    /** Imports [name] from the picker folder through the manager's Import button. */
    private fun import(name: String, bytes: ByteArray) {
        File(AdbdStandIn.pickerRoot, "Download/$name").writeBytes(bytes)
        Host.tap("Import")
        AdbdStandIn.pick(activity, "Download/$name")
        waitFor("$name imported") { Host.texts().contains(name) && ShadowToast.getTextOfLatestToast()?.contains(name) == true }
    }

    private fun waitFor(what: String, done: () -> Boolean) = check(Host.waitFor(15_000, done)) { "no $what; screen: ${Host.texts()}" }

    /** Taps the last control showing [text] (a dialog's button over the row's). */
    private fun tapLast(text: String) {
        val c = Host.nodes().last { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }.boundsInWindow.center
        Host.scene()!!.sendPointerEvent(PointerEventType.Press, c)
        Host.scene()!!.sendPointerEvent(PointerEventType.Release, c)
        Host.settle()
    }

    /** Flips the semantic-search switch (the topmost window's: a page below may have switches of its own). */
    private fun toggle() {
        val c = Host.scene()!!.semanticsOwners.last().getAllSemanticsNodes(mergingEnabled = false).first { SemanticsProperties.ToggleableState in it.config }.boundsInWindow.center
        Host.scene()!!.sendPointerEvent(PointerEventType.Press, c)
        Host.scene()!!.sendPointerEvent(PointerEventType.Release, c)
        Host.settle()
    }

    /** Clicks the control showing [text] through its click action (the sheet may hold it below the screen's edge). */
    private fun click(text: String) {
        var n: SemanticsNode? = Host.find(text)
        while (n != null && SemanticsActions.OnClick !in n.config) n = n.parent
        n!!.config[SemanticsActions.OnClick].action!!()
        Host.settle()
    }

    private fun docId(name: String) = AgentToolkit.SHARED.listDocs(app).first { it.name == name }.id

    @Test
    fun importedTextInAnyCharsetIsListedAndChunked() {
        import("notes.txt", book.toByteArray(charset("GBK")))
        assertEquals("Imported notes.txt", ShadowToast.getTextOfLatestToast())
        assertTrue(Host.texts().contains("notes.txt"))
        val doc = AgentToolkit.SHARED.listDocs(app).single()
        assertEquals("GB18030", doc.charset)
        assertEquals(2, doc.chunkCount)
        assertEquals(book, AgentToolkit.SHARED.readDoc(app, doc.id)!!.text)
    }

    @Test
    fun officeDocumentsGiveTheirText() {
        fun zip(vararg entries: Pair<String, String>) = java.io.ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { z -> entries.forEach { (n, t) -> z.putNextEntry(ZipEntry(n)); z.write(t.toByteArray()) } }
        }.toByteArray()
        import("plan.docx", zip("word/document.xml" to "<w:document><w:body><w:p><w:r><w:t>乌龙茶</w:t></w:r><w:r><w:t xml:space=\"preserve\"> &amp; 红茶</w:t></w:r></w:p><w:p><w:r><w:t>第二段</w:t></w:r></w:p></w:body></w:document>"))
        import("prices.xlsx", zip(
            "xl/workbook.xml" to "<workbook><sheets><sheet name=\"价格\" sheetId=\"1\" r:id=\"rId1\"/></sheets></workbook>",
            "xl/_rels/workbook.xml.rels" to "<Relationships><Relationship Id=\"rId1\" Target=\"worksheets/sheet1.xml\"/></Relationships>",
            "xl/sharedStrings.xml" to "<sst><si><t>乌龙茶</t></si></sst>",
            "xl/worksheets/sheet1.xml" to "<worksheet><sheetData><row r=\"1\"><c r=\"A1\" t=\"s\"><v>0</v></c><c r=\"B1\"><v>128.50</v></c></row></sheetData></worksheet>"))
        assertEquals("乌龙茶 & 红茶\n第二段", AgentToolkit.SHARED.readDoc(app, docId("plan.docx"))!!.text)
        assertEquals("价格\n乌龙茶 128.5", AgentToolkit.SHARED.readDoc(app, docId("prices.xlsx"))!!.text)
    }

    @Test
    fun viewerEditsTheTextAndSavesItRechunked() {
        import("notes.txt", tea.toByteArray())
        Host.tap("Edit")
        waitFor("viewer") { Host.texts().count { it == "Edit" } > 1 }
        tapLast("Edit")
        Host.tap(tea)
        Host.type("茶马古道。")
        tapLast("Save")
        waitFor("saved") { AgentToolkit.SHARED.readDoc(app, docId("notes.txt"))?.text == tea + "茶马古道。" }
        assertEquals(tea + "茶马古道。", AgentToolkit.SHARED.readDoc(app, docId("notes.txt"))!!.text)
        // Empty text is refused: the document keeps its chunks.
        assertFalse(AgentToolkit.SHARED.updateDoc(app, docId("notes.txt"), ""))
        assertEquals(tea + "茶马古道。", AgentToolkit.SHARED.readDoc(app, docId("notes.txt"))!!.text)
    }

    @Test
    fun deleteAsksFirstThenRemovesTheDocumentAndItsChunks() {
        import("notes.txt", tea.toByteArray())
        Host.tap("Delete")
        assertTrue(Host.texts().contains("Delete this document?"))
        tapLast("Delete")
        waitFor("deleted") { AgentToolkit.SHARED.listDocs(app).isEmpty() && Host.texts().contains("No documents yet") }
        assertTrue(AgentToolkit.SHARED.listDocs(app).isEmpty())
        assertEquals(0, AgentToolkit.getDatabase(app).rawQuery("SELECT COUNT(*) FROM chunks", null).use { it.moveToFirst(); it.getInt(0) })
        assertTrue(Host.texts().contains("No documents yet"))
    }

    @Test
    fun semanticIndexReusesTheChatEndpointAndEmbedsEveryChunk() {
        MemoryStore.remember(app, "我喜欢喝乌龙茶")
        import("notes.txt", book.toByteArray())
        toggle()
        waitFor("indexed") { Host.texts().contains("Indexed 2 chunks") }
        val prefs = app.getSharedPreferences("kb_embedding_prefs", Context.MODE_PRIVATE)
        assertEquals(Host.llm.baseUrl, prefs.getString("base_url", null))
        assertEquals("stub-key", PrefsStore.readEncrypted(prefs, "api_key_enc"))
        assertFalse(prefs.all.values.contains("stub-key"))
        assertTrue(Host.texts().contains("Indexed 2 chunks"))
        assertEquals(2, AgentToolkit.SHARED.getEmbeddingStats(app).embedded)
        // Indexing also gives the memories their vectors.
        repeat(40) { if (MemoryStore.backfillRunning.get()) Thread.sleep(50) }
        assertEquals(1, MemoryStore.openDatabase(app).rawQuery("SELECT COUNT(*) FROM memories WHERE embedding IS NOT NULL", null).use { it.moveToFirst(); it.getInt(0) })
        // A new document is embedded as it comes in; an edited one waits for Index, which embeds just its chunks.
        import("more.txt", "红茶产自祁门。".toByteArray())
        waitFor("more.txt embedded") { AgentToolkit.SHARED.getEmbeddingStats(app).embedded == 3 }
        assertEquals(3, AgentToolkit.SHARED.getEmbeddingStats(app).embedded)
        AgentToolkit.SHARED.updateDoc(app, docId("notes.txt"), book + "完。")
        // Closed and opened again, the manager counts the chunks that lack a vector.
        tapLast("Cancel")
        Host.tap("Knowledge")
        check(Host.waitFor(15_000) { Host.find("Index (2)") != null }) { "no Index (2); screen: ${Host.texts()}" }
        click("Index (2)")
        waitFor("indexed again") { Host.texts().contains("Indexed 2 chunks") }
        assertTrue(Host.texts().contains("Indexed 2 chunks"))
        // Off clears only the switch.
        toggle()
        assertFalse(prefs.getBoolean("enabled", true))
        assertEquals("stub-key", PrefsStore.readEncrypted(prefs, "api_key_enc"))
    }

    @Test
    fun agentAnswersFromTheKnowledgeBaseCitingTheChunk() {
        import("notes.txt", tea.toByteArray())
        // Back on the chat page, the user asks.
        tapLast("Cancel")
        Host.back()
        Host.type("根据知识库，乌龙茶产自哪里？")
        Host.tap("Send")
        check(Host.waitFor(15_000) { ChatStore.messages.lastOrNull()?.content?.contains("（《notes.txt》第1块）" + tea) == true }) {
            "no cited reply: ${ChatStore.messages.map { it.content }}; screen: ${Host.texts()}"
        }
    }

    @Test
    fun anUnreadableFileImportsNothing() {
        assertEquals(null, AgentToolkit.SHARED.importDoc(app, Uri.fromFile(File(app.cacheDir, "missing.txt"))))
        assertEquals(null, AgentToolkit.SHARED.importDoc(app, Uri.fromFile(File(app.cacheDir, "blank.txt").apply { writeText(" \n\n ") })))
        assertTrue(AgentToolkit.SHARED.listDocs(app).isEmpty())
    }
}
