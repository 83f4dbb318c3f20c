package app.glasses2

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HudSceneTest {
    private val dsl = """{"v":1,"bg":{"grid":40},"scene":[
        {"type":"text","zone":"A","bind":{"key":"battery_glass"}},
        {"type":"circle","r":20,"bindOn":"battery_glass<20"},
        {"type":"text","content":"HUD","x":10,"anim":{"type":"fall","speed":60}}]}"""

    private fun draw(data: Map<String, String>): Canvas {
        val canvas = Canvas(Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888))
        WatchFaceRenderer.drawScene(SceneDsl.parse(emptySet(), dsl), 1000f, canvas, data, emptyMap(), emptyMap())
        return canvas
    }

    @Test
    fun watchFaceDrawsBoundValuesAndShowsConditionalElementsOnlyWhenTheyHold() {
        val full = shadowOf(draw(mapOf("battery_glass" to "87")))
        assertEquals(listOf("87%", "HUD"), (0 until full.textHistoryCount).map { full.getDrawnTextEvent(it).text })
        assertEquals(0, full.circlePaintHistoryCount)
        assertTrue(full.linePaintHistoryCount > 0)
        val low = shadowOf(draw(mapOf("battery_glass" to "12")))
        assertEquals(20f, low.getDrawnCircle(0).radius)
    }

    @Test
    fun sceneDslRefusesBadScenesWithTheReason() {
        val e = assertThrows(IllegalArgumentException::class.java) {
            SceneDsl.parse(emptySet(), """{"scene":[{"type":"polygon","sides":2}]}""")
        }
        assertTrue(e.message!!.contains("sides"))
        assertThrows(IllegalArgumentException::class.java) {
            SceneDsl.parse(emptySet(), """{"scene":[{"type":"dot","bindOn":"weather==sun"}]}""")
        }
    }
}
