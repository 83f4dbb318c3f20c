package app.store

import androidx.compose.runtime.mutableStateOf
import app.ffmpeg.AddonChecker
import app.ffmpeg.ExecResult
import host.Host
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The code card's Run button (RuleActionTask mode 0): the code runs in a Linux environment session. */
@RunWith(RobolectricTestRunner::class)
class CodeCardRunTest {
    @Test
    fun runButtonRunsTheCodeInASessionAndShowsItsResult() {
        Host.launch()
        assertNull(AddonChecker.check({ _, _ -> }, Host.activity, false) { false }.label())
        val running = mutableStateOf(false)
        val exec = mutableStateOf<ExecResult?>(null)
        val sessionId = mutableStateOf<String?>(null)
        RuleActionTask(Host.activity, CodeLanguage.SHELL, "echo hi", "sh", CoroutineScope(Dispatchers.Main), "SH",
            running, exec, sessionId).invoke()
        var waited = 0
        while (exec.value == null && waited < 20000) { Host.pause(200); waited += 200 }
        assertEquals(0, exec.value!!.exitCode)
        assertTrue(exec.value!!.stdout, "hi" in exec.value!!.stdout)
        assertFalse(running.value)
        assertTrue(sessionId.value!!.startsWith("run-"))
    }
}
