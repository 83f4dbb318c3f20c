/*
 * Suspending wrapper that calls the activity's checkBelviDexUpdate and returns once that call
 * completes.
 */
package app.startup

import com.belvidex.phone.app.MainActivity

internal class CheckBelviDexUpdateTask(private val activity: MainActivity) {
    suspend fun run() {
        activity.checkBelviDexUpdate()
    }
}
