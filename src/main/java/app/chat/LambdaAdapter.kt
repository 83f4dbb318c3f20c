/*
 * Routes one untyped five-argument call to one of two targets, chosen by kind: a photo session or
 * a main activity. Arguments are cast by position to the types the chosen branch expects, so
 * callers must pass them in that order and with those types, or a ClassCastException is thrown.
 */
package app.chat

import androidx.lifecycle.lifecycleScope
import app.glasses.cxrConnect
import app.network.QualerixPhotoSession
import com.belvidex.phone.app.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The target must be a QualerixPhotoSession when kind is 0 and a MainActivity otherwise; this is
 * only checked by the cast inside invoke.
 */
class LambdaAdapter(
    private val target: Any,
    private val kind: Int,
) : (Any?, Any?, Any?, Any?, Any?) -> Unit {

    // Kind 0 forwards a photo request; any other kind starts the connection job on the IO dispatcher.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Any?) {
        when (kind) {
            0 -> {
                val first = p1 as Int
                val second = p2 as Int
                val third = p3 as Int
                val onPhoto = p4 as (Any?) -> Unit
                val onError = p5 as (Any?) -> Unit
                (target as QualerixPhotoSession).takeGlassesPhoto(first, second, third, onPhoto, onError)
            }
            else -> {
                val shortPkg = p1 as String
                val shortActivity = p2 as String
                val longPkg = p3 as String
                val longActivity = p4 as String
                val onDone = p5 as (Boolean) -> Unit
                val activity = target as MainActivity
                // The job runs in the activity's lifecycleScope, so it is cancelled with that
                // scope, and invoke returns without waiting for the connection.
                activity.lifecycleScope.launch(
                    Dispatchers.IO,
                    block = { cxrConnect(activity, onDone, shortPkg, shortActivity, longPkg, longActivity) },
                )
            }
        }
    }
}
