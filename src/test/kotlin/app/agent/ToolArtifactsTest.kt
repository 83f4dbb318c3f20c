package app.agent

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ToolArtifactsTest {
    @Test
    fun aFinishedToolCardNamesTheFileTheCallTouched() {
        val moved = extractArtifacts("move_file", null, JSONObject().put("from", "/w/a.txt").put("to", "/w/b/a.txt"))
        assertEquals(listOf(Artifact("/w/b/a.txt", "a.txt", FileOperation.MOVE)), moved)
        assertEquals(emptyList<Artifact>(), extractArtifacts("run_shell", null, JSONObject().put("command", "ls")))
    }
}
