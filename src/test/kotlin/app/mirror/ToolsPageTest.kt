package app.mirror

import androidx.activity.compose.setContent
import app.brew.FileManagerState
import app.compose.CompositionFailed
import app.compose.DemoRecordManager
import app.compose.RecordingState
import app.store.LeqiToolsModule
import app.store.StoreActions
import app.store.StoreUiState
import app.text.AppColors
import com.belvidex.phone.app.LabApplication
import com.belvidex.phone.app.MainActivity
import host.AdbdStandIn
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/** The Tools page as the shell shows it: its buttons, and a demo take from Record to its end. */
@RunWith(RobolectricTestRunner::class)
class ToolsPageTest {
    private val called = ArrayList<String>()

    /** The shell's actions, each noting its name when called; [real] ones run too. */
    private fun actions(real: Map<String, () -> Unit>): StoreActions {
        val ctor = StoreActions::class.java.constructors.single()
        val names = StoreActions::class.java.declaredFields.map { it.name }
        val args = ctor.parameterTypes.mapIndexed { i, type ->
            Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, _ ->
                if (m.name != "invoke") return@newProxyInstance null
                called += names[i]
                real[names[i]]?.invoke()
                Unit
            }
        }
        return ctor.newInstance(*args.toTypedArray()) as StoreActions
    }

    private fun state(a: MainActivity) = StoreUiState(
        a.apps, a.busy, a.refreshing, a.selectedHostApp, false, a.cxrConnection, a.downloadProgress, a.phoneInstallStates,
        a.glassesInstallStates, a.selfUpdateState, a.prerequisitesState, a.screenMirrorState, a.phoneMirrorState,
        FileManagerState(null, false, false, false, false, null, "", "/sdcard"), a.showMirrorDialog, 0, null, false, 0, "", false, false, null,
    )

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "no $what (${DemoRecordManager.state})" }
            Host.pause(100)
        }
    }

    @Test
    fun pageButtonsAndADemoTake() {
        val main = Host.launch() as MainActivity
        val actions = actions(mapOf("onInstall" to { main.startPhoneMirror() }))
        main.setContent { AppColors.Provide(null) { LeqiToolsModule(state(main), actions, main.application as LabApplication) } }
        Host.settle()
        for (label in listOf("Open settings", "Refresh store", "Lab app not installed")) Host.tap(label)
        assertEquals(listOf("onOpenGlassesSettings", "onRefresh"), called)
        Host.tap("Record demo")
        Host.tap("Allow")
        waitFor("recording") { DemoRecordManager.state is RecordingState }
        val log = AdbdStandIn.adbd.device.logFile
        assertTrue(log.readText().contains("screenrecord start /sdcard/belvidex_demo/seg0.mp4"))
        Host.pause(2500)
        Host.tap("Recording… tap to stop")
        waitFor("end of the take") { DemoRecordManager.state is CompositionFailed }
        // Stopped on the glasses, pulled; composing needs real decoders and GL, which the shadows lack.
        assertTrue(log.readText().contains("screenrecord stop /sdcard/belvidex_demo/seg0.mp4"))
        assertTrue(log.readText().contains("sync pull /sdcard/belvidex_demo/seg0.mp4"))
        assertTrue(Host.texts().contains("Failed: Could not put the video together"))
    }
}
