package app.store

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.agent.ToolDispatcher
import host.Host
import host.McpStandIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Tools page: a tool's switch turns it off for the agent. */
@RunWith(RobolectricTestRunner::class)
class ToolsPageTest {
    @Test
    fun switchTurnsAToolOffForTheAgent() {
        val activity = Host.launch()
        val tool = ToolDispatcher.registry().toolMetas.first { !it.hidden }
        val states = mutableStateOf(emptyMap<String, Boolean>())
        Host.show {
            ToolsManagePage(false, activity, {}, remember { states }, mapOf(tool.category to listOf(tool)))
        }
        McpStandIn.toggle(tool.resolveDisplayName(activity))
        assertEquals(false, states.value[tool.name])
        assertEquals(false, ToolDispatcher.isEnabled(activity, tool.name))
        ToolDispatcher.setFlag(activity, tool.name, true) // the switch's state outlives the test in the dispatcher
    }
}
