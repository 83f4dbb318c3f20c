/*
 * Bundles several screen-mirror activity actions behind one no-argument function, chosen by index.
 * Index 0 builds a renderer and index 1 a channel holder from the activity. Index 2 marks the
 * controller's session ended and idle, and any other index calls acceptAsync on the controller.
 */
package app.mirror

import app.chat.LongLivedChannelHolder
import app.glasses.MirrorRenderer
import com.belvidex.phone.R
import com.belvidex.phone.app.LabApplication
import com.belvidex.phone.mirror.ScreenMirrorActivity

class MirrorAction(val activity: ScreenMirrorActivity, val index: Int) : () -> kotlin.Any {
    override fun invoke(): kotlin.Any {
        when (index) {
            0 -> {
                return MirrorRenderer(activity)
            }
            1 -> {
                return LongLivedChannelHolder(activity.application as LabApplication)
            }
            2 -> {
                val controller = activity.controller
                // Stops the run, clears the connection and peer, and sets the ended status text.
                // Every index other than 0 and 1 returns Unit.
                controller.running = false
                controller.isIdle.value = true
                controller.status = controller.app.getString(R.string.mirror_session_ended)
                controller.connected = false
                controller.activePeer = null
                return Unit
            }
            3 -> {
                activity.controller.acceptAsync()
                return Unit
            }
            else -> {
                activity.controller.acceptAsync()
                return Unit
            }
        }
    }
}
