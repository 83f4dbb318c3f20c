/*
 * Suspends for 300 ms, then registers an UninstallResultHandler for the host and callback, with
 * the value 2, on the link's package listener for one package.
 */
package app.glasses

import com.belvidex.phone.R
import kotlinx.coroutines.delay

internal suspend fun delayedQualerixLinkLaunch(host: SessionHost, callback: (Any?) -> Unit) {
    delay(300)
    host.activity.getString(R.string.glasses_install_requested)
    val link = host.activity.cxrL
    link.packageListener.register(
        UninstallResultHandler(host, callback, 2),
        "com.belvidex.rokidlink",
    )
}
