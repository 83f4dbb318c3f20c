package registry

import com.belvidex.phone.browser.BrowserActivity
import java.lang.ref.WeakReference

/** The in-app browser that is open, which a page tool would drive. */
object OpenBrowser {
    @JvmField @Volatile var activityRef: WeakReference<BrowserActivity>? = null
    @JvmField @Volatile var isActive = false
}
