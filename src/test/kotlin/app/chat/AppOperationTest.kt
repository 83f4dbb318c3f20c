package app.chat

import android.content.Context
import com.belvidex.phone.app.LabApplication
import com.belvidex.phone.app.MainActivity
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.glasses.Glasses

@RunWith(RobolectricTestRunner::class)
class AppOperationTest {
    private fun operation(link: MainActivity, onReady: (com.qualerix.cxr.link.CXRLink) -> Any?, onFailure: () -> Unit) =
        CxrAppOperation(link.cxrL.linkPackage, 5000L, "timeout", "configure failed", "bind failed", null, false, onReady, onFailure)

    @Test
    fun stopRunsOnTheGlassesAppThroughTheConnector() {
        val activity = Host.launch() as MainActivity
        LabApplication.getInstance().getSharedPreferences("cxr_link", Context.MODE_PRIVATE).edit()
            .putString("auth_token", Glasses.issueToken(activity.packageName)).commit()
        activity.cxrL.reconnect()
        Host.settle()
        activity.installQualerixLinkForGuide {}
        Host.settle()
        val pkg = activity.cxrL.linkPackage
        activity.cxrL.request(pkg, null, null)
        Host.settle()
        assertEquals(pkg, Glasses.running)
        var stopped: Any? = null
        val connector = activity.cxrL.connector
        connector.connectAndRun("sn", null, operation(activity, AppRemovalAction(connector, pkg, { stopped = it }, 1)) { stopped = "failed" })
        Host.settle()
        assertEquals(true, stopped)
        assertNotEquals(pkg, Glasses.running)
        assertEquals("Stopped $pkg", activity.cxrL.lastMessage)
        assertEquals(null, connector.pendingOperation)
    }

    @Test
    fun withoutAuthorizationTheOperationFailsWithItsBindMessage() {
        val activity = Host.launch() as MainActivity
        var failed = false
        activity.cxrL.connector.connectAndRun("sn", null, operation(activity, { error("must not run") }) { failed = true })
        assertEquals(true, failed)
        assertEquals("bind failed", activity.cxrL.lastMessage)
    }
}
