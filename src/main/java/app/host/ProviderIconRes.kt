package app.host

import com.belvidex.phone.app.LabApplication

/** The drawable `ic_provider_<id>` for this provider id, or 0 when the app has none. */
fun String.getProviderIconRes(): Int {
    val app = LabApplication.getInstance()
    return app.resources.getIdentifier("ic_provider_" + lowercase().replace('-', '_'), "drawable", app.packageName)
}
