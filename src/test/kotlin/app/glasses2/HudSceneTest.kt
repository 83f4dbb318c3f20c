package app.glasses2

import android.os.Looper
import android.webkit.WebView
import androidx.compose.ui.viewinterop.views
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.glasses.Glasses
import java.time.Duration

/** A HUD scene the agent shows: on the glasses, and previewed (drawn by WatchFaceRenderer) in the chat. */
@RunWith(RobolectricTestRunner::class)
class HudSceneTest {
    private val scene = """{"v":1,"bg":{"grid":40},"scene":[{"type":"text","zone":"A","bind":{"key":"battery_glass"}},{"type":"text","content":"HUD","x":10,"anim":{"type":"fall","speed":60}}]}"""

    /** The shell, once the link's upkeep started the link app on the glasses (8 s after the link came up); then the Chat page. */
    private fun openChatWithLinkAppRunning() {
        Host.launchShell()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9))
        assertTrue(Host.waitFor { Glasses.running != null })
        Host.tap("Chat")
        if (Host.find("Attention") != null) Host.tap("Cancel")
    }

    @Test
    fun agentSceneGoesToTheGlassesAndItsPreviewPlaysInTheChat() {
        openChatWithLinkAppRunning()
        Host.type("""tool:hud_show_scene {"scene":$scene}""")
        Host.tap("Send")
        assertTrue(Host.waitFor { Glasses.hudScene == scene })
        assertTrue(Host.texts().toString(), Host.waitFor { Host.find("HUD 预览 · 实时") != null })
        Host.tap("暂停预览")
        assertTrue(Host.find("播放预览") != null)
        Host.type("""tool:hud_show_scene {"scene":{"scene":[{"type":"polygon","sides":2}]}}""")
        Host.tap("Send")
        assertTrue(Host.texts().toString(), Host.waitFor { Host.texts().any { "sides" in it } })
        assertEquals(scene, Glasses.hudScene)
    }

    /**
     * A chart card in the chat → Show on glasses → the chart is rendered offscreen and pushed. WebView
     * has no script engine here: the card's page reports its height as its script would, and the
     * offscreen snapshot, which no script draws, ends at the render's time limit with an empty picture.
     */
    @Test
    fun chartCardIsPushedToTheGlasses() {
        openChatWithLinkAppRunning()
        Host.type("```echarts\n{\"series\":[{\"type\":\"bar\",\"data\":[1,2]}]}\n```")
        Host.tap("Send")
        val pages = { views.filterIsInstance<WebView>().mapNotNull { shadowOf(it).getJavascriptInterface("androidBridge") as? app.store.WebRenderBridge } }
        assertTrue(Host.texts().toString(), Host.waitFor { pages().isNotEmpty() })
        pages().forEach { it.postHeight(400) }
        Host.settle()
        Host.tap("Show on glasses")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16))
        assertTrue(Glasses.received.toString(), Host.waitFor(20_000) { Glasses.received.any { it.startsWith("belvidex_chart_push chart_push|1|") } })
    }
}
