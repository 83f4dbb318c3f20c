package registry

import com.belvidex.phone.browser.BrowserActivity
import java.lang.ref.WeakReference

/** The in-app browser that is open, for the agent's page tool ([com.belvidex.phone.browser.BrowserSession]). */
object ClearAllAction {
    @JvmField @Volatile var activityRef: WeakReference<BrowserActivity>? = null
    @JvmField @Volatile var isActive = false
}
