package app.glasses

import com.belvidex.phone.app.MainActivity

suspend fun cxrConnect(
    activity: MainActivity, callback: (Boolean) -> Unit,
    shortPkg: String, shortActivity: String,
    longPkg: String, longActivity: String
) {
    val cxrL = activity.cxrL
    // The callback is handed on inside MainActivityCallback; this function never calls it itself.
    val deviceSettings = MainActivityCallback(activity, callback, 1)

    cxrL.launchOnGlasses(shortPkg, shortActivity, longPkg, longActivity, deviceSettings)
}
